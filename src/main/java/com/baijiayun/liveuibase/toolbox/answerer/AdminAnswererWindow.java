/*
 * A teacher's answer sheet that moves through three views in one container: composing, answering
 * and the result. While composing, judgement, rightOptions and duration hold the whole draft, and
 * each button changes them and then redraws with showQuestion. Publish sends the sheet through the
 * room's toolbox view model and calls startAnswering. That method collects submitted answers and
 * counts secondsLeft down once a second. At zero, or on End, endAnswer stops both streams, asks
 * the room to end the sheet and shows the tally. The restoring constructor rebuilds the draft from
 * a running sheet and resumes the countdown with the time still left.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerSheetModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomAnswerSendModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.toolbox.ToolWindowViews;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The teacher's answer sheet: set the options (A, B, C ... or true/false), mark the right ones
 * and the time to answer, publish it to the room; while it runs, the count of answers and the time
 * left; at the end (time out or "End") the answers per option and how many were right; edit again
 * to publish a new one. Closing it closes the answer sheet for everyone.
 */
public class AdminAnswererWindow extends BaseWindow {

    /**
     * Bounds on the number of options, applied by changeOptionCount and by padding in the
     * restoring constructor; DEFAULT_DURATION is in seconds.
     */
    static final int MIN_OPTIONS = 2;
    static final int MAX_OPTIONS = 8;
    static final long DEFAULT_DURATION = 60;

    private boolean judgement;
    /**
     * One entry per option in display order, true where the option is right; its size is the
     * option count for all three views.
     */
    private final List<Boolean> rightOptions = new ArrayList<>();
    /**
     * Seconds to answer; the buttons keep it within 30 to 600, though a restored sheet may bring
     * another value.
     */
    private long duration = DEFAULT_DURATION;
    private long secondsLeft;
    /**
     * Answers received since the last startAnswering; their count is shown while answering and
     * they are tallied at the end.
     */
    private final List<LPReRoomAnswerSendModel> answers = new ArrayList<>();

    private LinearLayout content;
    private Disposable countDown;
    private Disposable submitDisposable;

    public AdminAnswererWindow(Context context) {
        super(context);
        // A new choice sheet starts with four unmarked options, A to D.
        for (int i = 0; i < 4; i++) {
            rightOptions.add(false);
        }
        // showQuestion writes into content, which only onCreateView assigns.
        showQuestion();
    }

    /** Restores a running answer sheet (the teacher came back to the room). */
    public AdminAnswererWindow(Context context, LPAnswerModel answerModel) {
        super(context);
        judgement = answerModel.isJudgement();
        if (answerModel.options != null) {
            for (LPAnswerSheetOptionModel option : answerModel.options) {
                rightOptions.add(option.isRight);
            }
        }
        // A restored sheet with fewer than two options is padded with unmarked ones.
        while (rightOptions.size() < MIN_OPTIONS) {
            rightOptions.add(false);
        }
        duration = answerModel.duration > 0 ? answerModel.duration : DEFAULT_DURATION;
        // Example: duration 60 and timeStart 20 s ago leaves 40 s; a start 90 s ago gives max(0,
        // -30) = 0, so the first tick ends the sheet. A timeStart in the future counts as no time
        // elapsed.
        long elapsed = answerModel.timeStart > 0 ? System.currentTimeMillis() / 1000 - answerModel.timeStart : 0;
        startAnswering(Math.max(0, duration - Math.max(0, elapsed)));
    }

    @Override
    public View onCreateView(Context context) {
        LinearLayout column = ToolWindowViews.column(context);
        LinearLayout title = ToolWindowViews.add(column, ToolWindowViews.row(context));
        ToolWindowViews.add(title, ToolWindowViews.text(context, context.getString(R.string.base_tool_box_answerer), 16));
        TextView close = ToolWindowViews.add(title, ToolWindowViews.button(context, "X", ToolWindowViews.GREY));
        close.setOnClickListener(v -> close());
        // The container whose children each phase replaces.
        content = ToolWindowViews.add(column, new LinearLayout(context));
        content.setOrientation(LinearLayout.VERTICAL);
        return column;
    }

    private LiveRoom liveRoom() {
        return routerListener == null ? null : routerListener.getLiveRoom();
    }

    private static String optionName(boolean judgement, int index, Context context) {
        if (judgement) {
            return context.getString(index == 0 ? R.string.base_answerer_option_true : R.string.base_answerer_option_false);
        }
        // Indexes 0 to 7 give "A" to "H"; on a true/false sheet index 0 is "true" and any other
        // index is "false".
        return String.valueOf((char) ('A' + index));
    }

    // Compose

