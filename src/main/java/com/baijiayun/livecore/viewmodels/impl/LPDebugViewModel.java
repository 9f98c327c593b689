/*
 * Passes on the room server's "debug_video" commands meant for the current user as JSON text
 * through a subject that lives as long as this view model. The command subscription is made in the
 * constructor, so commands are heard from then on, and onDestroy ends it before the base cleanup.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

/**
 * Debug commands sent to this user through the room server: a "debug_video" command asks for the
 * state of this user's video, handed on as its data's JSON text.
 */
public class LPDebugViewModel extends LPBaseViewModel {
    private final PublishSubject<String> publishSubjectOfDebugVideo = PublishSubject.create();
    private final Disposable subscriptionOfCommand;

    public LPDebugViewModel(LPSDKContext context) {
        super(context);
        // Only commands that pass isVideoDebugForMe reach the subject, so subscribers never see a
        // null data or another command type.
        subscriptionOfCommand = context.getRoomServer().getObservableOfCommandReceive()
                .filter(this::isVideoDebugForMe)
                .subscribe(model -> publishSubjectOfDebugVideo.onNext(model.data.toString()));
    }

    private boolean isVideoDebugForMe(LPResRoomDebugModel model) {
        // A command with no "to" is for everyone; otherwise the target id must equal the current
        // user's id exactly, so a command naming another user is dropped.
        return model.data != null && "debug_video".equals(model.commandType)
                && (model.to == null || model.to.equals(getLPSDKContext().getCurrentUser().getUserId()));
    }

    public PublishSubject<String> getPublishSubjectOfDebugVideo() {
        return publishSubjectOfDebugVideo;
    }

    public void onDestroy() {
        // Disposing first stops commands from reaching the subject while the base view model is
        // torn down.
        LPRxUtils.dispose(subscriptionOfCommand);
        destroy();
    }
}
