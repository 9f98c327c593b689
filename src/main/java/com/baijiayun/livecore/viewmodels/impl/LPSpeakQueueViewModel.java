/*
 * Keeps the raise-hand list, speak queue, presenter, mix mode, drawing rights and mirror sets in
 * step with the room server, and re-emits each change through its own subjects. start() subscribes
 * every room-server stream on the main thread, so the on* handlers run one at a time and are the
 * only writers of the shared lists, sets and fields. The getters hand out the live collections
 * rather than copies; only the active-user event carries a snapshot. Request methods only send to
 * the room server, and local state changes when the matching message reaches a handler. start()
 * must run before any state fills, and destroy() stops the countdown before the lists are emptied.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomStudentAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomActiveUserListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomActiveUserModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

/**
 * The speak queue, kept from the room server's messages on the main thread. A raised hand waits in
 * the apply list until the teacher answers, the student cancels or the partner's raise-hand
 * timeout runs out (0: no timeout). Who publishes audio or video is the speak queue; a publish
 * with both off takes the user out of it.
 */
public class LPSpeakQueueViewModel extends LPBaseViewModel implements SpeakQueueVM {
    /**
     * Raised hands waiting for an answer, at most one entry per user id because onSpeakApply
     * refuses duplicates. An entry leaves on a deny, a response, a local answer or a publish by
     * the same user. Copy-on-write lets callers iterate a returned list while a handler changes
     * it.
     */
    private final List<IMediaModel> applyList = new CopyOnWriteArrayList<>();
    /**
     * Users now publishing, one entry per user id. A new publish replaces the entry in place, and
     * each active-user list rebuilds the whole list.
     */
    private final List<IMediaModel> speakQueueList = new CopyOnWriteArrayList<>();
    /**
     * User numbers, not ids, of students allowed to draw. Each drawing-rights message replaces the
     * whole set.
     */
    private final Set<String> studentsDrawingAuthSet = new CopyOnWriteArraySet<>();
    /**
     * User numbers whose video is mirrored; onMirrorMode is the only writer of these two sets.
     */
    private final Set<String> horizontalMirrorModeSet = new CopyOnWriteArraySet<>();
    private final Set<String> verticalMirrorModeSet = new CopyOnWriteArraySet<>();
    /**
     * These are PublishSubjects, so a subscriber sees only events emitted after it subscribes. A
     * view that needs the current state must also read the lists or fields.
     */
    private final PublishSubject<IMediaModel> subjectOfSpeakApply = PublishSubject.create();
    private final PublishSubject<IMediaModel> subjectOfSpeakApplyDeny = PublishSubject.create();
    private final PublishSubject<IMediaControlModel> subjectOfSpeakResponse = PublishSubject.create();
    private final PublishSubject<IMediaModel> subjectOfMediaPublish = PublishSubject.create();
    private final PublishSubject<IMediaModel> subjectOfMixModeMediaPublish = PublishSubject.create();
    private final PublishSubject<IMediaControlModel> subjectOfMediaControl = PublishSubject.create();
    private final PublishSubject<List<IMediaModel>> subjectOfActiveUsers = PublishSubject.create();
    private final PublishSubject<String> subjectOfPresenterChange = PublishSubject.create();
    private final PublishSubject<Boolean> subjectOfWebrtcMode = PublishSubject.create();
    private final PublishSubject<String> subjectOfMixModePresenterChange = PublishSubject.create();
    private final PublishSubject<Boolean> subjectOfDrawingAuth = PublishSubject.create();
    private final PublishSubject<Boolean> subjectOfStudentDrawingAuth = PublishSubject.create();
    private final PublishSubject<LPMirrorModeModel> subjectOfMirrorMode = PublishSubject.create();
    private final PublishSubject<Boolean> subjectOfStopAsCamera = PublishSubject.create();
    /**
     * Presenter user id. It may stay null until an active-user list, a presenter change or a
     * mix-mode change names one.
     */
    private String presenter;
    /**
     * Written only by onMixModeChange. It is false before any mix-mode message arrives.
     */
    private boolean mixModeOn;
    /**
     * Whether the current user's number is in the drawing-rights set, as of the last rights
     * message.
     */
    private boolean drawingAuth;
    /**
     * The one running raise-hand countdown. Every new apply, cancel, own response and destroy
     * disposes it first, so two countdowns never run at once.
     */
    private Disposable applyCountDown;