    private void showQuestion() {
        // Every change redraws the view from the current state instead of patching the existing
        // views.
        content.removeAllViews();
        LinearLayout typeRow = ToolWindowViews.add(content, ToolWindowViews.row(context));
        // The selected type is drawn blue, the other grey.
        TextView options = ToolWindowViews.add(typeRow, ToolWindowViews.button(context, context.getString(R.string.base_answerer_type_options), judgement ? ToolWindowViews.GREY : ToolWindowViews.BLUE));
        TextView judge = ToolWindowViews.add(typeRow, ToolWindowViews.button(context, context.getString(R.string.base_answerer_type_judgement), judgement ? ToolWindowViews.BLUE : ToolWindowViews.GREY));
        options.setOnClickListener(v -> setJudgement(false));
        judge.setOnClickListener(v -> setJudgement(true));

        LinearLayout optionRow = ToolWindowViews.add(content, ToolWindowViews.row(context));
        for (int i = 0; i < rightOptions.size(); i++) {
            final int index = i;
            TextView option = ToolWindowViews.add(optionRow, ToolWindowViews.button(context, optionName(judgement, i, context),
                    rightOptions.get(i) ? ToolWindowViews.BLUE : ToolWindowViews.GREY));
            // Each option gets its own copy of the index for its listener.
            option.setOnClickListener(v -> toggleRight(index));
        }
        // Only choice sheets get the count buttons, so a true/false sheet always keeps two
        // options.
        if (!judgement) {
            TextView sub = ToolWindowViews.add(optionRow, ToolWindowViews.button(context, "-", ToolWindowViews.GREY));
            TextView add = ToolWindowViews.add(optionRow, ToolWindowViews.button(context, "+", ToolWindowViews.GREY));
            sub.setOnClickListener(v -> changeOptionCount(-1));
            add.setOnClickListener(v -> changeOptionCount(1));
        }

        LinearLayout timeRow = ToolWindowViews.add(content, ToolWindowViews.row(context));
        TextView less = ToolWindowViews.add(timeRow, ToolWindowViews.button(context, "-", ToolWindowViews.GREY));
        ToolWindowViews.add(timeRow, ToolWindowViews.text(context, context.getString(R.string.base_answerer_duration, ToolWindowViews.minutesSeconds(duration)), 14));
        TextView more = ToolWindowViews.add(timeRow, ToolWindowViews.button(context, "+", ToolWindowViews.GREY));
        less.setOnClickListener(v -> changeDuration(-30));
        more.setOnClickListener(v -> changeDuration(30));

        TextView publish = ToolWindowViews.add(content, ToolWindowViews.button(context, context.getString(R.string.base_answer_publish), ToolWindowViews.BLUE));
        publish.setOnClickListener(v -> publish());
    }

    private void setJudgement(boolean judgement) {
        this.judgement = judgement;
        rightOptions.clear();
        // Any type click resets the marks, even a click on the type already chosen: two options
        // for true/false, four for choice.
        for (int i = 0; i < (judgement ? 2 : 4); i++) {
            rightOptions.add(false);
        }
        showQuestion();
    }

    /** A true/false sheet has one right answer; a choice sheet may have several. */
    void toggleRight(int index) {
        boolean right = !rightOptions.get(index);
        // On a true/false sheet, marking one option clears the others; unmarking just clears that
        // one. Choice options toggle on their own.
        if (judgement && right) {
            for (int i = 0; i < rightOptions.size(); i++) {
                rightOptions.set(i, false);
            }
        }
        rightOptions.set(index, right);
        showQuestion();
    }

    void changeOptionCount(int step) {
        // Example: at 8 options, +1 clamps back to 8; at 2, −1 stays 2. Options are removed from
        // the end, and their marks go with them.
        int count = Math.max(MIN_OPTIONS, Math.min(MAX_OPTIONS, rightOptions.size() + step));
        while (rightOptions.size() < count) {
            rightOptions.add(false);
        }
        while (rightOptions.size() > count) {
            rightOptions.remove(rightOptions.size() - 1);
        }
        showQuestion();
    }

    private void changeDuration(int step) {
        // Example: 60 − 30 = 30, and a further −30 stays at 30.
        duration = Math.max(30, Math.min(600, duration + step));
        showQuestion();
    }

    /** Publishes the sheet; a true/false sheet needs its right answer. */
    private void publish() {
        // A choice sheet may be published with no right option; only true/false is checked.
        if (judgement && !rightOptions.contains(true)) {
            showToastMessage(context.getString(R.string.base_answerer_judgement_error));
            return;
        }
        LiveRoom liveRoom = liveRoom();
        // With no room, nothing is sent and the window stays in compose.
        if (liveRoom == null) {
            return;
        }
        LPAnswerSheetModel sheet = new LPAnswerSheetModel();
        sheet.isJudgement = judgement;
        sheet.desc = "";
        sheet.countDownTime = duration;
        // Start time in whole seconds since the epoch.
        sheet.startCountDownTime = System.currentTimeMillis() / 1000;
        sheet.options = new ArrayList<>();
        for (int i = 0; i < rightOptions.size(); i++) {
            LPAnswerSheetOptionModel option = new LPAnswerSheetOptionModel();
            option.text = optionName(judgement, i, context);
            // The room reads the right mark under "isRight" (isCorrect's key).
            option.isRight = option.isCorrect = rightOptions.get(i);
            sheet.options.add(option);
        }
        // The local countdown starts at once, without waiting for the room to confirm.
        liveRoom.getToolBoxVM().requestAnswerSheetStart(sheet);
        startAnswering(duration);
    }

