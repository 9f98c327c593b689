/*
 * Builds and drives a student's answer-sheet window. It shows the question's options either as
 * rows of up to four choice circles or as a two-item true/false pair, along with a countdown, a
 * submit/modify button and, at the end, a result view that compares the student's picks with the
 * correct ones. The AnswererContract.View methods are the entry points, and the window calls back
 * into the presenter to submit, reset and close. Selections are written directly into the
 * LPAnswerSheetOptionModel objects' isActive flags. After each click the option list is pushed
 * through an RxJava emitter whose filter decides whether the submit button is enabled. initView
 * must run before the methods that touch studentQuery, tvSubmit or tvRemark, because it creates
 * them.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.UtilsKt;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.core.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import kotlin.Unit;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AnswererWindow extends BaseWindow implements AnswererContract.View {

    private AnswererContract.Presenter presenter;
    private QueryPlus answerQuery;
    private TextView tvEndTimeTip, tvSubmit, tvRemark;
    /**
     * True while the next tap on the submit button should submit the answers; false after a
     * successful submit, when the same button reverts to editing instead.
     */
    private boolean canSubmit = true;
    /**
     * Query over the student answering layout; it is set only in initView, so timeDownClose,
     * doOnClose and onReset depend on initView having run first.
     */
    private QueryPlus studentQuery;
    /**
     * Holds the last listener created by the view builders; each option gets its own instance, so
     * this field is overwritten once per option.
     */
    private ClickListener clickListener;
    /**
     * In single-choice mode, these two fields hold the check icon and the text of the currently
     * picked option, so the next pick can clear it. The icon's tag carries the option model that
     * must be deactivated.
     */
    private ImageView singleCheckedImageView;
    private TextView singleCheckedTextView;
    /**
     * Captured when the submit-enable observable is subscribed in initView; ClickListener pushes
     * the option list through it after every click.
     */
    private ObservableEmitter<List<LPAnswerSheetOptionModel>> emitter;

    /**
     * The presenter is created first and then given the model, so the presenter exists before any
     * view callback can reach it.
     */
    public AnswererWindow(Context context, LPAnswerModel answerModel) {
        super(context);
        presenter = new AnswererPresenter(this, routerListener);
        presenter.setAnswererDatas(answerModel);
        allowTouch = true;
    }

    /**
     * Portrait mode uses a theme-colored rectangle whose first two corner radii are 12dp and last
     * two are zero; landscape uses the shared common window background.
     */
    @Override
    public View onCreateView(Context context) {

        setNeedShowShadow(true);
        View contentView = View.inflate(context, R.layout.uibase_answerer_window, null);

        if (DisplayUtils.isPortrait(context)) {
            Drawable dwBg = new DrawableBuilder()
                    .rectangle()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                    .cornerRadii(Math.round(UtilsKt.getDp(12f)), Math.round(UtilsKt.getDp(12f)), 0, 0)
                    .build();
            contentView.setBackground(dwBg);
        } else {
            contentView.setBackground(ThemeDataUtil.getCommonWindowBg(context));
        }


        allowTouch = false;
        return contentView;
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the base window runs its own destroy logic.
        presenter.destroy();
        super.onDestroy();
    }

    /**
     * Formats the remaining seconds as mm:ss via getTimeString. The null check lets it be called
     * before initView has located the tip view.
     */
    @Override
    public void timeDown(long remainTime) {
        if (tvEndTimeTip != null)
            tvEndTimeTip.setText(context.getString(R.string.base_answerer_endtime_countdown, getTimeString(remainTime)));
    }

    @Override
    public void timeDownClose(long durationTime) {
        // studentQuery is dereferenced without a check, so this needs initView to have run.
        studentQuery.id(R.id.tv_close_tip).text(context.getString(R.string.base_answerer_endtime_close, durationTime));
    }

    /**
     * Reveals the close tip and recursively disables the whole option tree and the submit button,
     * so no further picks or submissions are possible.
     */
    @Override
    public void doOnClose() {
        studentQuery.id(R.id.tv_close_tip).visible();
        setClickable(studentQuery.id(R.id.ll_options_container).view(), false);
        tvSubmit.setEnabled(false);
    }

    /**
     * Returns the student view to an editable state for a new model: submit is disabled until a
     * pick re-enables it, options become clickable again, the remark and close tip are refreshed,
     * and the option views are rebuilt from scratch.
     */
    @Override
    public void onReset(LPAnswerModel answerModel) {
        final RelativeLayout llOptionsContainer = (RelativeLayout) studentQuery.id(R.id.ll_options_container).view();
        tvSubmit.setEnabled(false);
        setClickable(llOptionsContainer, true);
        tvRemark.setVisibility(TextUtils.isEmpty(answerModel.getDescription()) ? View.GONE : View.VISIBLE);
        tvRemark.setText(answerModel.getDescription());
        studentQuery.id(R.id.tv_close_tip).gone();
        // The old option views are removed before rebuilding, otherwise the new rows would be
        // stacked on top of the old ones in the RelativeLayout.
        llOptionsContainer.removeAllViews();
        List<LPAnswerSheetOptionModel> optionModels = answerModel.options;
        if (answerModel.isJudgement()) {//true 判断
            generateJudgementView(llOptionsContainer, optionModels);
        } else {
            generateOptionsView(llOptionsContainer, optionModels);
        }
        // Forces a new layout pass after the container's children were swapped.
        llOptionsContainer.requestLayout();
    }

    @Override
    public void endAnswer() {
        showToastMessage(getString(R.string.base_answerer_end));
        presenter.closeWindow();
    }

    /**
     * Replaces the student view inside ll_container with the result layout. It also makes the
     * close icon visible and wires it to close the window, since initView had hidden it.
     */
    @Override
    public void onShowAnswer(LPAnswerModel answerModel) {
        showToastMessage(getString(R.string.base_answerer_end));

        $.id(R.id.iv_close).visible();
        $.id(R.id.iv_close).clicked(this::onCloseClick);
        final TextView tvName = (TextView) $.id(R.id.tv_name).view();
        tvName.setTextSize(12f);
        tvName.setText(context.getString(R.string.base_tool_box_answerer));

        final LinearLayout llContainer = (LinearLayout) $.id(R.id.ll_container).view();
        llContainer.removeAllViews();

        View optionsShowView = View.inflate(context, R.layout.uibase_answer_show, null);
        answerQuery = QueryPlus.with(optionsShowView);
        llContainer.addView(optionsShowView, new LinearLayout.LayoutParams(-1, -2));

        final RelativeLayout llAnswerContainer = (RelativeLayout) answerQuery.id(R.id.ll_answer_container).view();

        List<LPAnswerSheetOptionModel> optionModels = answerModel.options;
        // These positions are filled only for judgement questions; they stay -1 when no option is
        // right or none was picked.
        int rightPosition = -1, studentPosition = -1;
        List<String> studentAnswers = new ArrayList<>();
        List<String> rightAnswers = new ArrayList<>();
        StringBuilder sbAnswer = new StringBuilder();
        // Collects the correct texts and the student's picked texts. For example, options
        // A(right), B, C(right, active) give sbAnswer "A C ", rightAnswers [A, C] and
        // studentAnswers [C]. For a judgement question no space is appended, and the last matching
        // index is the one that is kept.
        for (int i = 0, size = optionModels.size(); i < size; i++) {
            LPAnswerSheetOptionModel model = optionModels.get(i);
            if (model.isRight) {
                rightAnswers.add(model.text);
                sbAnswer.append(model.text);
                if (!answerModel.isJudgement()) {
                    sbAnswer.append(" ");
                } else {
                    rightPosition = i;
                }
            }
            if (model.isActive) {
                studentAnswers.add(model.text);
                if (answerModel.isJudgement()) {
                    studentPosition = i;
                }
            }
        }

        // Judgement questions compare positions, while choice questions compare texts.
        if (answerModel.isJudgement()) {
            showAnswerJudgement(llAnswerContainer, studentAnswers, studentPosition, rightPosition);
        } else {
            showAnswerOption(llAnswerContainer, studentAnswers, rightAnswers);
        }

        // The standard-answer line is filled in even when the student picked nothing; in that case
        // the container shows the no-answer tip instead of picks.
        String answer = context.getString(R.string.base_answerer_right, sbAnswer.toString());
        answerQuery.id(R.id.tv_standard_answer).text(answer);
    }

    /**
     * Builds the student answering view: it inflates the layout into ll_container, wires the
     * submit button, sets up the reactive submit-enable pipeline, fills the remark and countdown,
     * and generates the option views. canSubmit is reset so a re-init always starts in submit
     * mode.
     */
    @Override
    public void initView(LPAnswerModel model) {
        canSubmit = true;
        $.id(R.id.iv_close).invisible();
        ((TextView) $.id(R.id.tv_name).view()).setTextSize(12f);
        final LinearLayout llContainer = (LinearLayout) $.id(R.id.ll_container).view();
        llContainer.removeAllViews();

        View contentView = View.inflate(context, R.layout.uibase_answerer_window_student, null);
        studentQuery = QueryPlus.with(contentView);
        llContainer.addView(contentView, new LinearLayout.LayoutParams(-1, -2));

        final RelativeLayout llOptionsContainer = (RelativeLayout) studentQuery.id(R.id.ll_options_container).view();
        tvSubmit = (TextView) studentQuery.id(R.id.tv_submit).view();
        // The submit background is a state list, so setEnabled alone switches its color between
        // the theme color and the disabled color.
        tvSubmit.setBackground(getSubmitDrawable(context));
        // throttleFirst drops taps that arrive within 500 ms of an accepted tap, so a quick double
        // tap cannot submit and then immediately revert to edit mode.
        compositeDisposable.add(studentQuery.id(R.id.tv_submit).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> toggleSubmit(llOptionsContainer, event)));

        // On subscription, emitOptions stores the emitter and pushes the initial options. Every
        // later click re-emits them. updateSubmitEnabled may disable the button itself, and the
        // items it lets through make enableSubmit turn the button on.
        compositeDisposable.add(Observable.<List<LPAnswerSheetOptionModel>>create(e -> emitOptions(model, e))
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::updateSubmitEnabled)
                .subscribe(this::enableSubmit));

        tvEndTimeTip = (TextView) contentView.findViewById(R.id.tv_endtime_tip);
        tvRemark = (TextView) contentView.findViewById(R.id.tv_remark);
        tvRemark.setVisibility(TextUtils.isEmpty(model.getDescription()) ? View.GONE : View.VISIBLE);
        tvRemark.setText(model.getDescription());
        // Shows the full duration immediately, before the first countdown tick arrives.
        timeDown(model.duration);

        List<LPAnswerSheetOptionModel> lpAnswerSheetOptionModels = model.options;
        if (model.isJudgement()) {//true 判断
            generateJudgementView(llOptionsContainer, lpAnswerSheetOptionModels);
        } else {
            generateOptionsView(llOptionsContainer, lpAnswerSheetOptionModels);
        }
    }

    /**
     * Counts the options flagged isCorrect or isRight and stops as soon as it reaches two. For
     * example, [right, wrong, right] returns false at the third item, while an empty list or one
     * with a single correct option returns true, which ClickListener treats as single choice.
     */
    private boolean checkSingleOption(List<LPAnswerSheetOptionModel> lpAnswerSheetOptionModels) {
        int count = 0;
        for (LPAnswerSheetOptionModel model : lpAnswerSheetOptionModels) {
            if (model.isCorrect || model.isRight) count += 1;
            if (count >= 2) return false;
        }
        return true;
    }

    /**
     * Acts as a two-state toggle on the same button. In submit mode it asks the presenter to
     * submit; on success it relabels the button and locks the options. In modify mode it resets
     * the presenter, unlocks the options and restores the submit label. A failed submit leaves
     * canSubmit true, so the student can retry.
     */
    private void toggleSubmit(RelativeLayout llOptionsContainer, Unit event) throws Exception {
        if (canSubmit) {
            boolean result = presenter.submitAnswers();
            if (result) {
                showToastMessage(getString(R.string.base_answerer_submit_success));
                tvSubmit.setText(getString(R.string.base_answerer_modify));
                canSubmit = false;
                setClickable(llOptionsContainer, false);
            } else {
                showToastMessage(getString(R.string.base_answerer_submit_fail));
                LPLogger.w("submit onError");
            }
        } else {
            canSubmit = true;
            presenter.reset();
            setClickable(llOptionsContainer, true);
            tvSubmit.setText(getString(R.string.base_answerer_submit));
        }
    }

    /**
     * Returns true only when some option is active and the button is currently disabled, which
     * lets enableSubmit turn it on. When nothing is active, the button is set directly: disabled
     * in submit mode and enabled in modify mode, so the revert action stays available.
     */
    private boolean updateSubmitEnabled(List list) throws Exception {
        for (LPAnswerSheetOptionModel model : (List<LPAnswerSheetOptionModel>) list) {
            if (model.isActive) {
                return !tvSubmit.isEnabled();
            }
        }
        tvSubmit.setEnabled(!canSubmit);
        return false;
    }

    /**
     * Runs once when the observable is subscribed; the emitter is kept so clicks can feed the same
     * pipeline later.
     */
    private void emitOptions(LPAnswerModel model, ObservableEmitter<List<LPAnswerSheetOptionModel>> e) throws Exception {
        emitter = e;
        e.onNext(model.options);
    }

    /**
     * The list parameter is ignored; any item that passes the filter simply enables the button.
     */
    private void enableSubmit(List emitter) throws Exception {
        tvSubmit.setEnabled(true);
    }

    private void onCloseClick(View view) {
        presenter.closeWindow();
    }

    /**
     * Recurses through the whole subtree so every option item, not just the container, is enabled
     * or disabled. Android does not deliver click callbacks to disabled views, so this is what
     * stops the option listeners from firing.
     */
    private void setClickable(View view, boolean clickable) {
        view.setEnabled(clickable);
        if (view instanceof ViewGroup) {
            final int count = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < count; i++) {
                final View childView = ((ViewGroup) view).getChildAt(i);
                setClickable(childView, clickable);
            }
        }
    }

    /**
     * Lays out only the student's picked answers, not all options. A wrong pick is marked
     * selected, which gives it the red filled background from getStateListDrawable, with white
     * text. A correct pick keeps the outlined background with theme-colored text.
     */
    private void showAnswerOption(RelativeLayout llAnswerContainer, List<String> choosenAnswer, List<String> rightAnswer) {
        int size = choosenAnswer.size();
        answerQuery.id(R.id.tv_no_answer).visibility(size == 0 ? View.VISIBLE : View.GONE);
        llAnswerContainer.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        llAnswerContainer.setGravity(android.view.Gravity.CENTER);
        LinearLayout linearLayout = null;
        for (int i = 0; i < size; i++) {
            String answer = choosenAnswer.get(i);
            View option = View.inflate(context, R.layout.uibase_answerer_item_check_option, null);
            TextView textView = (TextView) option.findViewById(R.id.tv_option);
            textView.setBackground(getStateListDrawable(context, true));
            ImageView imageView = (ImageView) option.findViewById(R.id.iv_check);
            imageView.setVisibility(View.GONE);
            textView.setText(answer);
            textView.setSelected(!rightAnswer.contains(answer));
            textView.setTextColor(ContextCompat.getColor(context, rightAnswer.contains(answer) ? R.color.base_theme_live_product : R.color.base_white));
            // A new horizontal row starts every four items. For example, six picks give row 0
            // (items 0–3), centered horizontally, and row 1 (items 4–5), placed below row 0 and
            // aligned to its start edge. A third row stacks the same way below row 1.
            if (i % 4 == 0) {
                linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.START);
                int line = i / 4;
                if (line == 0) {
                    linearLayout.setId(R.id.bjy_base_question_options_line_1);
                } else if (line == 1) {
                    linearLayout.setId(R.id.bjy_base_question_options_line_2);
                }
                RelativeLayout.LayoutParams layoutParamsLin = new RelativeLayout.LayoutParams(-2, -2);
                if (line == 1) {
                    layoutParamsLin.addRule(RelativeLayout.BELOW, R.id.bjy_base_question_options_line_1);
                    layoutParamsLin.addRule(RelativeLayout.ALIGN_START, R.id.bjy_base_question_options_line_1);
                } else if (line == 2) {
                    layoutParamsLin.addRule(RelativeLayout.BELOW, R.id.bjy_base_question_options_line_2);
                    layoutParamsLin.addRule(RelativeLayout.ALIGN_START, R.id.bjy_base_question_options_line_2);
                } else {
                    layoutParamsLin.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                llAnswerContainer.addView(linearLayout, layoutParamsLin);
            }
            LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(-2, -2);
            parmas.leftMargin = DisplayUtils.dip2px(context, 8);
            parmas.rightMargin = DisplayUtils.dip2px(context, 8);
            parmas.topMargin = DisplayUtils.dip2px(context, 8);
            parmas.bottomMargin = DisplayUtils.dip2px(context, 8);
            linearLayout.addView(option, parmas);
        }
    }

    /**
     * Draws at most one item: the single picked judgement answer, compared with the correct
     * position. When nothing was picked, only the no-answer tip is shown.
     */
    private void showAnswerJudgement(RelativeLayout llAnswerContainer, List<String> choosenAnswer, int position, int standard) {
        int size = choosenAnswer.size();
        answerQuery.id(R.id.tv_no_answer).visibility(size == 0 ? View.VISIBLE : View.GONE);
        llAnswerContainer.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        if (size == 1) {
            final String answer = choosenAnswer.get(0);
            // The flag is true when the student's position differs from the correct position. It
            // selects the checked result icons and the checked-option background; otherwise the
            // plain judgement icon is drawn on a solid theme-colored oval.
            final boolean rightAnswer = position != standard;
            View option = View.inflate(context, R.layout.uibase_answerer_item_judgement, null);
            TextView textView = (TextView) option.findViewById(R.id.tv_option);
            ImageView imageView = (ImageView) option.findViewById(R.id.iv_option);
            ImageView ivCheck = (ImageView) option.findViewById(R.id.iv_check);
            textView.setText(answer);
            ivCheck.setVisibility(View.GONE);
            int padding = DisplayUtils.dip2px(context, 4);
            imageView.setPadding(padding, padding, padding, padding);
            // Within each branch, position 0 takes the first drawable of the pair and any other
            // position takes the second.
            imageView.setImageResource(rightAnswer ? (position == 0 ? R.drawable.base_show_answer_right_checked : R.drawable.base_show_answer_wrong_checked) : (position == 0 ? R.drawable.base_answer_judgement_right : R.drawable.base_answer_judgement_wrong));
            Drawable wrongBg = ContextCompat.getDrawable(context, R.drawable.base_bg_check_answerer_option_checked);

            Drawable backgroundNormal = new DrawableBuilder()
                    .oval()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                    .build();

            imageView.setBackground(rightAnswer ? wrongBg : backgroundNormal);
            RelativeLayout.LayoutParams parmas = new RelativeLayout.LayoutParams(-2, -2);
            parmas.leftMargin = DisplayUtils.dip2px(context, 12);
            parmas.rightMargin = DisplayUtils.dip2px(context, 12);
            parmas.topMargin = DisplayUtils.dip2px(context, 12);
            parmas.bottomMargin = DisplayUtils.dip2px(context, 12);
            parmas.addRule(RelativeLayout.CENTER_IN_PARENT);
            llAnswerContainer.addView(option, parmas);
        }
    }

    /**
     * Builds the two side-by-side true/false items in one horizontal row centered in the
     * container. Each icon starts tinted with the theme color on an outlined oval, and the check
     * mark is shown for an option that is already active.
     */
    private void generateJudgementView(RelativeLayout llOptionsContainer, List<LPAnswerSheetOptionModel> optionModels) {
        // The click handling computes the other item as 1 - index, so exactly two options are
        // required. Any other count shows an error toast and leaves the container empty.
        if (optionModels.size() != 2) {
            LPLogger.w("judgement size more than 2 ,onError");
            showToastMessage(getString(R.string.base_answerer_judgement_error));
            return;
        }
        int size = optionModels.size();
        LinearLayout linearLayout = new LinearLayout(context);
        for (int i = 0; i < size; i++) {
            LPAnswerSheetOptionModel option = optionModels.get(i);
            View optionItem = View.inflate(context, R.layout.uibase_answerer_item_judgement, null);
            TextView tvOption = (TextView) optionItem.findViewById(R.id.tv_option);
            ImageView imageView = (ImageView) optionItem.findViewById(R.id.iv_option);
            imageView.setColorFilter(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color));
            imageView.setBackground(new DrawableBuilder().oval().strokeWidth(DisplayUtils.dip2px(context, 2))
                    .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                    .build());
            ImageView ivCheck = (ImageView) optionItem.findViewById(R.id.iv_check);
            // The first item always gets the first judgement icon and the second item gets the
            // other, regardless of the option texts.
            imageView.setImageResource(i == 0 ? R.drawable.base_answer_judgement_right : R.drawable.base_answer_judgement_wrong);
            tvOption.setText(option.text);
            ivCheck.setVisibility(option.isActive ? View.VISIBLE : View.INVISIBLE);
            // Each listener gets the shared row and its own child index; that index addresses both
            // the row's child view and the option in the list.
            clickListener = new ClickListener(linearLayout, i);
            clickListener.options = optionModels;
            imageView.setOnClickListener(clickListener);
            ivCheck.setOnClickListener(clickListener);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(-2, -2);
            parmas.leftMargin = DisplayUtils.dip2px(context, 12);
            parmas.rightMargin = DisplayUtils.dip2px(context, 12);
            parmas.topMargin = DisplayUtils.dip2px(context, 8);
            parmas.bottomMargin = DisplayUtils.dip2px(context, 8);
            linearLayout.addView(optionItem, parmas);
        }
        RelativeLayout.LayoutParams paramsChild = new RelativeLayout.LayoutParams(-2, -2);
        paramsChild.addRule(RelativeLayout.CENTER_IN_PARENT);
        llOptionsContainer.addView(linearLayout, paramsChild);
    }

    /**
     * Builds the multiple-choice grid inside a fresh RelativeLayout that is then centered in the
     * container. Each option is a circled label plus a check icon, and both carry the same
     * listener so tapping either toggles the option.
     */
    private void generateOptionsView(RelativeLayout llOptionsContainer, List<LPAnswerSheetOptionModel> optionModels) {
        int size = optionModels.size();
        LinearLayout linearLayout = null;
        RelativeLayout layout = new RelativeLayout(context);
        for (int i = 0; i < size; i++) {
            LPAnswerSheetOptionModel option = optionModels.get(i);
            View optionItem = View.inflate(context, R.layout.uibase_answerer_item_check_option, null);
            TextView tvOption = (TextView) optionItem.findViewById(R.id.tv_option);
            tvOption.setTextColor(ContextCompat.getColor(context, R.color.base_theme_live_product));
            tvOption.setBackground(getStateListDrawable(context, false));
            ImageView ivCheck = (ImageView) optionItem.findViewById(R.id.iv_check);
            clickListener = new ClickListener(option, ivCheck, tvOption);
            clickListener.options = optionModels;
            tvOption.setOnClickListener(clickListener);
            ivCheck.setOnClickListener(clickListener);
            ivCheck.setVisibility(option.isActive ? View.VISIBLE : View.INVISIBLE);
            tvOption.setText(option.text);
            // The row logic is the same as in showAnswerOption: four options per row, with row ids
            // letting the second and third rows be placed below and start-aligned with the row
            // above.
            if (i % 4 == 0) {
                linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.START);
                int line = i / 4;
                if (line == 0) {
                    linearLayout.setId(R.id.bjy_base_question_options_line_1);
                } else if (line == 1) {
                    linearLayout.setId(R.id.bjy_base_question_options_line_2);
                }
                RelativeLayout.LayoutParams layoutParamsLin = new RelativeLayout.LayoutParams(-2, -2);
                if (line == 1) {
                    layoutParamsLin.addRule(RelativeLayout.BELOW, R.id.bjy_base_question_options_line_1);
                    layoutParamsLin.addRule(RelativeLayout.ALIGN_START, R.id.bjy_base_question_options_line_1);
                } else if (line == 2) {
                    layoutParamsLin.addRule(RelativeLayout.BELOW, R.id.bjy_base_question_options_line_2);
                    layoutParamsLin.addRule(RelativeLayout.ALIGN_START, R.id.bjy_base_question_options_line_2);
                } else {
                    layoutParamsLin.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                layout.addView(linearLayout, layoutParamsLin);
            }
            LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(-2, -2);
            parmas.leftMargin = DisplayUtils.dip2px(context, 8);
            parmas.rightMargin = DisplayUtils.dip2px(context, 8);
            parmas.topMargin = DisplayUtils.dip2px(context, 8);
            parmas.bottomMargin = DisplayUtils.dip2px(context, 8);
            linearLayout.addView(optionItem, parmas);
        }
        RelativeLayout.LayoutParams paramsChild = new RelativeLayout.LayoutParams(-2, -2);
        paramsChild.addRule(RelativeLayout.CENTER_IN_PARENT);
        llOptionsContainer.addView(layout, paramsChild);
    }

    /**
     * One listener per option item; the constructor that was used decides the mode. The
     * choice-option constructor sets imageView and textView, and the judgement constructor sets
     * linearLayout and index. options is assigned right after construction and must be non-null
     * before any click.
     */
    public class ClickListener implements View.OnClickListener {

        private int index;
        private LPAnswerSheetOptionModel optionModel;
        private LinearLayout linearLayout;
        private ImageView imageView;
        private TextView textView;
        private List<LPAnswerSheetOptionModel> options;

        public ClickListener(LPAnswerSheetOptionModel optionModel, ImageView imageView, TextView textView) {
            this.optionModel = optionModel;
            this.imageView = imageView;
            this.textView = textView;
        }

        public ClickListener(LinearLayout layout, int index) {
            this.linearLayout = layout;
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            // For a choice option, the single-choice decision is made fresh on every click from
            // the options' correct flags.
            if (imageView != null) {
                if (checkSingleOption(options)) {
                    // Clears the previous single pick. Tapping the option that is already picked
                    // clears it here and then sets it active again below, so it stays selected
                    // rather than toggling off.
                    if (singleCheckedImageView != null) {
                        singleCheckedImageView.setVisibility(View.INVISIBLE);
                        Object models = singleCheckedImageView.getTag();
                        if (models instanceof LPAnswerSheetOptionModel) {
                            ((LPAnswerSheetOptionModel) models).isActive = false;
                        }
                    }
                    if (singleCheckedTextView != null) {
                        singleCheckedTextView.setTextColor(ContextCompat.getColor(context, R.color.base_theme_live_product));
                        singleCheckedTextView.setBackground(new DrawableBuilder().oval()
                                .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                                .strokeWidth(DisplayUtils.dip2px(context, 2))
                                .build());
                    }
                    singleCheckedImageView = imageView;
                    singleCheckedTextView = textView;
                    singleCheckedImageView.setTag(optionModel);
                    optionModel.isActive = true;
                } else {
                    // In multiple-choice mode, each tap simply flips this option, independent of
                    // the others.
                    optionModel.isActive = !optionModel.isActive;
                }
                // Redraws this option from its final isActive value: a visible check, white text
                // and a filled oval when active; a hidden check, theme-colored text and an
                // outlined oval when not.
                imageView.setVisibility(optionModel.isActive ? View.VISIBLE : View.INVISIBLE);
                textView.setTextColor(ContextCompat.getColor(context, optionModel.isActive ? R.color.base_white : R.color.base_theme_live_product));
                textView.setBackground(optionModel.isActive ? new DrawableBuilder().oval().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build() :
                        new DrawableBuilder().oval()
                                .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                                .strokeWidth(DisplayUtils.dip2px(context, 2))
                                .build());
            }
            // In judgement mode the two options behave like radio buttons: tapping the inactive
            // one activates it and deactivates the other, while tapping the active one changes
            // nothing. For example, tapping index 1 makes pastIndex 0 and moves the check and the
            // filled icon from item 0 to item 1.
            if (linearLayout != null) {
                int pastIndex = 1 - index;
                if (!options.get(this.index).isActive) {
                    options.get(this.index).isActive = true;
                    options.get(pastIndex).isActive = false;
                    linearLayout.getChildAt(index).findViewById(R.id.iv_check).setVisibility(View.VISIBLE);
                    linearLayout.getChildAt(pastIndex).findViewById(R.id.iv_check).setVisibility(View.INVISIBLE);
                    ImageView imageViewNew = (ImageView) linearLayout.getChildAt(index).findViewById(R.id.iv_option);
                    ImageView imageViewOld = (ImageView) linearLayout.getChildAt(pastIndex).findViewById(R.id.iv_option);
                    imageViewNew.setColorFilter(ContextCompat.getColor(context, R.color.base_white));
                    imageViewOld.setColorFilter(ContextCompat.getColor(context, R.color.base_theme_live_product));
                    imageViewNew.setBackground(new DrawableBuilder().oval().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build());
                    imageViewOld.setBackground(new DrawableBuilder().oval()
                            .strokeWidth(DisplayUtils.dip2px(context, 2))
                            .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                            .build());
                }
            }
            // Re-emits the option list after every click, including one that changed nothing, so
            // updateSubmitEnabled can re-evaluate the submit button.
            if (emitter != null) {
                emitter.onNext(options);
            }
        }
    }

    /**
     * A state list whose selected state is a red filled oval and whose normal state is a
     * theme-colored outlined oval. Callers choose the look through setSelected; both calls in this
     * class produce the same drawable.
     */
    private Drawable getStateListDrawable(Context context, boolean isStudent) {
        Drawable checkedBg = new DrawableBuilder()
                .oval()
                .solidColor(ContextCompat.getColor(context, R.color.base_toolbar_red))
                .build();

        Drawable noCheckBg = new DrawableBuilder()
                .oval()
                .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .strokeWidth(DisplayUtils.dip2px(context, 2))
                .build();


        return new StateListDrawableBuilder()
                .normal(noCheckBg)
                .selected(checkedBg)
                .build();
    }

    /**
     * The submit button is theme-colored when enabled and uses the dialog negative color when
     * disabled, both with the common corner radius.
     */
    private Drawable getSubmitDrawable(Context context) {
        Drawable normalSubmitBg = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build();

        Drawable disableSubmitBg = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build();
        return new StateListDrawableBuilder()
                .normal(normalSubmitBg)
                .disabled(disableSubmitBg)
                .build();
    }

    /**
     * Splits seconds into minutes and seconds and zero-pads each value below ten. For example, 125
     * gives "02:05" and 59 gives "00:59". Minutes are not capped, so 6000 gives "100:00".
     */
    private String getTimeString(long remain) {
        long min = remain / 60;
        long sec = remain % 60;

        StringBuilder builder = new StringBuilder();
        if (min < 10) {
            builder.append("0");
        }
        builder.append(min).append(":");
        if (sec < 10) {
            builder.append("0");
        }
        return builder.append(sec).toString();
    }
}
