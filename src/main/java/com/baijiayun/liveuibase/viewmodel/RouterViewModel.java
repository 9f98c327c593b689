/*
 * Signals are LiveData holders created once as final fields. The room and the flags are plain
 * fields that are read on demand and notify nobody. LiveData keeps its latest value and delivers
 * it to each observer when it starts observing, so a value set before a part attaches still
 * reaches it, and reaches it again after a configuration change. A part that must act only once
 * has to clear or ignore repeats. Holders start empty, so getValue() returns null until the first
 * set.
 */
package com.baijiayun.liveuibase.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPMessageReferenceModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveuibase.widgets.toolbar.BaseGraphMenuWindow;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;

import kotlin.Pair;

/**
 * The hub a live-class screen's fragments, windows and popups share (one per activity): the
 * entered room, and the signals one part raises for another (open the chat, whisper to a user,
 * quote a message, the drawing tool's picks, the main video and PPT). Each getter hands out the
 * one stored holder, so every caller observes and writes the same object.
 */
public class RouterViewModel extends ViewModel {

    /** The Q&A list's tabs. */
    public enum QATabStatus {
        AllStatus, Published, ToAnswer, ToPublish
    }

    /**
     * Null until setLiveRoom is called; only that setter changes it.
     */
    private LiveRoom liveRoom;
    /**
     * liveEE, inPiP and choosePrivateChatUser are false until they are set.
     */
    private boolean liveEE;
    private boolean inPiP;
    private boolean choosePrivateChatUser;

    /**
     * Boolean holders hold null, not false, before the first set, and unboxing getValue() in Java
     * then throws a NullPointerException.
     */
    private final MutableLiveData<Boolean> action2Chat = new MutableLiveData<>();
    private final MutableLiveData<Boolean> action2ChatBottom = new MutableLiveData<>();
    private final MutableLiveData<Integer> showAtUserReminder = new MutableLiveData<>();
    private final MutableLiveData<String> actionShowSendMessageFragment = new MutableLiveData<>();
    private final MutableLiveData<IUserModel> privateChatUser = new MutableLiveData<>();
    private final MutableLiveData<IUserModel> chooseAtUser = new MutableLiveData<>();
    private final MutableLiveData<Pair<LPMessageReferenceModel, CharSequence>> referenceModel = new MutableLiveData<>();
    private final MutableLiveData<String> sendPictureMessage = new MutableLiveData<>();
    private final MutableLiveData<LPCommandLotteryModel> actionCommandLotteryStart = new MutableLiveData<>();
    private final MutableLiveData<LPLotteryResultModel> action2Lottery = new MutableLiveData<>();
    private final MutableLiveData<Boolean> actionNavigateToMain = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isClassStarted = new MutableLiveData<>();
    private final MutableLiveData<kotlin.Unit> classEnd = new MutableLiveData<>();
    private final MutableLiveData<PPTView> pptViewData = new MutableLiveData<>();
    private final MutableLiveData<String> editTextShape = new MutableLiveData<>();
    private final MutableLiveData<ColorSelectData> drawColorChange = new MutableLiveData<>();
    private final MutableLiveData<BaseGraphMenuWindow.OnShapeChangeModel> drawGraphChange = new MutableLiveData<>();
    private final MutableLiveData<WidthSelectData> drawWidthChange = new MutableLiveData<>();
    private final MutableLiveData<Integer> drawTextSizeChange = new MutableLiveData<>();

    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    /** Whether the screen is the EE (large-class) layout. */
    public boolean isLiveEE() {
        return liveEE;
    }

    public void setLiveEE(boolean liveEE) {
        this.liveEE = liveEE;
    }

    /** Whether the room shows in the picture-in-picture window now. */
    public boolean isInPiP() {
        return inPiP;
    }

    public void setInPiP(boolean inPiP) {
        this.inPiP = inPiP;
    }

    /** The send panel opens on the choice of a user to whisper to. */
    public boolean getChoosePrivateChatUser() {
        return choosePrivateChatUser;
    }

    public void setChoosePrivateChatUser(boolean choosePrivateChatUser) {
        this.choosePrivateChatUser = choosePrivateChatUser;
    }

    /** true: the chat panel is the one shown. */
    public MutableLiveData<Boolean> getAction2Chat() {
        return action2Chat;
    }

