/*
 * Lets a student write, publish, and recall one quick question, moving through the states Edit,
 * Publishing, Published and Replyed. The constructor embeds a MultiUploadWindow editor and calls
 * refreshQuestionState, which loads the current unanswered question. onQuestionStateLoaded then
 * picks Edit or Published and, on the first load only, wires the buttons and the tutor-answer
 * subscription through initView. changeState maps the current state to the visibility and text of
 * the buttons and tips. Publishing checks the content length, shows a spinning loader, and
 * submits. Its result, like a tutor answer while the window is hidden, triggers another
 * refreshQuestionState so the state comes from the server.
 */
package com.baijiayun.groupclassui.window.study;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import io.reactivex.disposables.Disposable;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.InteractiveUtils;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.groupclassui.window.multiupload.IMultiUploadListener;
import com.baijiayun.groupclassui.window.multiupload.MultiUploadWindow;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorAnswerModel;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class QuickQuestionWindow extends InteractiveBaseWindow {

    private Disposable disposableOfTutorAnswer;
    private Disposable disposableOfQuestion;
    /**
     * Created only when a question is published, so it stays null until the first submission.
     */
    private ObjectAnimator objectAnimator;
    /**
     * Guards initView so the click handlers and the tutor-answer subscription are set up once,
     * even though refreshQuestionState runs many times.
     */
    private boolean hasInit = false;

    private Disposable disposableOfSubmitQuestion;
    private Disposable disposableOfRecallQuestion;
    /**
     * Drives both changeState and the branch taken in onPublishClicked; Publishing is set only
     * while a submit is in flight.
     */
    private QuickQuestionState questionState = QuickQuestionState.Edit;
    private final IMultiUploadListener multiUploadWindow;
    /**
     * Set from outside; onTutorAnswer uses it to choose between updating the views in place and
     * reloading the state from the server.
     */
    private boolean isShowing = true;

    public QuickQuestionWindow(Context context) {
        super(context);
        this.multiUploadWindow = new MultiUploadWindow(context);
        View view = multiUploadWindow.getView();
        //设置圆角
        InteractiveUtils.setRoundCorner(this.view, context.getResources()
                .getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius));
        LinearLayout ll_container = (LinearLayout) $.id(R.id.ll_container).view();
        // The editor fills the container, since -1 is MATCH_PARENT for both width and height.
        ll_container.addView(view, -1, -1);

        // Buttons have no click handlers until this load completes and onQuestionStateLoaded runs
        // initView.
        refreshQuestionState();
    }

    @Override
    public View onCreateView(Context context) {
        return View.inflate(context, R.layout.bjysc_window_quick_question, null);
    }

    private void changeState() {
        // Publishing has no branch, so the views keep their Edit layout while the loading overlay
        // covers them.
        switch (questionState) {
            case Edit:
                $.id(R.id.tv_img_desc).visible();
                // In Edit the cancel button is enabled and reads cancel; Replyed reuses the same
                // view with revoke text but disabled.
                $.id(R.id.tv_cancel).visible().text(getString(R.string.bjysc_cancel)).enable(true);
                $.id(R.id.tv_publish).visible().text(getString(R.string.base_answer_publish));
                $.id(R.id.tv_question_replay_tip).gone();
                $.id(R.id.tv_question_record).gone();
                $.id(R.id.tv_question_wait_reply).gone();
                break;
            case Published:
                $.id(R.id.tv_img_desc).gone();
                $.id(R.id.tv_cancel).gone();
                // In Published the publish button reads revoke, and onPublishClicked routes a tap
                // in this state to the recall request.
                $.id(R.id.tv_publish).visible().text(getString(R.string.bjysc_revoke));
                $.id(R.id.tv_question_replay_tip).gone();
                $.id(R.id.tv_question_wait_reply).text(getString(R.string.bjysc_study_room_question_published_please_wait)).visible();
                $.id(R.id.tv_question_record).gone();
                break;
            case Replyed:
                $.id(R.id.tv_img_desc).gone();
                // Replyed offers no active action other than opening the record, because revoke is
                // shown disabled and publish is hidden.
                $.id(R.id.tv_cancel).visible().text(getString(R.string.bjysc_revoke)).enable(false);
                $.id(R.id.tv_publish).gone();
                $.id(R.id.tv_question_wait_reply).gone();
                $.id(R.id.tv_question_replay_tip).text(getString(R.string.bjysc_study_room_question_replyed_please_check)).visible();
                $.id(R.id.tv_question_record).visible();
                break;
        }
    }

    private void onCloseClicked(View view) {
        iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Quick_Question_Close);
    }

    /**
     * Cancel sends the same close event as the close icon.
     */
    private void onCancelClicked(View view) {
        iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Quick_Question_Close);
    }

    /**
     * Runs for both success and failure: the reminder text differs, but the loader is stopped and
     * the state is reloaded either way, leaving questionState as Publishing until that reload
     * lands.
     */
    private void onPublishResult(Boolean aBoolean) throws Exception {
        String msg;
        if (aBoolean) {
            //成功
            msg = getString(R.string.bjysc_study_room_quick_question_publish_success);
        } else {
            msg = getString(R.string.bjysc_study_room_quick_question_publish_fail);
        }
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(msg);
        $.id(R.id.layout_loading).gone();
        // Safe to dereference here because onPublishClicked assigns the animator before
        // subscribing to the submit result.
        objectAnimator.cancel();
        refreshQuestionState();
    }

    private void initView() {
        $.id(R.id.iv_close).clicked(this::onCloseClicked);
        $.id(R.id.tv_cancel).clicked(this::onCancelClicked);
        $.id(R.id.tv_publish).clicked(this::onPublishClicked);
        $.id(R.id.tv_question_record).clicked(this::onRecordClicked);
        // Subscribed only from initView, which the hasInit guard limits to one call.
        disposableOfTutorAnswer = iRouter.getLiveRoom().getStudyRoomVM()
                .getObservableOfTutorAnswer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    onTutorAnswer(model);
                });
    }

    private void onRecallResult(Boolean aBoolean) throws Exception {
        // The window returns to Edit for either result value, then the editor is switched back to
        // non-uploaded mode and refreshed.
        questionState = QuickQuestionState.Edit;
        changeState();
        multiUploadWindow.setUploaded(false);
        multiUploadWindow.refresh();
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    private void onPublishClicked(View view) {
        // Only Edit and Published act on a tap; during Publishing or Replyed the tap does nothing,
        // which blocks a second submit while one is in flight.
        if (questionState == QuickQuestionState.Edit) {
            //发送题目
            String content = multiUploadWindow.getContent();
            // Content must be at least 10 characters: 9 characters shows the limit toast and
            // returns, while 10 passes.
            if (TextUtils.isEmpty(content) || content.length() < 10) {
                String msg = context.getString(R.string.bjysc_enter_limit_more, 10);
                showToastMessage(msg);
                return;
            }
            //输入合法
            iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Quick_Question_Close);
            // Any earlier submit subscription is dropped before a new one starts.
            LPRxUtils.dispose(disposableOfSubmitQuestion);
            $.id(R.id.layout_loading).visible();
            // The loading icon rotates to 360 degrees every 2000ms, repeating forever with a
            // linear interpolator, so it spins at a constant speed until onPublishResult cancels
            // it.
            objectAnimator = ObjectAnimator.ofFloat($.id(R.id.iv_loading).view(), "rotation", 360f);
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setDuration(2000);
            objectAnimator.start();
            // Set before subscribing, so a tap that arrives while the request is pending falls
            // through both branches.
            questionState = QuickQuestionState.Publishing;
            disposableOfSubmitQuestion = iRouter.getLiveRoom()
                    .getStudyRoomVM()
                    .getObservableOfSubmitQuestion(multiUploadWindow.getRemoteImgPaths(),
                            content, multiUploadWindow.getLocalImgPaths())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        onPublishResult(aBoolean);
                    });
        } else if (questionState == QuickQuestionState.Published) {
            disposableOfRecallQuestion = iRouter.getLiveRoom()
                    .getStudyRoomVM()
                    .getObservableOfRecallQuestion()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        onRecallResult(aBoolean);
                    });
        }

    }

    /**
     * Closes this window first and then asks for the record window, in that order on the same
     * subject.
     */
    private void onRecordClicked(View view) {
        iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Quick_Question_Close);
        iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Question_Record_Open);
    }

    private void onTutorAnswer(LPStudyRoomTutorAnswerModel model) throws Exception {
        // Only answers of type 1 are handled.
        if (model.answerType == 1) {
            //答疑有新的回答
            if (isShowing) {
                // While the window is visible, only a Published question moves to Replyed locally;
                // in any other state the event is ignored.
                if (questionState == QuickQuestionState.Published) {
                    //等待答疑中，接收回复
                    questionState = QuickQuestionState.Replyed;
                    changeState();
                }
            } else {
                // While hidden, the state is reloaded from the server so it is current the next
                // time the window is shown.
                refreshQuestionState();
            }

        }
    }

    private void onQuestionStateLoaded(LPStudyRoomQuestionModel model) throws Exception {
        $.id(R.id.layout_loading).gone();
        // An id of "-1" means there is no pending question, so the editor is reset to an empty
        // Edit form.
        if (!"-1".equals(model.getId())) {
            //已发送，处于等待或者已回复状态
            questionState = QuickQuestionState.Published;
            changeState();

            multiUploadWindow.setUploaded(true, true);
            multiUploadWindow.setContent(model.getQuestionContent());
            multiUploadWindow.setRemoteImgPaths(model.getQuestionPic());
        } else {
            questionState = QuickQuestionState.Edit;
            changeState();
            multiUploadWindow.setUploaded(false);
            multiUploadWindow.setContent("");
            // Even on the empty path, remote images come from the model before the editor is
            // refreshed.
            multiUploadWindow.setRemoteImgPaths(model.getQuestionPic());
            multiUploadWindow.refresh();
        }

        //首次初始化的时候初始化view
        if (!hasInit) {
            // The flag is set before initView runs, so a reload that arrives while initView is
            // running does not wire the handlers twice.
            hasInit = true;
            initView();
        }
    }

    /**
     * Public so that code outside this class can force a reload; inside the class it is called
     * from the constructor, after a publish result, and on a tutor answer while the window is
     * hidden.
     */
    public void refreshQuestionState() {
        disposableOfQuestion = iRouter.getLiveRoom()
                .getStudyRoomVM()
                .getObservableOfQuestionNotAnswer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    onQuestionStateLoaded(model);
                });
    }

    public QuickQuestionState getQuestionState() {
        return questionState;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LPRxUtils.dispose(disposableOfSubmitQuestion);
        LPRxUtils.dispose(disposableOfQuestion);
        LPRxUtils.dispose(disposableOfTutorAnswer);
        LPRxUtils.dispose(disposableOfRecallQuestion);
        // Null when nothing was ever published, so the cancel is guarded.
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }
}
