/*
 * Hosts the courseware management panel of a group class room and routes its actions through the
 * shared router. Opening, previewing and deleting documents, media, homework and cloud files
 * mostly emit on router subjects or call the room's doc list view model. Opening a document posts
 * an "add" layout update for a new element, then sendSwitchSignal moves the maximized or
 * full-screen state onto it. Room connection state drives subscribe and unSubscribe through
 * onRoomStatusChange, which waits for the view to be attached before subscribing. The host
 * lifecycle's destroy event removes the observer, destroys the presenter and unsubscribes.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.disposables.CompositeDisposable;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.groupclassui.window.IRoomStatusListener;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.roomresponse.LPAllowUploadHomeworkModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.ToastUtil;
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareContract;
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareView;
import com.baijiayun.liveuibase.widgets.courseware.CourseManagePresenter;
import com.baijiayun.liveuibase.widgets.courseware.ICourseWareViewListener;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CourseManageWindow extends BaseCourseWareView implements LifecycleObserver, IRoomStatusListener {
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private Lifecycle lifecycle;
    private IRouter iRouter;
    /**
     * Set by unSubscribe and cleared by subscribe. While it is true, getLiveRoom returns null, and
     * the next subscribe re-acquires the router and resubscribes the presenter.
     */
    private boolean isRoomLoseConnect;
    /**
     * Both flags are created in initChildData. isWindowInit turns true once the content view is
     * attached, and lateCallRoomStatusChange remembers an open status that arrived before that so
     * the attach listener can replay it.
     */
    private AtomicBoolean isWindowInit, lateCallRoomStatusChange;
    /**
     * Counts documents opened since the layout list was last empty and sets the horizontal offset
     * of each new element in playDoc.
     */
    public int nowDocPosIndex = 0;

    /**
     * Moves the maximized or full-screen state from the currently enlarged PPT window to
     * newElement by posting doc view updates. One update returns the old document to normal, one
     * enlarges the new document in the same mode, and in full-screen mode the first is posted
     * again. Nothing is sent when no PPT window is open, when none is maximized or full screen, or
     * when the enlarged window already shows newElement's document.
     */
    private void sendSwitchSignal(LPDocViewElementModel newElement) {
        ConcurrentLinkedQueue<PPTWindow> pptWindows = iRouter.getQueueByKey(EventKey.PPTWindows, PPTWindow.class);
        if (pptWindows == null || pptWindows.isEmpty())
            return;

        PPTWindow maxWindow = iRouter.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
        PPTWindow fullWindow = iRouter.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
        if (maxWindow == null && fullWindow == null)
            return;

        //如果全屏存在切换至全屏，否则切换至最大化
        PPTWindow newMaxWindow;
        boolean newIsFull = false;
        if (fullWindow != null) {
            newIsFull = true;
            newMaxWindow = fullWindow;
        } else newMaxWindow = maxWindow;

        //旧的新增和更新
        if (TextUtils.equals(newMaxWindow.getId(), newElement.docId))
            return;

        List<LPDocViewElementModel> oldModels = iRouter.getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class);
        LPDocViewUpdateModel docViewUpdateModel = new LPDocViewUpdateModel();
        // The update for the window losing the enlarged state uses its real doc id. nextAction
        // records which mode the new document inherits, and it becomes that document's action
        // below.
        docViewUpdateModel.docId = newMaxWindow.getRealDocId();
        docViewUpdateModel.action = "normal";
        docViewUpdateModel.nextAction = newIsFull ? "full" : "max";
        // A preview window has no layout entry to reset, so only a non-preview window's element is
        // cleared and posted. The whole list, with the changed element in it, is sent in all.
        if (oldModels != null && !oldModels.isEmpty() && !newMaxWindow.isPreviewPPT()) {
            for (LPDocViewElementModel old : oldModels) {
                if (old.docId.equals(docViewUpdateModel.docId)) {
                    old.max = 0;
                    old.full = 0;
                    docViewUpdateModel.all = oldModels;
                    iRouter.getLiveRoom().getDocListVM().requestDocViewUpdate(docViewUpdateModel);
                    break;
                }
            }
        }

        //新的
        newElement.max = newIsFull ? 0 : 1;
        newElement.full = newIsFull ? 1 : 0;
        LPDocViewUpdateModel newDocViewUpdateModel = new LPDocViewUpdateModel();
        newDocViewUpdateModel.docId = newElement.docId;
        newDocViewUpdateModel.action = docViewUpdateModel.nextAction;
        // A missing layout list is replaced so the new element can still be posted as the only
        // entry.
        if (oldModels == null)
            oldModels = new ArrayList<>();
        boolean contain = false;
        // An element already in the list is updated in place instead of being added again, which
        // keeps one entry per docId.
        for (LPDocViewElementModel old : oldModels) {
            if (newElement.docId.equals(old.docId)) {
                contain = true;
                old.max = newElement.max;
                old.full = newElement.full;
                break;
            }
        }
        if (!contain)
            oldModels.add(newElement);
        newDocViewUpdateModel.all = oldModels;
        iRouter.getLiveRoom().getDocListVM().requestDocViewUpdate(newDocViewUpdateModel);

        //全屏切换普通时，请求之前的全屏区域
        if (newIsFull && !newMaxWindow.isPreviewPPT()) {
            // In full-screen mode the old document's normal update is posted a second time, now
            // with an empty nextAction and with its max and full still 0, after the new element's
            // update has gone out.
            docViewUpdateModel.nextAction = "";
            if (oldModels.isEmpty())
                return;
            for (LPDocViewElementModel old : oldModels) {
                if (old.docId.equals(docViewUpdateModel.docId)) {
                    old.max = 0;
                    old.full = 0;
                    docViewUpdateModel.all = oldModels;
                    iRouter.getLiveRoom().getDocListVM().requestDocViewUpdate(docViewUpdateModel);
                    break;
                }
            }
        }
    }

    /**
     * Each call adds a fresh upload subscription because unSubscribe clears compositeDisposable.
     * Only maps with exactly one entry reach onUpload.
     */
    private void subscribe() {
        // isRoomLoseConnect is set only by unSubscribe, so the router and presenter are re-acquired on
        // reconnect but not on the first open, where onCreateView subscribes the presenter.
        if (context instanceof RouterListener && isRoomLoseConnect) {
            this.iRouter = ((RouterListener) context).getRouter();
            isRoomLoseConnect = false;
            presenter.subscribe(iRouter.getLiveRoom());
        }

        compositeDisposable.add(
                iRouter.getSubjectByKey(EventKey.UploadPPTPath)
                        .ofType(Map.class)
                        .filter(map -> map.size() == 1)
                        .subscribe(this::onUpload));
    }

    /**
     * Called on room close and on destroy. It resets the adapter's connection state, disposes
     * every subscription in compositeDisposable, including pending media deletions, and marks the
     * room as lost so getLiveRoom returns null.
     */
    private void unSubscribe() {
        courseWareAdapter.onRoomLoseConnect();
        compositeDisposable.clear();
        if (presenter != null)
            presenter.unSubscribe();
        isRoomLoseConnect = true;
    }

    @Override
    public View getView() {
        return contentView;
    }


    /**
     * Both flags are created here, so onRoomStatusChange depends on this running first. When the
     * context is a RouterListener, the window takes its router, observes its lifecycle so
     * onDestroy runs on ON_DESTROY, and registers for room status changes.
     */
    @Override
    public void initChildData() {
        isWindowInit = new AtomicBoolean(false);
        lateCallRoomStatusChange = new AtomicBoolean(false);

        if (context instanceof RouterListener) {
            this.iRouter = ((RouterListener) context).getRouter();
            lifecycle = ((RouterListener) context).getLifecycle();
            lifecycle.addObserver(this);
            ((RouterListener) context).addRoomStatusListener(this);
        }

        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // An open status received before attachment is replayed once here and the flag is
                // cleared, so subscribe runs only after the view is attached.
                isWindowInit.set(true);
                if (lateCallRoomStatusChange.get()) {
                    onRoomStatusChange(true);
                    lateCallRoomStatusChange.set(false);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    public BaseCourseWareContract.BaseCourseWarePresenter initPresenter() {
        // These presenter overrides route playback and preview to the router. The cap of 15 PPT
        // windows applies to both opening and previewing.
        return new CourseManagePresenter(this) {
            @Override
            public boolean playDoc(LPDocListViewModel.DocModel model) {
                if (iRouter.getQueueByKey(EventKey.PPTWindows, PPTWindow.class).size() >= 15) {
                    CourseManageWindow.this.showToast(CourseManageWindow.this.getString(R.string.bjysc_doc_count_out_of_limit));
                    return false;
                }
                //设置窗口
                LPDocViewUpdateModel mDocViewUpdateModel = new LPDocViewUpdateModel();
                mDocViewUpdateModel.docId = model.docId;
                mDocViewUpdateModel.action = "add";

                LPDocViewElementModel newModel = new LPDocViewElementModel();
                newModel.docId = model.docId;
                newModel.max = 0;
                newModel.full = 0;
                // New elements start a third of the area wide, with max and full 0. Their height
                // is the document's height-to-width ratio times 0.66, written as a string.
                newModel.width = "0.33";

                newModel.height = (model.height / model.width) * 0.66f + "";
                // A copy of the shared list is edited, then written back with setObjectByKey
                // before the request is sent.
                List<LPDocViewElementModel> oldModels = new ArrayList<LPDocViewElementModel>(iRouter.getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class));
                if (oldModels.size() == 0) {
                    nowDocPosIndex = 0;
                }
                //region 新增
                newModel.x = (nowDocPosIndex++ * 0.0125) + "";
                newModel.y = "0";
                boolean contain = false;
                for (LPDocViewElementModel old : oldModels) {
                    if (model.docId.equals(old.docId)) {
                        contain = true;
                        break;
                    }
                }
                // An already listed document gets no add update, but it still goes through
                // sendSwitchSignal below.
                if (!contain) {
                    oldModels.add(newModel);
                    mDocViewUpdateModel.all = oldModels;

                    iRouter.setObjectByKey(EventKey.AllDocViewList, oldModels);
                    iRouter.getLiveRoom().getDocListVM().requestDocViewUpdate(mDocViewUpdateModel);
                }
                //endregion

                //全屏切最大
                sendSwitchSignal(newModel);
                return true;
            }

            @Override
            public void playBds(LPDocListViewModel.DocModel model) {
                new CommonDialog(CourseManageWindow.this.context, CommonDialog.ChoiceMode.Double_Blue)
                        .setMainDisplayText(CourseManageWindow.this.context.getString(R.string.bjy_group_open_bds_tip))
                        .setPositive(CourseManageWindow.this.context.getString(R.string.bjysc_confirm), (dialog, which) -> onBdsConfirmed(model, dialog, which))
                        .setNegative(CourseManageWindow.this.context.getString(R.string.bjysc_cancel), null)
                        .show();
            }

            private void onBdsConfirmed(LPDocListViewModel.DocModel model, DialogInterface dialog, int which) {
                iRouter.getSubjectByKey(EventKey.BdsRepaint).onNext(model.docId);
            }

            @Override
            public void previewDoc(LPDocListViewModel.DocModel model) {
                if (iRouter.getQueueByKey(EventKey.PPTWindows, PPTWindow.class).size() >= 15) {
                    CourseManageWindow.this.showToast(CourseManageWindow.this.getString(R.string.bjysc_doc_count_out_of_limit));
                } else {
                    iRouter.getSubjectByKey(EventKey.DocPreview).onNext(model);
                }
            }

            @Override
            public void playMediaCourseware(LPMediaCoursewareModel model) {
                // Media playback is allowed only when the current user is in the active user list.
                // Otherwise a toast about going on stage is shown and nothing is emitted.
                if (iRouter.getLiveRoom().getOnlineUserVM().getActiveUserList().contains(iRouter.getLiveRoom().getCurrentUser())
                ) {
                    iRouter.getSubjectByKey(EventKey.openMediaPlayerWindow).onNext(model);
                } else {
                    new ToastUtil(CourseManageWindow.this.context)
                            .setText(CourseManageWindow.this.context.getString(R.string.bjy_group_play_media_require_on_stage))
                            .create()
                            .show();
                }
            }
        };
    }

    @Override
    public ICourseWareViewListener initCourseWareViewListener() {
        return new ICourseWareViewListener() {
            @Override
            public void onDeleteDoc(String docId, boolean isPPT) {
                if (!isPPT) {
                    new CommonDialog(context, CommonDialog.ChoiceMode.Double_Red)
                            .setMainDisplayText(context.getString(R.string.base_course_manage_delete_doc_reminder))
                            .setPositive(context.getString(R.string.base_course_manage_delete_confirm), (dialog, which) -> onDeleteDocConfirmed(docId, dialog, which))
                            .setNegative(context.getString(R.string.base_cancel), null)
                            .show();
                } else iRouter.getLiveRoom().getDocListVM().deleteDocument(docId);
            }

            private void onDeleteDocConfirmed(String docId, DialogInterface dialog, int which) {
                iRouter.getLiveRoom().getDocListVM().deleteDocument(docId);
            }

            @Override
            public void onDeleteMediaCourseware(String fileId) {
                new CommonDialog(context, CommonDialog.ChoiceMode.Double_Red)
                        .setMainDisplayText(context.getString(R.string.base_course_manage_delete_doc_reminder))
                        .setPositive(context.getString(R.string.base_course_manage_delete_confirm), (dialog, which) -> onDeleteMediaCoursewareConfirmed(fileId, dialog, which))
                        .setNegative(context.getString(R.string.base_cancel), null)
                        .show();
            }

            private void onDeleteMediaCoursewareConfirmed(String fileId, DialogInterface dialog, int which) {
                // The deletion result is ignored. Keeping the disposable in compositeDisposable
                // lets unSubscribe dispose of it.
                compositeDisposable.add(iRouter.getLiveRoom().getDocListVM().requestDeleteMediaCourseware(fileId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(lpResult -> {
                        }));
            }

            @Override
            public void onDeleteHomework(String homeworkId) {
                new CommonDialog(context, CommonDialog.ChoiceMode.Double_Red)
                        .setMainDisplayText(context.getString(R.string.base_course_manage_delete_homework_reminder))
                        .setPositive(context.getString(R.string.base_course_manage_delete_confirm), (dialog, which) -> onDeleteHomeworkConfirmed(homeworkId, dialog, which))
                        .setNegative(context.getString(R.string.base_cancel), null)
                        .show();
            }

            private void onDeleteHomeworkConfirmed(String homeworkId, DialogInterface dialog, int which) {
                // The homework deletion carries the current user's data as built by
                // LPUploadHomeworkUserModel.copyData.
                presenter.deleteHomework(homeworkId, LPUploadHomeworkUserModel.copyData(iRouter.getLiveRoom().getCurrentUser()));
            }

            @Override
            public void onPlayImg(LPUploadDocModel model) {
                iRouter.getSubjectByKey(EventKey.GraphBitmapEnable)
                        .onNext(model);
            }

            @Override
            public void onUpdateAllowUploadHomework(boolean isAllow) {
                iRouter.getLiveRoom().getDocListVM().requestUpdateAllowUploadHomework(new LPAllowUploadHomeworkModel(isAllow));
            }

            @Override
            public void onDeleteCloudFile(LPCloudFileModel model) {
                new CommonDialog(context, CommonDialog.ChoiceMode.Double_Red)
                        .setMainDisplayText(context.getString(R.string.base_course_manage_delete_doc_reminder))
                        .setPositive(context.getString(R.string.base_course_manage_delete_confirm), (dialog, which) -> onDeleteCloudFileConfirmed(model, dialog, which))
                        .setNegative(context.getString(R.string.base_cancel), null)
                        .show();
            }

            private void onDeleteCloudFileConfirmed(LPCloudFileModel model, DialogInterface dialog, int which) {
                iRouter.getLiveRoom().getCloudFileVM().deleteCloudFile(model.getFileId());
            }

            @Override
            public void onUploadFile(BaseUIConstant.UploadType type) {
                iRouter.getSubjectByKey(EventKey.OpenSystemFile).onNext(type);
            }

            @Override
            public void onClose() {
                iRouter.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(false);
            }

            @Override
            public void onReminderMsg(String msg) {
                iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(msg);
            }

            @Override
            public void onCancelTransfer(UploadDocModel docModel) {
                new CommonDialog(context, CommonDialog.ChoiceMode.Double_Red)
                        .setMainDisplayText(context.getString(R.string.base_course_manage_cancel_transfer_reminder))
                        .setPositive(context.getString(R.string.base_course_manage_delete_confirm), (dialog, which) -> onDeleteTranslatingConfirmed(docModel, dialog, which))
                        .setNegative(context.getString(R.string.base_cancel), null)
                        .show();
            }

            private void onDeleteTranslatingConfirmed(UploadDocModel docModel, DialogInterface dialog, int which) {
                presenter.deleteTranslating(docModel);
            }

            @Override
            public void requestLoadNextPage(String courseAppFileId) {
                iRouter.getLiveRoom().getDocListVM().requestNextPageHomework(courseAppFileId);
            }

            @Override
            public void onRemindHomeworkSupport() {
                // Only the negative button changes state, setting homeworkRemindStatus to
                // DoNotRemind. The positive button has no listener.
                new CommonDialog(context, CommonDialog.ChoiceMode.Double_Blue)
                        .setMainDisplayText(context.getString(R.string.base_course_manage_homework_support_remind_text))
                        .setPositive(context.getString(R.string.base_has_know), null)
                        .setNegative(context.getString(R.string.base_do_not_remind), (dialog, which) -> onHomeworkSupportDoNotRemind(dialog, which))
                        .show();
            }

            private void onHomeworkSupportDoNotRemind(DialogInterface dialog, int which) {
                homeworkRemindStatus = HomeworkRemindStatus.DoNotRemind;
            }
        };
    }

    /**
     * Subscribes the presenter on first creation. Later reconnects resubscribe it in subscribe
     * instead, after unSubscribe has set isRoomLoseConnect.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        presenter.subscribe(iRouter.getLiveRoom());
        return view;
    }

    /**
     * Runs on the host lifecycle's ON_DESTROY. The observer is removed before the presenter is
     * destroyed, and unSubscribe leaves isRoomLoseConnect true, so getLiveRoom returns null
     * afterwards.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.lifecycle != null) {
            this.lifecycle.removeObserver(this);
        }
        lifecycle = null;
        presenter.destroy();
        unSubscribe();
    }

    @Override
    public LiveRoom getLiveRoom() {
        if (iRouter == null || isRoomLoseConnect) return null;
        return iRouter.getLiveRoom();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, @NotNull MotionEvent event) {
        return true;
    }

    @Override
    public boolean onRoomStatusChange(boolean isOpen) {
        if (isOpen) {
            if (isWindowInit.get())
                subscribe();
            else
                lateCallRoomStatusChange.set(true);
        } else {
            unSubscribe();
            lateCallRoomStatusChange.set(false);
        }
        return true;
    }
}
