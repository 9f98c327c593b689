/*
 * A courseware panel fragment for tests, bound to one LiveRoom. The room must be given through
 * of() before the fragment is added, because onCreateView subscribes the presenter to it. The
 * presenter override turns every document, board and media playback into a text entry in calls
 * instead of opening anything. The view listener forwards deletes, permission changes, homework
 * paging and transfer cancels to the room's view models or the presenter. It answers file-pick
 * requests from the pick queue by handing the polled path straight to onUpload.
 */
package com.baijiayun.liveuibase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.roomresponse.LPAllowUploadHomeworkModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareContract;
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareView;
import com.baijiayun.liveuibase.widgets.courseware.CourseManagePresenter;
import com.baijiayun.liveuibase.widgets.courseware.ICourseWareViewListener;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test host of the courseware panel: a room screen's BaseCourseWareView over one LiveRoom. Its
 * host side does what a room screen does with the panel's requests (deletes and permissions
 * through the room, the file picker answering with the files queued in {@link #pick}); opening a
 * document or a media file is recorded in {@link #calls}.
 */
public class CoursewarePanel extends BaseCourseWareView {
    public LiveRoom room;
    /**
     * A copy-on-write list, so the test thread can iterate it while callbacks append entries such
     * as "play doc lesson.pdf".
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** The files the system file picker returns, in order. */
    public final Deque<String> pick = new ArrayDeque<>();

    public static CoursewarePanel of(LiveRoom room) {
        CoursewarePanel panel = new CoursewarePanel();
        panel.room = room;
        return panel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Subscription happens only after the base class has built the view, and it uses the room
        // set by of(). A panel made with the bare constructor would pass null here.
        presenter.subscribe(room);
        return view;
    }

    @Override
    public LiveRoom getLiveRoom() {
        return room;
    }

    @Override
    public void initChildData() {
    }

    @Override
    public BaseCourseWareContract.BaseCourseWarePresenter initPresenter() {
        return new CourseManagePresenter(this) {
            @Override
            public boolean playDoc(LPDocListViewModel.DocModel model) {
                calls.add("play doc " + model.name);
                // Returns true for every document; nothing is opened beyond the log entry.
                return true;
            }

            @Override
            public void playBds(LPDocListViewModel.DocModel model) {
                calls.add("play bds " + model.name);
            }

            @Override
            public void previewDoc(LPDocListViewModel.DocModel model) {
                calls.add("preview doc " + model.name);
            }

            @Override
            public void playMediaCourseware(LPMediaCoursewareModel model) {
                calls.add("play media " + model.name);
            }
        };
    }

    @Override
    public ICourseWareViewListener initCourseWareViewListener() {
        return new ICourseWareViewListener() {
            @Override
            public void onDeleteDoc(String docId, boolean isPPT) {
                room.getDocListVM().deleteDocument(docId);
            }

            @Override
            public void onDeleteMediaCourseware(String fileId) {
                calls.add("delete media " + fileId);
            }

            @Override
            public void onDeleteHomework(String homeworkId) {
                // The delete is made on behalf of a copy of the room's current user, built with
                // LPUploadHomeworkUserModel.copyData.
                presenter.deleteHomework(homeworkId, LPUploadHomeworkUserModel.copyData(room.getCurrentUser()));
            }

            @Override
            public void onPlayImg(LPUploadDocModel model) {
                calls.add("play picture " + model.name);
            }

            @Override
            public void onUpdateAllowUploadHomework(boolean isAllow) {
                room.getDocListVM().requestUpdateAllowUploadHomework(new LPAllowUploadHomeworkModel(isAllow));
            }

            @Override
            public void onDeleteCloudFile(LPCloudFileModel model) {
                room.getCloudFileVM().deleteCloudFile(model.getFileId());
            }

            @Override
            public void onUploadFile(BaseUIConstant.UploadType type) {
                calls.add("pick file for " + type);
                // Takes the oldest queued path. An empty queue yields null, and then the request
                // is only logged. Example: with one document path queued, the call logs "pick file
                // for <type>", uploads that file once and leaves the queue empty; a second request
                // logs again and uploads nothing.
                String path = pick.poll();
                if (path != null) {
                    // The picked file goes back as a one-entry map under the same upload type it
                    // was requested for.
                    onUpload(Collections.singletonMap(type, path));
                }
            }

            @Override
            public void onClose() {
                calls.add("close");
            }

            @Override
            public void onReminderMsg(String msg) {
                calls.add("reminder " + msg);
            }

            @Override
            public void onCancelTransfer(UploadDocModel docModel) {
                presenter.deleteTranslating(docModel);
            }

            @Override
            public void requestLoadNextPage(String keyword) {
                room.getDocListVM().requestNextPageHomework(keyword);
            }

            @Override
            public void onRemindHomeworkSupport() {
                calls.add("homework support reminder");
            }
        };
    }
}
