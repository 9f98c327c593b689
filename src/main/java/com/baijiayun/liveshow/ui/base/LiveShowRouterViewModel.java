/*
 * Holds the shared observable state for a live-show screen. Each field is a MutableLiveData that
 * one component sets and others observe, so components pass counts, models and show or close
 * requests through this object instead of holding references to one another. Every LiveData is
 * built with no initial value, so getValue() returns null until something posts to it. Two plain
 * fields sit beside them, an audio flag and a click time in milliseconds, and changing them
 * notifies no one.
 */
package com.baijiayun.liveshow.ui.base;

import androidx.lifecycle.MutableLiveData;

import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class LiveShowRouterViewModel extends RouterViewModel {

    /**
     * Carries an IUserModel rather than a Boolean, so observers receive the user object that was
     * posted, and null before the first post.
     */
    @NotNull
    private final MutableLiveData<IUserModel> isTeacherIn = new MutableLiveData<IUserModel>();

    @NotNull
    private final MutableLiveData<Boolean> shouldShowTecSupport = new MutableLiveData<Boolean>();
    @NotNull
    private final MutableLiveData<Integer> userCount = new MutableLiveData<Integer>();
    @NotNull
    private final MutableLiveData<Integer> giftCount = new MutableLiveData<Integer>();
    @NotNull
    private final MutableLiveData<Integer> actionLiveLikeCount = new MutableLiveData<Integer>();
    @NotNull
    private final MutableLiveData<LPLiveGiftModel> actionLiveGiftSend = new MutableLiveData<LPLiveGiftModel>();
    @NotNull
    private final MutableLiveData<Boolean> actionProductVisible = new MutableLiveData<Boolean>();

    /**
     * Unlike the final fields above, this channel and the five after it can be replaced through
     * setters. An observer stays attached to the instance it registered on, so a replacement made
     * after observing leaves it watching the old object. Setters must therefore run before any
     * observer attaches.
     */
    @NotNull
    private MutableLiveData<Integer> speakStatus = new MutableLiveData<Integer>();

    /**
     * Typed as Unit, so a post here carries no data and the post itself is the signal.
     */
    @NotNull
    private MutableLiveData<Unit> updateTeacherSpeakButton = new MutableLiveData();

    @NotNull
    private MutableLiveData<Integer> speakApplyCount = new MutableLiveData();

    @NotNull
    private MutableLiveData<String> speakMessage = new MutableLiveData<String>();

    @NotNull
    private MutableLiveData<Boolean> showHeaderContainer = new MutableLiveData<Boolean>();

    @NotNull
    private MutableLiveData<IMediaModel> showStudentVideoMenu = new MutableLiveData();

    @NotNull
    private final MutableLiveData<Boolean> actionCloseShopFragment = new MutableLiveData();

    @NotNull
    private final MutableLiveData<Boolean> switchFullScreen = new MutableLiveData();

    /**
     * This channel and the next two Unit channels act as triggers with no payload. LiveData still
     * hands the last posted value to an observer that starts observing later, so a late observer
     * can receive an earlier trigger once.
     */
    @NotNull
    private final MutableLiveData<Unit> showSettingFragment = new MutableLiveData();

    @NotNull
    private final MutableLiveData<Unit> showShareFragment = new MutableLiveData();

    @NotNull
    private final MutableLiveData<Unit> showCdnFragment = new MutableLiveData();

    /**
     * Posting a kotlin.Pair lets one update carry both the flag and the LPRedPacketModel, so an
     * observer never sees one of them without the other.
     */
    @NotNull
    private final MutableLiveData<kotlin.Pair<Boolean, LPRedPacketModel>> showRedPacketFragment = new MutableLiveData();

    @NotNull
    private final MutableLiveData<Unit> showRedPacketWindow = new MutableLiveData();

    /**
     * Plain fields rather than LiveData. Reading one returns the last value set, but a change
     * reaches no observer, so callers have to read them through the getters when needed.
     */
    private boolean onlyAudio=false;
    /**
     * Starts at 0. A difference taken against the current clock before the first set therefore
     * measures from the epoch and comes out very large.
     */
    private long lastClickTimeMillis=0;

    @NotNull
    public final MutableLiveData<IUserModel> isTeacherIn() {
        return this.isTeacherIn;
    }

    @NotNull
    public final MutableLiveData<Boolean> getShouldShowTecSupport() {
        return this.shouldShowTecSupport;
    }

    @NotNull
    public final MutableLiveData<Integer> getUserCount() {
        return this.userCount;
    }

    @NotNull
    public final MutableLiveData<Integer> getGiftCount() {
        return this.giftCount;
    }

    @NotNull
    public final MutableLiveData<Integer> getActionLiveLikeCount() {
        return this.actionLiveLikeCount;
    }

    @NotNull
    public final MutableLiveData<LPLiveGiftModel> getActionLiveGiftSend() {
        return this.actionLiveGiftSend;
    }

    @NotNull
    public final MutableLiveData<Boolean> getActionProductVisible() {
        return this.actionProductVisible;
    }

    @NotNull
    public final MutableLiveData<Integer> getSpeakStatus() {
        return this.speakStatus;
    }

    /**
     * Replaces the whole holder instead of posting a value, which detaches existing observers as
     * described on speakStatus.
     */
    public final void setSpeakStatus(@NotNull MutableLiveData<Integer> speakStatus) {
        this.speakStatus = speakStatus;
    }

    @NotNull
    public final MutableLiveData<Unit> getUpdateTeacherSpeakButton() {
        return this.updateTeacherSpeakButton;
    }

    public final void setUpdateTeacherSpeakButton(@NotNull MutableLiveData<Unit> updateTeacherSpeakButton) {
        this.updateTeacherSpeakButton = updateTeacherSpeakButton;
    }

    @NotNull
    public final MutableLiveData<Integer> getSpeakApplyCount() {
        return this.speakApplyCount;
    }

    public final void setSpeakApplyCount(@NotNull MutableLiveData<Integer> speakApplyCount) {
        this.speakApplyCount = speakApplyCount;
    }

    @NotNull
    public final MutableLiveData<String> getSpeakMessage() {
        return this.speakMessage;
    }

    public final void setSpeakMessage(@NotNull MutableLiveData<String> speakMessage) {
        this.speakMessage = speakMessage;
    }

    @NotNull
    public final MutableLiveData<Boolean> getShowHeaderContainer() {
        return this.showHeaderContainer;
    }

    public final void setShowHeaderContainer(@NotNull MutableLiveData<Boolean> showHeaderContainer) {
        this.showHeaderContainer = showHeaderContainer;
    }

    @NotNull
    public final MutableLiveData<IMediaModel> getShowStudentVideoMenu() {
        return this.showStudentVideoMenu;
    }

    public final void setShowStudentVideoMenu(@NotNull MutableLiveData<IMediaModel> showStudentVideoMenu) {
        this.showStudentVideoMenu = showStudentVideoMenu;
    }

    @NotNull
    public final MutableLiveData<Boolean> getActionCloseShopFragment() {
        return this.actionCloseShopFragment;
    }

    @NotNull
    public final MutableLiveData<Boolean> getSwitchFullScreen() {
        return this.switchFullScreen;
    }

    @NotNull
    public final MutableLiveData<Unit> getShowSettingFragment() {
        return this.showSettingFragment;
    }

    @NotNull
    public final MutableLiveData<Unit> getShowShareFragment() {
        return this.showShareFragment;
    }

    @NotNull
    public final MutableLiveData<Unit> getShowCdnFragment() {
        return this.showCdnFragment;
    }

    @NotNull
    public final MutableLiveData<kotlin.Pair<Boolean, LPRedPacketModel>> getShowRedPacketFragment() {
        return this.showRedPacketFragment;
    }

    @NotNull
    public final MutableLiveData<Unit> getShowRedPacketWindow() {
        return showRedPacketWindow;
    }

    public final boolean getOnlyAudio() {
        return onlyAudio;
    }

    /**
     * Flipping this flag does not notify anyone; code that depends on it must read it again after
     * the change.
     */
    public final void setOnlyAudio(boolean onlyAudio) {
        this.onlyAudio = onlyAudio;
    }

    public final long getLastClickTimeMillis() {
        return lastClickTimeMillis;
    }

    /**
     * Stores the value exactly as given, with no check that it is non-negative or later than the
     * value it replaces.
     */
    public final void setLastClickTimeMillis(long lastClickTimeMillis) {
        this.lastClickTimeMillis = lastClickTimeMillis;
    }
}
