/*
 * Declares the speak-queue contract in three kinds of members. Synchronous getters return the
 * current state: the apply list, the speakers, the presenter, drawing rights, the mirror sets and
 * the phone camera. Request methods return nothing. Observables deliver changes as they come. A
 * caller reads a snapshot through a getter and subscribes to the matching stream for what follows
 * it. start and destroy are the only lifecycle calls declared, and the interface holds no state of
 * its own.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The speak queue of a room: raised hands (apply list), who publishes audio/video (speak queue),
 * the teacher's answers and remote changes of a speaker's media, the presenter, drawing rights,
 * mirroring, and a phone standing in as a speaker's camera.
 */
public interface SpeakQueueVM {

    void start();

    void destroy();

    // Raised hands
    /** Raises the current user's hand; the listener counts down to the partner's raise-hand timeout. */
    void requestSpeakApply(OnSpeakApplyCountDownListener listener);

    void cancelSpeakApply();

    void agreeSpeakApply(String userId);

    void disagreeSpeakApply(String userId);

    List<IMediaModel> getApplyList();

    Observable<IMediaModel> getObservableOfSpeakApply();

    Observable<IMediaModel> getObservableOfSpeakApplyDeny();

    Observable<IMediaControlModel> getObservableOfSpeakResponse();

    // Speakers
    List<IMediaModel> getSpeakQueueList();

    Observable<IMediaModel> getObservableOfMediaPublish();

    Observable<IMediaControlModel> getObservableOfMediaControl();

    /**
     * Both flags go in one call, so a caller that changes only the video must still pass the
     * audio's current value, and the reverse.
     */
    void controlRemoteSpeak(String userId, boolean videoOn, boolean audioOn);

    /**
     * Declares no return value, so the list of active users can only come back through a stream
     * such as getObservableOfActiveUsers.
     */
    void requestActiveUsers();

    Observable<List<IMediaModel>> getObservableOfActiveUsers();

    // Presenter and mixed streams
    String getPresenter();

    boolean isPresenterUser(IUserModel user);

    Observable<String> getObservableOfPresenterChange();

    boolean isSupportMixStreaming();

    boolean isMixModeOn();

    boolean isMixStreamClass();

    Observable<Boolean> getObservableOfWebrtcMode();

    Observable<String> getObservableOfMixModePresenterChange();

    Observable<IMediaModel> getObservableOfMixModeMediaPublish();

    // Drawing rights
    boolean getDrawingAuth();

    Set<String> getStudentsDrawingAuthSet();

    /** Gives or takes a student's drawing right; returns the request's id. */
    String requestStudentDrawingAuthChange(boolean enable, String userNumber);

    /**
     * Returned as a PublishSubject rather than an Observable, so a holder can also push values
     * into it. A subscriber sees only the values sent after it subscribes.
     */
    PublishSubject<Boolean> getPublishSubjectOfDrawingAuth();

    PublishSubject<Boolean> getPublishSubjectOfStudentDrawingAuth();

    // Mirroring
    Set<String> getHorizontalMirrorModeSet();

    Set<String> getVerticalMirrorModeSet();

    Observable<LPMirrorModeModel> getObservableOfMirrorMode();

    /**
     * Targets one stream of one user by number and stream id. requestMirrorModeAllSwitch takes no
     * user and sets both axes for everyone in one call.
     */
    void requestMirrorModeSwitch(String userNumber, String streamId, boolean horizontalMirror, boolean verticalMirror);

    void requestMirrorModeAllSwitch(boolean horizontalMirror, boolean verticalMirror);

    // A phone as a speaker's camera
    boolean enableAttachPhoneCamera();

    boolean enableAsCamera();

    boolean hasAsCameraUser();

    IMediaModel getAsCameraModel();

    IUserModel getReplacedUser();

    boolean isReplacedUser();

    Observable<Boolean> getObservableOfStopAsCamera();

    /** Whether the room plays its warming-up videos before class (the live-show video panel asks). Added for the live-show screen. */
    boolean enableWarmingUpVideo();
}