    // Answering

    private void startAnswering(long secondsLeft) {
        this.secondsLeft = secondsLeft;
        // The submit count starts from zero for each sheet.
        answers.clear();
        LiveRoom liveRoom = liveRoom();
        // Drops any earlier subscription, so a republished sheet does not count each answer twice.
        LPRxUtils.dispose(submitDisposable);
        if (liveRoom != null) {
            submitDisposable = liveRoom.getToolBoxVM().getObservableOfAnswerSubmit()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(answer -> {
                        answers.add(answer);
                        showAnswering();
                    });
        }
        LPRxUtils.dispose(countDown);
        // The first tick comes one second after the start.
        countDown = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    this.secondsLeft--;
                    // The <= also ends a sheet that started with zero seconds left, as a restored
                    // expired sheet does.
                    if (this.secondsLeft <= 0) {
                        endAnswer();
                    } else {
                        showAnswering();
                    }
                });
        // Draws at once rather than waiting for the first tick.
        showAnswering();
    }

    private void showAnswering() {
        content.removeAllViews();
        ToolWindowViews.add(content, ToolWindowViews.text(context, context.getString(R.string.base_answerer_endtime_countdown, ToolWindowViews.minutesSeconds(secondsLeft)), 14));
        ToolWindowViews.add(content, ToolWindowViews.text(context, context.getString(R.string.base_answerer_submit_count, answers.size()), 14));
        TextView end = ToolWindowViews.add(content, ToolWindowViews.button(context, context.getString(R.string.base_answerer_end), ToolWindowViews.RED));
        end.setOnClickListener(v -> endAnswer());
    }

    private void endAnswer() {
        // Both timeout and End land here; disposing first stops any later tick from redrawing over
        // the result or ending the sheet again.
        LPRxUtils.dispose(countDown);
        LPRxUtils.dispose(submitDisposable);
        LiveRoom liveRoom = liveRoom();
        if (liveRoom != null) {
            liveRoom.getToolBoxVM().requestAnswerSheetEnd();
        }
        showResult();
    }

    // Result

    /** How many answers chose each option, and how many chose exactly the right ones. */
    public static int[] tally(List<Boolean> rightOptions, List<LPReRoomAnswerSendModel> answers) {
        // One counter per option, plus a last slot for answers that are exactly right. Example:
        // marks [true, false, true] and an answer choosing [true, false, true] add one to
        // counts[0], counts[2] and counts[3].
        int[] counts = new int[rightOptions.size() + 1];
        for (LPReRoomAnswerSendModel answer : answers) {
            // An answer with no list, or with a different number of entries, is never counted as
            // right, though its chosen options still count.
            boolean correct = answer.answers != null && answer.answers.size() == rightOptions.size();
            for (int i = 0; i < rightOptions.size(); i++) {
                boolean chosen = answer.answers != null && i < answer.answers.size() && answer.answers.get(i).isActive;
                if (chosen) {
                    counts[i]++;
                }
                // Every option must match its mark, so on a choice sheet with no right option an
                // empty answer counts as right.
                correct &= chosen == rightOptions.get(i);
            }
            if (correct) {
                counts[rightOptions.size()]++;
            }
        }
        return counts;
    }

    private void showResult() {
        content.removeAllViews();
        // rightOptions is the published draft, because the answering view offers no editing.
        int[] counts = tally(rightOptions, answers);
        ToolWindowViews.add(content, ToolWindowViews.text(context, context.getString(R.string.base_answerer_result_summary,
                answers.size(), counts[rightOptions.size()]), 14));
        for (int i = 0; i < rightOptions.size(); i++) {
            ToolWindowViews.add(content, ToolWindowViews.text(context, context.getString(R.string.base_answerer_result_option,
                    optionName(judgement, i, context), counts[i], rightOptions.get(i) ? " \u2713" : ""), 14));
        }
        TextView reedit = ToolWindowViews.add(content, ToolWindowViews.button(context, context.getString(R.string.base_answerer_modify), ToolWindowViews.BLUE));
        reedit.setOnClickListener(v -> {
            // The draft is kept, so re-editing starts from the last sheet's options and duration.
            LPRxUtils.dispose(submitDisposable);
            showQuestion();
        });
    }

    /** Closes the answer sheet for everyone (the room tells each window to go). */
    private void close() {
        LiveRoom liveRoom = liveRoom();
        if (liveRoom != null) {
            // With a room, the window waits for the room's destroy; without one it is destroyed
            // here.
            liveRoom.getToolBoxVM().requestComponentDestroy(LPConstants.ComponentType.Answerer);
        } else {
            onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown and the answer stream so neither touches views after destroy.
        LPRxUtils.dispose(countDown);
        LPRxUtils.dispose(submitDisposable);
    }
}
