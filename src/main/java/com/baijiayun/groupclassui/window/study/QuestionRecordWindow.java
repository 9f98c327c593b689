/*
 * Shows the student's question-and-answer history as a list of cards. initView rounds the window,
 * wires the close button, adds an empty-state layout to the container, and then calls
 * initQuestionRecordViews, which subscribes to the question list and to tutor-answer events. Each
 * non-empty list wipes the container and rebuilds one card per record, with a question block and
 * an answer block, both from MultiUploadWindow set to uploaded mode. A tutor answer of type 1
 * re-runs the subscriptions so the list reloads, and onDestroy disposes both subscriptions.
 */
package com.baijiayun.groupclassui.window.study;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.reactivex.disposables.Disposable;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.InteractiveUtils;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.groupclassui.window.multiupload.MultiUploadWindow;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorAnswerModel;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.livecore.utils.LPRxUtils;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class QuestionRecordWindow extends InteractiveBaseWindow {

    /**
     * Replaced on every reload; the previous subscription is disposed first so repeated reloads do
     * not stack up list handlers.
     */
    private Disposable disposableOfQuestionList;
    private Disposable disposableOfTutorAnswer;

    public QuestionRecordWindow(Context context) {
        super(context);
        initView();
    }

    @Override
    public View onCreateView(Context context) {
        return View.inflate(context, R.layout.bjysc_window_question_record, null);
    }

    private void addQuestionRecordViews(LinearLayout ll_container, List<LPStudyRoomQuestionModel> list) {
        // Clearing first also removes the empty-state layout from initView, so the placeholder
        // disappears as soon as the first non-empty list arrives.
        ll_container.removeAllViews();
        // One LayoutParams object is shared by every card, giving each the same 10dp side margins
        // and 8dp top and bottom margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = DisplayUtils.dip2px(context, 10);
        layoutParams.leftMargin = layoutParams.rightMargin = margin;
        layoutParams.topMargin = layoutParams.bottomMargin = DisplayUtils.dip2px(context, 8);

        // Cards follow the order of the list; a list of 3 records produces 3 cards, each holding
        // two stacked blocks.
        for (int i = 0; i < list.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LPStudyRoomQuestionModel questionModel = list.get(i);
            MultiUploadWindow questionWindow = new MultiUploadWindow(context);
            // Both blocks are put in uploaded mode before their content and remote images are
            // filled in from the record.
            questionWindow.setUploaded(true);
            String questionTime = context.getString(R.string.bjysc_study_room_question_time, questionModel.getCreateTime());
            questionWindow.setTitle(questionTime);
            questionWindow.setContent(questionModel.getQuestionContent());
            questionWindow.setRemoteImgPaths(questionModel.getQuestionPic());
            questionWindow.showTitle(true);

            MultiUploadWindow answerWindow = new MultiUploadWindow(context);
            answerWindow.setUploaded(true);
            String assisName = context.getString(R.string.bjysc_study_room_question_answer,
                    questionModel.getAnswerAssistantName());
            answerWindow.setTitle(assisName);
            answerWindow.setContent(questionModel.getAnswerContent());
            answerWindow.setRemoteImgPaths(questionModel.getAnswerPic());
            answerWindow.showTitle(true);
            // Only the answer block of the first record in the list gets the title icon.
            if (i == 0) {
                answerWindow.showTitleIcon(true);
            }
            linearLayout.addView(questionWindow.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(answerWindow.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // The corner radius is applied to each card container, so the question and answer
            // blocks are clipped together as one rounded card.
            InteractiveUtils.setRoundCorner(linearLayout, context.getResources()
                    .getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius));
            ll_container.addView(linearLayout, layoutParams);
        }
    }

    private void initQuestionRecordViews() {
        LinearLayout ll_container = (LinearLayout) $.id(R.id.ll_container).view();
        // Dispose before subscribing again; onTutorAnswer calls this method again, and without the
        // dispose each reload would add another list subscriber.
        LPRxUtils.dispose(disposableOfQuestionList);
        // Empty lists are filtered out, so the empty-state layout stays until a non-empty list
        // arrives, and a later empty list leaves the existing cards in place.
        disposableOfQuestionList = iRouter.getLiveRoom()
                .getStudyRoomVM()
                .getObservableOfQuestionAndAnswerList()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(list -> !list.isEmpty())
                .subscribe(list -> {
                    populateQuestionList(ll_container, list);
                }, Throwable::printStackTrace);

        // This subscription is also rebuilt on each reload, and onTutorAnswer is its own handler,
        // so each type-1 answer disposes and renews it.
        LPRxUtils.dispose(disposableOfTutorAnswer);
        disposableOfTutorAnswer = iRouter.getLiveRoom().getStudyRoomVM()
                .getObservableOfTutorAnswer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    onTutorAnswer(model);
                });
    }

    private void onTutorAnswer(LPStudyRoomTutorAnswerModel model) throws Exception {
        // Any other answerType is ignored and the list is left as it is.
        if (model.answerType == 1) {
            //答疑有新的回答
            initQuestionRecordViews();
        }
    }

    private void populateQuestionList(LinearLayout ll_container, List list) throws Exception {
        addQuestionRecordViews(ll_container, list);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Rounds the window root with the same common radius used for each card.
        InteractiveUtils.setRoundCorner(view, context.getResources()
                .getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius));
        //点击事件初始化
        $.id(R.id.iv_close).clicked(this::onCloseClicked);

        // 初始化为空布局
        View emptyView = View.inflate(context, R.layout.bjysc_layout_question_record_empty, null);
        LinearLayout ll_container = (LinearLayout) $.id(R.id.ll_container).view();
        // The two -1 values are MATCH_PARENT, so the placeholder fills the container until it is
        // cleared.
        ll_container.addView(emptyView, -1, -1);

        // Runs after the placeholder is added, so the first non-empty list's removeAllViews
        // replaces it.
        initQuestionRecordViews();
    }

    private void onCloseClicked(View view) {
        // Only publishes a close event on the DisplayStudyQuestion subject; whoever receives that
        // event is expected to hide the window.
        iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Question_Record_Close);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both subscriptions are released so the view-model streams stop calling into this window
        // after it is destroyed.
        LPRxUtils.dispose(disposableOfQuestionList);
        LPRxUtils.dispose(disposableOfTutorAnswer);
    }
}