    /** Scroll the chat to its last message. */
    public MutableLiveData<Boolean> getAction2ChatBottom() {
        return action2ChatBottom;
    }

    /** The position of the first message that @-mentions the user, -1 for none. */
    public MutableLiveData<Integer> getShowAtUserReminder() {
        return showAtUserReminder;
    }

    /** Open the send-message panel (with this text). */
    public MutableLiveData<String> getActionShowSendMessageFragment() {
        return actionShowSendMessageFragment;
    }

    /** The user chatted with in private, null for the public chat. */
    public MutableLiveData<IUserModel> getPrivateChatUser() {
        // Null also means that nothing has been set yet, so observers cannot tell a return to
        // public chat from no choice made.
        return privateChatUser;
    }

    /** The user picked to @-mention in the message being written. */
    public MutableLiveData<IUserModel> getChooseAtUser() {
        return chooseAtUser;
    }

    /** The message quoted in the next one, with the quote's text. */
    public MutableLiveData<Pair<LPMessageReferenceModel, CharSequence>> getReferenceModel() {
        return referenceModel;
    }

    /** A picture (file path) to send to the chat. */
    public MutableLiveData<String> getSendPictureMessage() {
        return sendPictureMessage;
    }

    /**
     * Each lottery holder carries one livecore model type; this class neither reads nor changes
     * the models.
     */
    public MutableLiveData<LPCommandLotteryModel> getActionCommandLotteryStart() {
        return actionCommandLotteryStart;
    }

    public MutableLiveData<LPLotteryResultModel> getAction2Lottery() {
        return action2Lottery;
    }

    public MutableLiveData<Boolean> getActionNavigateToMain() {
        return actionNavigateToMain;
    }

    /**
     * Named like a boolean getter, but returns the holder; read it with getValue(), which is null
     * until the class state is first set.
     */
    public MutableLiveData<Boolean> isClassStarted() {
        return isClassStarted;
    }

    /**
     * kotlin.Unit carries no data, so only the arrival of a value matters: producers set
     * Unit.INSTANCE and observers react to the call itself.
     */
    public MutableLiveData<kotlin.Unit> getClassEnd() {
        return classEnd;
    }

    /**
     * The PPTView instance itself passes through the holder, so every observer receives the same
     * view object.
     */
    public MutableLiveData<PPTView> getPptViewData() {
        return pptViewData;
    }

    /** The text of the whiteboard text shape being edited. */
    public MutableLiveData<String> getEditTextShape() {
        return editTextShape;
    }

    /**
     * Each drawing-tool pick arrives on its own holder, so a part can follow colour, shape, width
     * or text size alone; the value types come from the toolbar package.
     */
    public MutableLiveData<ColorSelectData> getDrawColorChange() {
        return drawColorChange;
    }

    public MutableLiveData<BaseGraphMenuWindow.OnShapeChangeModel> getDrawGraphChange() {
        return drawGraphChange;
    }

    public MutableLiveData<WidthSelectData> getDrawWidthChange() {
        return drawWidthChange;
    }

    public MutableLiveData<Integer> getDrawTextSizeChange() {
        // An Integer text size, null before the first pick.
        return drawTextSizeChange;
    }

    /** The error that ends the room screen (a refused entry, a kick-out): the screen shows its error page. Added for the live-show screen. */
    private final MutableLiveData<com.baijiayun.livecore.context.LPError> actionShowError = new MutableLiveData<>();

    /** The live-show screen's error signal. */
    public MutableLiveData<com.baijiayun.livecore.context.LPError> getActionShowError() {
        return actionShowError;
    }

    /** The local user may play (audio, video) now: the main video panel starts the local tile. Added for the live-show screen. */
    private final MutableLiveData<Pair<Boolean, Boolean>> notifyLocalPlayableChanged = new MutableLiveData<>();

    /** The live-show screen's local-playable signal. */
    public MutableLiveData<Pair<Boolean, Boolean>> getNotifyLocalPlayableChanged() {
        return notifyLocalPlayableChanged;
    }

    /** The local camera goes on (true) or off (false): the main video panel starts or stops the local tile. Added for the live-show screen. */
    private final MutableLiveData<Boolean> notifyLocalVideoChanged = new MutableLiveData<>();

