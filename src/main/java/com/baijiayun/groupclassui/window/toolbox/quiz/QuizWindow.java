/*
 * Builds a quiz window from a room message and keeps the answers in memory: choice picks per
 * question id in chosen, and written answers in editors per question id in written. Every pick
 * calls show(), which rebuilds the question views from the parsed quiz and reuses the same
 * editors, so typed text survives. submit() sends the raw message with answers() to the room's
 * quiz view model, and a submit or the end message hides the button. A solution message looks up
 * the quiz stored under its id in the static QUIZZES map; otherwise the solution message itself is
 * parsed as the quiz.
 */
package com.baijiayun.groupclassui.window.toolbox.quiz;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPQuizModel;
import com.baijiayun.livecore.models.LPQuizOptionModel;
import com.baijiayun.livecore.models.LPQuizQuestionModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.liveuibase.toolbox.ToolWindowViews;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A class quiz on the board: its questions (single or multiple choice, true/false, blank or
 * free answer); the student answers and submits; the teacher's end of the quiz stops it. In
 * solution mode ({@code quizSolution}) the window shows the right answers the teacher published.
 */
public class QuizWindow extends InteractiveBaseWindow {

    /** The quizzes this user was given, by quiz id: a solution names only its quiz. */
    private static final Map<String, JsonObject> QUIZZES = new HashMap<>();

    /**
     * True for the solution view: no picks, no editors and no submit.
     */
    private final boolean quizSolution;
    /**
     * The raw quiz or solution message, sent back whole on submit.
     */
    private final JsonObject data;
    private LPQuizModel quiz;
    /**
     * Question id to the option ids picked, in pick order.
     */
    private final Map<Long, List<Long>> chosen = new HashMap<>();
    /**
     * Question id to the editor of a blank or free answer, kept across rebuilds.
     */
    private final Map<Long, EditText> written = new HashMap<>();
    private LinearLayout questions;
    private TextView tvSubmit;
    private TextView tvState;
    /**
     * Set by the end message; after it neither choose nor submit acts.
     */
    private boolean ended;

    public QuizWindow(Context context, boolean quizSolution, LPJsonModel jsonModel) {
        super(context);
        this.quizSolution = quizSolution;
        // A missing message or missing data gives an empty object, so quizIdOf returns null and
        // nothing is stored.
        this.data = jsonModel == null || jsonModel.data == null ? new JsonObject() : jsonModel.data;
        String quizId = quizIdOf(data);
        JsonObject content = data;
        if (quizSolution) {
            // A solution whose quiz was never stored here falls back to its own data as the quiz.
            content = QUIZZES.containsKey(quizId) ? QUIZZES.get(quizId) : data;
        } else if (quizId != null) {
            // Only quiz messages with an id are stored; a later quiz with the same id replaces the
            // entry.
            QUIZZES.put(quizId, data);
        }
        // show() here needs questions, the view made in onCreateView, to exist already.
        quiz = LPJsonUtils.parseJsonObject(content, LPQuizModel.class);
        show();
    }

    private static String quizIdOf(JsonObject data) {
        // A missing or JSON-null quiz_id gives null; a numeric id is read in its string form.
        return data.has("quiz_id") && !data.get("quiz_id").isJsonNull() ? data.get("quiz_id").getAsString() : null;
    }

    @Override
    public View onCreateView(Context context) {
        LinearLayout column = ToolWindowViews.column(context);
        LinearLayout title = ToolWindowViews.add(column, ToolWindowViews.row(context));
        ToolWindowViews.add(title, ToolWindowViews.text(context, context.getString(R.string.bjy_group_quiz_title), 16));
        TextView close = ToolWindowViews.add(title, ToolWindowViews.button(context, "X", ToolWindowViews.GREY));
        close.setOnClickListener(v -> iRouter.getSubjectByKey(EventKey.CloseQuizDialog).onNext(quizSolution));
        ScrollView scroll = new ScrollView(context);
        questions = new LinearLayout(context);
        questions.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(questions);
        column.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        tvState = ToolWindowViews.add(column, ToolWindowViews.text(context, "", 13));
        tvSubmit = ToolWindowViews.add(column, ToolWindowViews.button(context, context.getString(R.string.bjy_group_quiz_submit), ToolWindowViews.BLUE));
        tvSubmit.setOnClickListener(v -> submit());
        return column;
    }