    public LPSpeakQueueViewModel(LPSDKContext context) {
        super(context);
    }

    @Override
    public void start() {
        // Each stream is moved to the main thread so that no two handlers run at the same time.
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfSpeakApply()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onSpeakApply));
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfSpeakApplyDeny()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onSpeakApplyDeny));
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfSpeakResponse()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onSpeakResponse));
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfMediaPublish()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onMediaPublish));
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfMediaRemoteControl()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onMediaControl));
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfActiveUsers()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onActiveUsers));
        // Only the presenter id of the change is passed on.
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfPresenterChange()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(model -> onPresenterChange(model.presenterId)));
        // The mix-mode message carries a JSON object. Its mix_mode and presenter_id members are
        // read here and may be null when absent.
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfMixModeChange()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(model -> onMixModeChange(model.data.get("mix_mode"), model.data.get("presenter_id"))));
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfStudentDrawingAuth()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onStudentDrawingAuth));
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfMirrorMode()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onMirrorMode));
        // Asks once for the active users. The answer arrives later through onActiveUsers and fills
        // the speak queue.
        requestActiveUsers();
        // The room starts over RTC (no mix mode yet): the AV manager joins the RTC room on it.
        subjectOfWebrtcMode.onNext(!mixModeOn);
    }

    /** At class start the speak queue is asked for again (LPGlobalViewModel). */
    public void onClassStart() {
        requestActiveUsers();
    }

    @Override
    public void destroy() {
        // The countdown is held outside compositeDisposable, so it needs its own dispose. The
        // lists are cleared only after the subscriptions are ended.
        LPRxUtils.dispose(applyCountDown);
        super.destroy();
        applyList.clear();
        speakQueueList.clear();
    }

    private LPUserModel currentUser() {
        return getLPSDKContext().getCurrentUser();
    }

    /**
     * Linear scan by user id. TextUtils.equals makes a null id match only a null id. Returns -1
     * when the user is absent.
     */
    private static int indexOfUser(List<IMediaModel> list, String userId) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getUser().getUserId(), userId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes the first entry with that user id and returns it, or returns null when there is
     * none. answerSpeakApply uses that return to tell whether the apply was still pending.
     */
    private static IMediaModel removeUser(List<IMediaModel> list, String userId) {
        int index = indexOfUser(list, userId);
        return index < 0 ? null : list.remove(index);
    }

    // Raised hands

    /** A user raises a hand once: a second apply of the same user is not listed again. */
    private void onSpeakApply(LPMediaModel model) {
        // A message without a user cannot be keyed. A user already listed keeps the first entry,
        // so the subject fires once per raised hand.
        if (model.user == null || indexOfUser(applyList, model.user.getUserId()) >= 0) {
            return;
        }
        // The flag is set on the incoming model, which is the same object stored and emitted.
        model.isHandUp = true;
        applyList.add(model);
        subjectOfSpeakApply.onNext(model);
    }

    private void onSpeakApplyDeny(LPMediaModel model) {
        // The entry is removed if present, and the deny is emitted even for a user who was not
        // listed.
        removeUser(applyList, model.user.getUserId());
        subjectOfSpeakApplyDeny.onNext(model);
    }

    private void onSpeakResponse(LPResRoomMediaControlModel model) {
        removeUser(applyList, model.user.getUserId());
        // Only a response about the current user stops the local countdown. Responses about other
        // users just clear their hands.
        if (TextUtils.equals(model.user.getUserId(), currentUser().getUserId())) {
            LPRxUtils.dispose(applyCountDown);
        }
        subjectOfSpeakResponse.onNext(model);
    }

    @Override
    public void requestSpeakApply(OnSpeakApplyCountDownListener listener) {
        // The apply is sent before the timeout check, so it goes out even when no countdown will
        // run.
        getLPSDKContext().getRoomServer().requestSpeakApply(currentUser());
        // Any earlier countdown is stopped, so a repeated apply restarts the count from the start.
        LPRxUtils.dispose(applyCountDown);
        // A missing partner config counts as no timeout.
        int limit = getLPSDKContext().getPartnerConfig() == null ? 0 : getLPSDKContext().getPartnerConfig().getRaiseHandTimeout();
        if (limit <= 0 || listener == null) {
            return;
        }
        // Example with limit 3: interval emits ticks 0, 1 and 2 a second apart, and take(3) keeps
        // exactly those. The listener gets (1,3), (2,3) and (3,3), and completion calls onTimeOut
        // about three seconds after the apply. Disposing the countdown first (cancel, own
        // response, destroy) means onTimeOut never fires.
        applyCountDown = Observable.interval(1, TimeUnit.SECONDS).take(limit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> listener.onTimeCountDown(tick.intValue() + 1, limit), Throwable::printStackTrace,
                        listener::onTimeOut);
    }

    /** Puts the hand down: told to the room as the user's own refusal. */
    @Override
    public void cancelSpeakApply() {
        LPRxUtils.dispose(applyCountDown);
        // Nothing changes locally here. The hand leaves applyList only when a speak response for
        // this user reaches onSpeakResponse.
        getLPSDKContext().getRoomServer().requestSpeakResponse(currentUser(), false, false, false);
    }

    @Override
    public void agreeSpeakApply(String userId) {
        answerSpeakApply(userId, true);
    }

    @Override
    public void disagreeSpeakApply(String userId) {
        answerSpeakApply(userId, false);
    }

    /** The agreed speaker starts with the microphone on, and the camera as the room sets it. */
    private void answerSpeakApply(String userId, boolean agree) {
        // The entry is removed locally at once, so a second answer for the same user fails the
        // null check and sends nothing. An id that is not in the list also sends nothing.
        IMediaModel apply = removeUser(applyList, userId);
        if (apply == null) {
            return;
        }
        // A refusal sends audio and video off. An agreement turns audio on, and video only when
        // speakCameraTurnOn is 1. Missing room info therefore means the camera stays off.
        boolean videoOn = agree && getLPSDKContext().getRoomInfo() != null && getLPSDKContext().getRoomInfo().speakCameraTurnOn == 1;
        getLPSDKContext().getRoomServer().requestSpeakResponse((LPUserModel) apply.getUser(), agree, agree, videoOn);
    }

    @Override
    public List<IMediaModel> getApplyList() {
        // Returns the live list, not a copy; its contents change as messages arrive.
        return applyList;
    }

    @Override
    public Observable<IMediaModel> getObservableOfSpeakApply() {
        return subjectOfSpeakApply;
    }

    @Override
    public Observable<IMediaModel> getObservableOfSpeakApplyDeny() {
        return subjectOfSpeakApplyDeny;
    }

    @Override
    public Observable<IMediaControlModel> getObservableOfSpeakResponse() {
        return subjectOfSpeakResponse;
    }

    // Speakers

    /**
     * A publish replaces the user's earlier one in the queue; one with audio and video off (and not
     * kept alive) takes the user out. When the user a phone camera stands in for leaves, the phone
     * is told to stop.
     */
    private void onMediaPublish(LPMediaModel model) {
        // A publish also clears any raised hand by the same user.
        String userId = model.user.getUserId();
        removeUser(applyList, userId);
        int index = indexOfUser(speakQueueList, userId);
        // Keep-alive counts as speaking even with both media off. Example: a user at index 2 who
        // publishes with audio off, video off and keep-alive false is removed from index 2. The
        // same user publishing with video on instead replaces index 2, and the order is unchanged.
        if (model.isAudioOn() || model.isVideoOn() || model.isKeepAlive()) {
            if (index >= 0) {
                speakQueueList.set(index, model);
            } else {
                speakQueueList.add(model);
            }
        } else if (index >= 0) {
            speakQueueList.remove(index);
            // The match is by user number, not id. An empty replaceUserNumber means this device
            // stands in for no one, and the check is skipped.
            String replaced = currentUser().replaceUserNumber;
            if (!TextUtils.isEmpty(replaced) && replaced.equals(model.user.getNumber())) {
                subjectOfStopAsCamera.onNext(true);
            }
        }
        // In mix mode the same publish also goes to the mix-mode subject, before the general one.
        if (mixModeOn) {
            subjectOfMixModeMediaPublish.onNext(model);
        }
        subjectOfMediaPublish.onNext(model);
    }

    private void onMediaControl(LPResRoomMediaControlModel model) {
        // Only the audio and video flags of a queued user change here; membership never does. A
        // control with both off therefore leaves the entry in place until a publish removes it.
        // The event is emitted even for a user who is not queued.
        int index = indexOfUser(speakQueueList, model.user.getUserId());
        if (index >= 0) {
            speakQueueList.get(index).setAudioOn(model.isAudioOn());
            speakQueueList.get(index).setVideoOn(model.isVideoOn());
        }
        subjectOfMediaControl.onNext(model);
    }

    private void onActiveUsers(LPResRoomActiveUserListModel model) {
        // The queue is rebuilt, not merged. Anyone missing from the new list drops out, and the
        // order follows the server's list.
        speakQueueList.clear();
        if (model.user_list != null) {
            for (LPResRoomActiveUserModel user : model.user_list) {
                if (user.isAudioOn() || user.isVideoOn() || user.isKeepAlive()) {
                    speakQueueList.add(user);
                }
            }
        }
        // A list without a presenter id keeps the presenter already known.
        if (model.presenterId != null) {
            presenter = model.presenterId;
        }
        // Subscribers get a copy, so later queue changes do not alter what they received.
        subjectOfActiveUsers.onNext(new ArrayList<>(speakQueueList));
    }

    @Override
    public List<IMediaModel> getSpeakQueueList() {
        return speakQueueList;
    }

    @Override
    public Observable<IMediaModel> getObservableOfMediaPublish() {
        return subjectOfMediaPublish;
    }

    @Override
    public Observable<IMediaControlModel> getObservableOfMediaControl() {
        return subjectOfMediaControl;
    }

    /** Turns a speaker's microphone or camera on or off from here. */
    @Override
    public void controlRemoteSpeak(String userId, boolean videoOn, boolean audioOn) {
        // Only a queued speaker can be controlled; an unknown id sends nothing. The local flags
        // change only in onMediaControl.
        int index = indexOfUser(speakQueueList, userId);
        if (index < 0) {
            return;
        }
        // The room server takes audio before video, the reverse of this method's parameter order.
        getLPSDKContext().getRoomServer().requestMediaRemoteControl((LPUserModel) speakQueueList.get(index).getUser(), audioOn, videoOn);
    }

    @Override
    public void requestActiveUsers() {
        getLPSDKContext().getRoomServer().requestActiveUsers();
    }

    @Override
    public Observable<List<IMediaModel>> getObservableOfActiveUsers() {
        return subjectOfActiveUsers;
    }

    // Presenter and mixed streams

    private void onPresenterChange(String presenterId) {
        // A null presenter is stored as null but emitted as an empty string, because RxJava
        // subjects reject null items.
        presenter = presenterId;
        subjectOfPresenterChange.onNext(presenterId == null ? "" : presenterId);
    }

    /** mix_mode 1: the server mixes the speakers into one stream, so RTC mode is off. */
    private void onMixModeChange(JsonElement mixMode, JsonElement presenterId) {
        // A missing mix_mode, or any value other than 1, turns mix mode off. The RTC-mode event is
        // the inverse of mix mode, and it is emitted on every message even when the mode is
        // unchanged.
        mixModeOn = mixMode != null && mixMode.getAsInt() == 1;
        subjectOfWebrtcMode.onNext(!mixModeOn);
        // A missing or JSON-null presenter_id keeps the known presenter. The event then reports
        // that presenter, or an empty string when none is known.
        if (presenterId != null && !presenterId.isJsonNull()) {
            presenter = presenterId.getAsString();
        }
        subjectOfMixModePresenterChange.onNext(presenter == null ? "" : presenter);
    }

    @Override
    public String getPresenter() {
        return presenter;
    }

    @Override
    public boolean isPresenterUser(IUserModel user) {
        // Compares user ids. Returns false when either the user or the known presenter is missing.
        return user != null && presenter != null && presenter.equals(user.getUserId());
    }

    @Override
    public Observable<String> getObservableOfPresenterChange() {
        return subjectOfPresenterChange;
    }

    /** Mixing is possible only in a room over RTC. */
    @Override
    public boolean isSupportMixStreaming() {
        // Missing room info, or a webRTCType of 0, counts as no RTC.
        return getLPSDKContext().getRoomInfo() != null && getLPSDKContext().getRoomInfo().webRTCType != 0;
    }

    @Override
    public boolean isMixModeOn() {
        return mixModeOn;
    }

    @Override
    public boolean isMixStreamClass() {
        // Mix mode counts here only when the room also supports mixing.
        return isSupportMixStreaming() && mixModeOn;
    }

    @Override
    public Observable<Boolean> getObservableOfWebrtcMode() {
        return subjectOfWebrtcMode;
    }

    @Override
    public Observable<String> getObservableOfMixModePresenterChange() {
        return subjectOfMixModePresenterChange;
    }

    @Override
    public Observable<IMediaModel> getObservableOfMixModeMediaPublish() {
        return subjectOfMixModeMediaPublish;
    }

    // Drawing rights

    private void onStudentDrawingAuth(LPReRoomStudentAuthModel model) {
        // The set is replaced, not merged, with the message's list; a missing list empties it.
        studentsDrawingAuthSet.clear();
        if (model.studentsPaintAuth != null) {
            studentsDrawingAuthSet.addAll(model.studentsPaintAuth);
        }
        // Membership is checked by the current user's number. Both subjects receive the same
        // value.
        drawingAuth = studentsDrawingAuthSet.contains(currentUser().getNumber());
        subjectOfStudentDrawingAuth.onNext(drawingAuth);
        subjectOfDrawingAuth.onNext(drawingAuth);
    }

    @Override
    public boolean getDrawingAuth() {
        return drawingAuth;
    }

    @Override
    public Set<String> getStudentsDrawingAuthSet() {
        return studentsDrawingAuthSet;
    }

    /**
     * Only a teacher or assistant changes drawing rights: the whole new set goes to the room and
     * null is returned. For anyone else nothing is sent and the user number comes back.
     */
    @Override
    public String requestStudentDrawingAuthChange(boolean enable, String userNumber) {
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return userNumber;
        }
        LPReRoomStudentAuthModel model = new LPReRoomStudentAuthModel();
        // The request is built on a copy, so the local set changes only when a rights message
        // reaches onStudentDrawingAuth. Example: with the set {a, b}, enabling c sends {a, b, c},
        // and disabling b sends {a}.
        model.studentsPaintAuth = new HashSet<>(studentsDrawingAuthSet);
        if (enable) {
            model.studentsPaintAuth.add(userNumber);
        } else {
            model.studentsPaintAuth.remove(userNumber);
        }
        getLPSDKContext().getRoomServer().requestStudentDrawingAuth(true, model);
        return null;
    }

    @Override
    public PublishSubject<Boolean> getPublishSubjectOfDrawingAuth() {
        return subjectOfDrawingAuth;
    }

    @Override
    public PublishSubject<Boolean> getPublishSubjectOfStudentDrawingAuth() {
        return subjectOfStudentDrawingAuth;
    }

    // Mirroring

    /** A mirroring for all applies to everyone in the speak queue. */
    private void onMirrorMode(LPMirrorModeModel model) {
        // Example: a to-all message with horizontal 1 and vertical 0 adds every queued user's
        // number to the horizontal set and removes it from the vertical set. Users not queued at
        // that moment keep their entries.
        List<String> numbers = new ArrayList<>();
        if (model.isToAll) {
            for (IMediaModel media : speakQueueList) {
                numbers.add(media.getUser().getNumber());
            }
        } else {
            numbers.add(model.userNumber);
        }
        for (String number : numbers) {
            // Any value other than 1 removes the number.
            if (model.horizonMirrorMode == 1) {
                horizontalMirrorModeSet.add(number);
            } else {
                horizontalMirrorModeSet.remove(number);
            }
            if (model.verticalMirrorMode == 1) {
                verticalMirrorModeSet.add(number);
            } else {
                verticalMirrorModeSet.remove(number);
            }
        }
        subjectOfMirrorMode.onNext(model);
    }

    @Override
    public Set<String> getHorizontalMirrorModeSet() {
        return horizontalMirrorModeSet;
    }

    @Override
    public Set<String> getVerticalMirrorModeSet() {
        return verticalMirrorModeSet;
    }

    @Override
    public Observable<LPMirrorModeModel> getObservableOfMirrorMode() {
        return subjectOfMirrorMode;
    }

    @Override
    public void requestMirrorModeSwitch(String userNumber, String streamId, boolean horizontalMirror, boolean verticalMirror) {
        // Only sends the request; the mirror sets change only in onMirrorMode.
        LPMirrorModeModel model = new LPMirrorModeModel();
        model.userNumber = userNumber;
        model.to = streamId;
        model.horizonMirrorMode = horizontalMirror ? 1 : 0;
        model.verticalMirrorMode = verticalMirror ? 1 : 0;
        getLPSDKContext().getRoomServer().requestMirrorMode(model);
    }

    @Override
    public void requestMirrorModeAllSwitch(boolean horizontalMirror, boolean verticalMirror) {
        // No user number or stream is set. On receipt, onMirrorMode applies a to-all message to
        // every queued user.
        LPMirrorModeModel model = new LPMirrorModeModel();
        model.isToAll = true;
        model.horizonMirrorMode = horizontalMirror ? 1 : 0;
        model.verticalMirrorMode = verticalMirror ? 1 : 0;
        getLPSDKContext().getRoomServer().requestMirrorMode(model);
    }

    // A phone as a speaker's camera: its user carries the number of the user it stands in for.

    @Override
    public boolean enableAttachPhoneCamera() {
        // Only a partner config value of 1 enables it; a missing config disables it.
        return getLPSDKContext().getPartnerConfig() != null && getLPSDKContext().getPartnerConfig().enableAttachPhoneCamera == 1;
    }

    /** This device may act as a camera while the user it stands in for is in the speak queue. */
    @Override
    public boolean enableAsCamera() {
        // An empty replaceUserNumber means this device stands in for no one.
        String replaced = currentUser().replaceUserNumber;
        if (TextUtils.isEmpty(replaced)) {
            return false;
        }
        for (IMediaModel media : speakQueueList) {
            if (replaced.equals(media.getUser().getNumber())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasAsCameraUser() {
        return getAsCameraModel() != null;
    }

    @Override
    public IMediaModel getAsCameraModel() {
        // Finds the first queued speaker whose user carries a replaceUserNumber. If several do,
        // only the first is returned.
        for (IMediaModel media : speakQueueList) {
            if (media.getUser() instanceof LPUserModel && !TextUtils.isEmpty(((LPUserModel) media.getUser()).replaceUserNumber)) {
                return media;
            }
        }
        return null;
    }

    /** The speaker whose camera the phone stands in for. */
    @Override
    public IUserModel getReplacedUser() {
        IMediaModel asCamera = getAsCameraModel();
        if (asCamera == null) {
            return null;
        }
        // getAsCameraModel already guarantees this cast and a non-empty number. Returns null when
        // the replaced user is not in the queue.
        String replaced = ((LPUserModel) asCamera.getUser()).replaceUserNumber;
        for (IMediaModel media : speakQueueList) {
            if (replaced.equals(media.getUser().getNumber())) {
                return media.getUser();
            }
        }
        return null;
    }

    @Override
    public boolean isReplacedUser() {
        IUserModel replaced = getReplacedUser();
        // True when the current user is the one a queued camera device stands in for.
        return replaced != null && TextUtils.equals(replaced.getNumber(), currentUser().getNumber());
    }

    @Override
    public Observable<Boolean> getObservableOfStopAsCamera() {
        return subjectOfStopAsCamera;
    }

    /** The room's warming-up setting, as the global view model keeps it. Added for the live-show screen. */
    @Override
    public boolean enableWarmingUpVideo() {
        return getLPSDKContext().getGlobalVM().enableWarmingUpVideo();
    }
}