    /** The live-show screen's local-video signal. */
    public MutableLiveData<Boolean> getNotifyLocalVideoChanged() {
        return notifyLocalVideoChanged;
    }

    /** The item in the main video area (the placeholder while no video is there). Added for the main video panel. */
    private com.baijiayun.liveuibase.speaklist.Switchable mainVideoItem;

    /**
     * mainVideoItem records what fills the main area, while switch2MainVideo and removeMainVideo
     * request a change; setting this field moves no view and notifies nobody.
     */
    public com.baijiayun.liveuibase.speaklist.Switchable getMainVideoItem() {
        return mainVideoItem;
    }

    public void setMainVideoItem(com.baijiayun.liveuibase.speaklist.Switchable mainVideoItem) {
        this.mainVideoItem = mainVideoItem;
    }

    /** An item to put into the main video area. Added for the main video panel. */
    private final MutableLiveData<com.baijiayun.liveuibase.speaklist.Switchable> switch2MainVideo = new MutableLiveData<>();

    /**
     * Observers receive the Switchable itself. Each set reaches active observers, even when the
     * same item is posted again.
     */
    public MutableLiveData<com.baijiayun.liveuibase.speaklist.Switchable> getSwitch2MainVideo() {
        return switch2MainVideo;
    }

    /** An item to take out of the main video area. Added for the main video panel. */
    private final MutableLiveData<com.baijiayun.liveuibase.speaklist.Switchable> removeMainVideo = new MutableLiveData<>();

    /**
     * Set with the item to take out; observers receive it the same way as with switch2MainVideo.
     */
    public MutableLiveData<com.baijiayun.liveuibase.speaklist.Switchable> getRemoveMainVideo() {
        return removeMainVideo;
    }

    /** true: the main video item goes full screen. Added for the main video panel. */
    private final MutableLiveData<Boolean> actionAutoMainVideo2FullScreen = new MutableLiveData<>();

    public MutableLiveData<Boolean> getActionAutoMainVideo2FullScreen() {
        return actionAutoMainVideo2FullScreen;
    }

    /** The presenter's user id when the presenter changes, empty for none. Added for the main video panel. */
    private final MutableLiveData<String> actionPresenterIn = new MutableLiveData<>();

    /**
     * An empty string means no presenter, while null means that nothing has been posted yet, so
     * observers must tell the two apart.
     */
    public MutableLiveData<String> getActionPresenterIn() {
        return actionPresenterIn;
    }

    /** The presenter's user once the presenter's media shows. Added for the main video panel. */
    private final MutableLiveData<IUserModel> showPresenterIn = new MutableLiveData<>();

    /**
     * Unlike actionPresenterIn, this carries the user model rather than an id.
     */
    public MutableLiveData<IUserModel> getShowPresenterIn() {
        return showPresenterIn;
    }

    // Added for the chat panel.
    /** A chat picture the user may save: the save dialog opens for it. Added for the chat panel. */
    private final MutableLiveData<com.baijiayun.liveuibase.widgets.chat.ChatImgSaveModel> showSavePicDialog = new MutableLiveData<>();

    public MutableLiveData<com.baijiayun.liveuibase.widgets.chat.ChatImgSaveModel> getShowSavePicDialog() {
        return showSavePicDialog;
    }

    /** A chat picture the user chose to save: the chat panel writes it to the gallery. Added for the chat panel. */
    private final MutableLiveData<com.baijiayun.liveuibase.widgets.chat.ChatImgSaveModel> saveChatPictureToGallery = new MutableLiveData<>();

    /**
     * The dialog signal and the gallery write share the ChatImgSaveModel type, so the dialog can
     * hand on the picture it was opened with.
     */
    public MutableLiveData<com.baijiayun.liveuibase.widgets.chat.ChatImgSaveModel> getSaveChatPictureToGallery() {
        return saveChatPictureToGallery;
    }

    /** true: the chat shows only the teachers' and assistants' messages, false: all. Added for the chat panel. */
    private final MutableLiveData<Boolean> actionChatFilter = new MutableLiveData<>();

    /**
     * Null before the first post, meaning neither filter has been chosen.
     */
    public MutableLiveData<Boolean> getActionChatFilter() {
        return actionChatFilter;
    }
}