    private void show() {
        // Every call rebuilds all question views from scratch, so show() is also the refresh after
        // each pick.
        questions.removeAllViews();
        if (quiz != null && quiz.title != null) {
            ToolWindowViews.add(questions, ToolWindowViews.text(context, quiz.title, 15));
        }
        // Outside solution mode, or without a solution object, an empty object makes every lookup
        // miss.
        JsonObject solution = quizSolution && data.has("solution") && data.get("solution").isJsonObject()
                ? data.getAsJsonObject("solution") : new JsonObject();
        List<LPQuizQuestionModel> list = quiz == null || quiz.questionList == null ? new ArrayList<>() : quiz.questionList;
        for (int i = 0; i < list.size(); i++) {
            LPQuizQuestionModel question = list.get(i);
            ToolWindowViews.add(questions, ToolWindowViews.text(context, (i + 1) + ". " + question.title, 14));
            if (isChoice(question)) {
                LinearLayout options = ToolWindowViews.add(questions, ToolWindowViews.row(context));
                for (LPQuizOptionModel option : question.optionList) {
                    // An option counts as right if the quiz model says so or the solution lists
                    // its id; for example, solution {"12": ["3", "5"]} marks options 3 and 5 of
                    // question 12.
                    boolean right = quizSolution && (option.isRight() || solutionHas(solution, question.questionId, option.optionId));
                    boolean picked = isChosen(question.questionId, option.optionId);
                    TextView view = ToolWindowViews.add(options, ToolWindowViews.button(context,
                            option.value + (right ? " \u2713" : ""), picked || right ? ToolWindowViews.BLUE : ToolWindowViews.GREY));
                    // Options in the solution view get no tap handler.
                    if (!quizSolution) {
                        view.setOnClickListener(v -> choose(question, option.optionId));
                    }
                }
            } else if (quizSolution) {
                JsonElement answer = solution.get(String.valueOf(question.questionId));
                // A primitive answer shows as its text and an array or object as its JSON; with no
                // entry for the question, the quiz's suggested solution is used.
                String text = answer != null ? answer.isJsonPrimitive() ? answer.getAsString() : answer.toString()
                        : question.suggestedSolution;
                ToolWindowViews.add(questions, ToolWindowViews.text(context, context.getString(R.string.bjy_group_quiz_answer, text == null ? "" : text), 14));
            } else {
                EditText edit = written.get(question.questionId);
                // The first build makes the editor; later builds detach it from its old row before
                // adding it again, since a view can have only one parent.
                if (edit == null) {
                    edit = new EditText(context);
                    written.put(question.questionId, edit);
                } else if (edit.getParent() != null) {
                    ((LinearLayout) edit.getParent()).removeView(edit);
                }
                ToolWindowViews.add(questions, edit).setMinWidth(com.baijiayun.liveuibase.utils.DisplayUtils.dip2px(context, 200));
            }
        }
        // The solution view hides submit and shows the solution state line.
        if (quizSolution) {
            tvSubmit.setVisibility(View.GONE);
            tvState.setText(R.string.bjy_group_quiz_solution);
        }
    }

    private static boolean solutionHas(JsonObject solution, long questionId, long optionId) {
        JsonElement answer = solution.get(String.valueOf(questionId));
        if (answer == null) {
            return false;
        }
        // Array answers compare each primitive item as a string with the option id; items that are
        // not primitives are skipped.
        if (answer.isJsonArray()) {
            for (JsonElement item : answer.getAsJsonArray()) {
                if (item.isJsonPrimitive() && String.valueOf(optionId).equals(item.getAsString())) {
                    return true;
                }
            }
            return false;
        }
        // A single value is compared as a string, so both 5 and "5" match option 5.
        return answer.isJsonPrimitive() && String.valueOf(optionId).equals(answer.getAsString());
    }

    private static boolean isChoice(LPQuizQuestionModel question) {
        // A question is a choice only when it has options and is neither a blank nor a free
        // answer; every other question gets an editor.
        return question.optionList != null && !question.optionList.isEmpty()
                && question.type != LPConstants.LPQuizType.BLANK && question.type != LPConstants.LPQuizType.QA;
    }

    private boolean isChosen(long questionId, long optionId) {
        List<Long> ids = chosen.get(questionId);
        return ids != null && ids.contains(optionId);
    }

    /** Single choice and true/false keep one option; multiple choice toggles each. */
    void choose(LPQuizQuestionModel question, long optionId) {
        // No picks are taken after the end, or once submit is hidden (after submitting or in the
        // solution view).
        if (ended || tvSubmit.getVisibility() != View.VISIBLE) {
            return;
        }
        List<Long> ids = chosen.get(question.questionId);
        if (ids == null) {
            ids = new ArrayList<>();
            chosen.put(question.questionId, ids);
        }
        // Multiple choice: remove returns false when the id was absent, and the id is then added,
        // so picking 3, 5, 3 leaves [5]. Any other type keeps only the last pick, so picking 3
        // then 5 leaves [5].
        if (question.type == LPConstants.LPQuizType.MULTIPLE) {
            if (!ids.remove(optionId)) {
                ids.add(optionId);
            }
        } else {
            ids.clear();
            ids.add(optionId);
        }
        show();
    }

    /** The answers by question id: the chosen option ids, or the text written. */
    Map<String, Object> answers() {
        // Follows the quiz's question order; every question gets an entry, an empty list or empty
        // text when unanswered.
        Map<String, Object> answers = new LinkedHashMap<>();
        List<LPQuizQuestionModel> list = quiz == null || quiz.questionList == null ? new ArrayList<>() : quiz.questionList;
        for (LPQuizQuestionModel question : list) {
            if (isChoice(question)) {
                List<String> ids = new ArrayList<>();
                List<Long> picked = chosen.get(question.questionId);
                if (picked != null) {
                    for (Long id : picked) {
                        // Option ids are sent as strings.
                        ids.add(String.valueOf(id));
                    }
                }
                answers.put(String.valueOf(question.questionId), ids);
            } else {
                EditText edit = written.get(question.questionId);
                answers.put(String.valueOf(question.questionId), edit == null ? "" : edit.getText().toString());
            }
        }
        return answers;
    }

    private void submit() {
        if (ended) {
            return;
        }
        // The whole original message is sent along with the answers.
        iRouter.getLiveRoom().getQuizVM().submitQuiz(data.toString(), answers());
        // Hiding the button stops a second submission, and choose() checks the same visibility.
        tvSubmit.setVisibility(View.GONE);
        tvState.setText(R.string.bjy_group_quiz_submitted);
    }

    /** The teacher ended the quiz: no more answers. */
    public void onEndArrived(LPJsonModel jsonModel) {
        // The solution view ignores the end message.
        if (quizSolution) {
            return;
        }
        ended = true;
        tvSubmit.setVisibility(View.GONE);
        tvState.setText(R.string.bjy_group_quiz_ended);
    }
}
