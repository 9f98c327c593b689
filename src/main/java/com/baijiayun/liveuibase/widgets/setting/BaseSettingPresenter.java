/*
 * Holds the LiveRoom handed to subscribe and reads or changes that room's recorder and mirror
 * state for its window. unSubscribe clears the room, so the room methods here work only between
 * the two calls. The window creates the presenter through initPresenter and subscribes it in
 * initChildData, and the abstract methods leave screen-specific actions to subclasses.
 */
package com.baijiayun.liveuibase.widgets.setting;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.wrapper.LPRecorder;

import java.util.Set;

/**
 * The room side of a {@link BaseSettingWindow}: the recorder's definitions and the room's mirror
 * sets, read from the room given to {@link #subscribe(LiveRoom)}. What a screen does for the
 * writing board, the local camera and microphone, and whether a student is on stage, is the
 * subclass's (each screen's window makes its own).
 */
public abstract class BaseSettingPresenter {

    protected final BaseSettingWindow view;
    protected LiveRoom liveRoom;

    public BaseSettingPresenter(BaseSettingWindow view) {
        this.view = view;
    }

    public void subscribe(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public void unSubscribe() {
        liveRoom = null;
    }

    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    /** The highest definition the room lets this user publish; LOW when the recorder has none. */
    public LPConstants.LPResolutionType getMaxVideoDefinition() {
        LPRecorder recorder = liveRoom.getRecorder();
        // Both a missing recorder and a recorder with no maximum fall back to LOW, so callers such
        // as getResolutionList never receive null.
        LPConstants.LPResolutionType max = recorder == null ? null : recorder.getMaxVideoDefinition();
        return max == null ? LPConstants.LPResolutionType.LOW : max;
    }

    public LPConstants.LPResolutionType getVideoDefinition() {
        // Unlike the music and beauty methods, this method and setCaptureVideoDefinition expect a
        // recorder to exist.
        return liveRoom.getRecorder().getVideoDefinition();
    }

    /** The recorder's answer: null when taken, else the error (a definition above the maximum). */
    public LPError setCaptureVideoDefinition(LPConstants.LPResolutionType definition) {
        return liveRoom.getRecorder().setCaptureVideoDefinition(definition);
    }

    /** Numbers of the users whose video is mirrored horizontally. */
    public Set<String> getHorizontalMirrorModeSet() {
        // Both mirror sets come from the room's speak-queue view model rather than from the
        // recorder.
        return liveRoom.getSpeakQueueVM().getHorizontalMirrorModeSet();
    }

    public Set<String> getVerticalMirrorModeSet() {
        return liveRoom.getSpeakQueueVM().getVerticalMirrorModeSet();
    }

    public boolean isMusicModeOn() {
        // Reports off when there is no recorder; changeMusicModeOn likewise does nothing without
        // one.
        return liveRoom.getRecorder() != null && liveRoom.getRecorder().isMusicModeOn();
    }

    public void changeMusicModeOn(boolean on) {
        if (liveRoom.getRecorder() != null) {
            liveRoom.getRecorder().changeMusicModeOn(on);
        }
    }

    public boolean isBeautyFilterOn() {
        return liveRoom.getRecorder() != null && liveRoom.getRecorder().isBeautyFilterOn();
    }

    public void changeBeautyFilter(boolean on) {
        // Read once so the null check and the call use the same recorder; with no recorder the
        // request is ignored.
        LPRecorder recorder = liveRoom.getRecorder();
        if (recorder == null) {
            return;
        }
        if (on) {
            recorder.openBeautyFilter();
        } else {
            recorder.closeBeautyFilter();
        }
    }

    /** The writing-board button of the "other" page. */
    public abstract void showBleDialog();

    /** Whether this user (a student) has asked to speak and waits for the answer. */
    public abstract boolean isStudentSpeakApply();

    public abstract void attachLocalVideo();

    public abstract void detachLocalVideo();

    public abstract void attachLocalAudio();
}
