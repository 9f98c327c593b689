/*
 * The chat panel's view model. It listens to the room's chat streams in subscribe() and rebuilds
 * the visible list on each read from one of three sources: the room's messages, only staff
 * messages when filtered, or a private chat's whispers. The current user's pending pictures are
 * appended, and the result is pushed to the panel through LiveData notifications. Which source is
 * used depends on the RouterViewModel's private-chat user, so the same position can refer to
 * different messages after that user changes. Pictures are uploaded one at a time from a queue,
 * and network callbacks are posted back to the main thread so that every list is changed there
 * only. Translations are stored by a key built from sender and time, and forbid state merges the
 * user's own ban with the room-wide ban.
 */
package com.baijiayun.liveuibase.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPWhisperListModel;
import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.liveuibase.base.BaseViewModel;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadingImageModel;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.Unit;
import okhttp3.ResponseBody;

/**
 * The chat panel's messages as the panel shows them: the room's chat, or only the teachers' and
 * assistants' messages (the filter), or in a private chat the whispers with one user (loaded page
 * by page from the chat server, then kept up as they come), each followed by the current user's
 * pictures still uploading. It also recalls, pins, translates and reports messages, uploads and
 * sends pictures, follows the forbid state and the command lottery, and counts unread messages.
 */
public class ChatViewModel extends BaseViewModel {

    /**
     * Who sent the latest message the panel received: the current user (Me) or someone else
     * (Other). None means the panel has not seen one yet or has reset it.
     */
    public enum MsgType {
        None,
        Me,
        Other
    }

    private final RouterViewModel routerViewModel;
    private final MutableLiveData<Unit> notifyDataSetChange = new MutableLiveData<>();
    private final MutableLiveData<Boolean> notifyLoadDataComplete = new MutableLiveData<>();
    private final MutableLiveData<Integer> notifyItemChange = new MutableLiveData<>();
    private final MutableLiveData<Integer> notifyItemInsert = new MutableLiveData<>();
    private final MutableLiveData<List<IMessageModel>> notifyStickyMessage = new MutableLiveData<>();
    private final MutableLiveData<Unit> notifyLotteryEnd = new MutableLiveData<>();
    private final MutableLiveData<Boolean> notifyForbidChat = new MutableLiveData<>();
    private final MutableLiveData<List<LPGroupItem>> onlineUserGroup = new MutableLiveData<>();
    private final MutableLiveData<Integer> redPointNumber = new MutableLiveData<>();
    /**
     * Lookup from bracketed text, such as "[name]", to the expression's image url. The panel uses
     * it to turn typed codes into images.
     */
    private final HashMap<String, String> expressions = new HashMap<>();
    private final List<IExpressionModel> expressionModels = new ArrayList<>();
    /** The whispers with the private chat's user, oldest first. */
    private final List<IMessageModel> whisperList = new ArrayList<>();
    /** The current user's pictures not sent yet, in the order they were picked. */
    private final List<UploadingImageModel> uploadingList = new ArrayList<>();
    /** The private chat's user each picture was picked for. */
    private final Map<UploadingImageModel, IUserModel> uploadTargets = new IdentityHashMap<>();
    /** Translations by message key (sender's user id + send time in ms). */
    private final Map<String, String> translateResults = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MsgType receiveMsgType = MsgType.None;
    /**
     * Counts messages from others since the panel last reset it through setReceivedNewMsgNum.
     */
    private int receivedNewMsgNum;
    /**
     * Set only through setLotterying, when the panel shows a command lottery. Cleared once the
     * current user sends the lottery command.
     */
    private boolean isLotterying;
    private boolean isSelfForbidden;
    private boolean isFilterMessage;
    /**
     * The picture being uploaded now, or null when nothing is uploading. Being non-null is what
     * keeps uploads one at a time.
     */
    @Nullable
    private UploadingImageModel uploading;

    public ChatViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    private LiveRoom getLiveRoom() {
        return routerViewModel.getLiveRoom();
    }

    @Override
    public void subscribe() {
        // The view model outlives the panel's view: a panel made again finds it subscribed.
        if (getCompositeDisposable().size() > 0) {
            return;
        }
        // Each expression is reachable by its name, key and English name in brackets.
        for (IExpressionModel expression : getLiveRoom().getChatVM().getExpressions()) {
            expressionModels.add(expression);
            expressions.put("[" + expression.getName() + "]", expression.getUrl());
            expressions.put("[" + expression.getKey() + "]", expression.getUrl());
            expressions.put("[" + expression.getNameEn() + "]", expression.getUrl());
        }
        // Each change signal only asks the panel to redraw. Up to 1000 pending signals are
        // buffered while the main thread catches up.
        getCompositeDisposable().add(getLiveRoom().getChatVM().getObservableOfNotifyDataChange()
                .onBackpressureBuffer(1000)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> notifyDataSetChange.setValue(Unit.INSTANCE)));
        getCompositeDisposable().add(getLiveRoom().getChatVM().getObservableOfReceiveMessage()
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onReceiveMessage));
        // A recalled message must be removed from the whisper list here, because that list is kept
        // locally. Room messages come from the ChatVM list, which is read fresh each time.
        getCompositeDisposable().add(getLiveRoom().getChatVM().getObservableOfMsgRevoke()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(revoke -> {
                    if (removeById(whisperList, revoke.messageId)) {
                        notifyDataSetChange.setValue(Unit.INSTANCE);
                    }
                }));
        getCompositeDisposable().add(getLiveRoom().getChatVM().getObservableOfMsgStickyList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notifyStickyMessage::setValue));
        getCompositeDisposable().add(getLiveRoom().getChatVM().getObservableOfWhisperList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWhisperList));
        getCompositeDisposable().add(getLiveRoom().getChatVM().getObservableOfReceiveTranslateMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(translate -> {
                    // Stored under the key that translateMessage was given. If the result is
                    // empty, the original content is stored instead.
                    translateResults.put(translate.messageId, TextUtils.isEmpty(translate.result) ? translate.content : translate.result);
                    // Only a message currently visible gets its row refreshed. The stored result
                    // is kept either way and is read when the row is next bound.
                    int position = indexOfKey(translate.messageId);
                    if (position >= 0) {
                        notifyItemChange.setValue(position);
                    }
                }));
        getCompositeDisposable().add(getLiveRoom().getChatVM().getObservableOfIsSelfChatForbid()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(forbidden -> {
                    isSelfForbidden = forbidden;
                    // The input is blocked if either the user's own ban or the room-wide ban is in
                    // force. Each stream stores or reads the other state to combine them.
                    notifyForbidChat.setValue(forbidden || getLiveRoom().getForbidAllChatStatus());
                }));
        getCompositeDisposable().add(getLiveRoom().getChatVM().getObservableOfForbidAllChatStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> notifyForbidChat.setValue(result.isForbid || isSelfForbidden)));
        getCompositeDisposable().add(getLiveRoom().getOnlineUserVM().getObservableOfOnGroupItem()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onlineUserGroup::setValue));
    }

    private void onReceiveMessage(IMessageModel message) {
        IUserModel currentUser = getLiveRoom().getCurrentUser();
        // Messages from other users raise the unread count. The red-point number rises only while
        // the chat is not shown, meaning action2Chat is not TRUE.
        if (!Objects.equals(message.getFrom().getUserId(), currentUser.getUserId())) {
            receiveMsgType = MsgType.Other;
            receivedNewMsgNum++;
            if (!Boolean.TRUE.equals(routerViewModel.getAction2Chat().getValue())) {
                Integer red = redPointNumber.getValue();
                redPointNumber.setValue(red == null ? 1 : red + 1);
            }
        } else {
            receiveMsgType = MsgType.Me;
            if (isLotterying) {
                LPCommandLotteryModel lottery = routerViewModel.getActionCommandLotteryStart().getValue();
                // Sending the lottery command is taking part: once is enough.
                if (lottery != null && Objects.equals(message.getContent(), lottery.command)) {
                    isLotterying = false;
                    notifyLotteryEnd.setValue(Unit.INSTANCE);
                    getLiveRoom().getToolBoxVM().requestCommandLottery(currentUser.getNumber());
                }
            }
        }
        // A live whisper is added to the end of the open private chat. The id check prevents a
        // duplicate if the same message has already arrived in a loaded page.
        if (isPrivateChatMode() && isWhisperWithPrivateChatUser(message) && indexOfId(whisperList, message.getId()) < 0) {
            whisperList.add(message);
        }
        notifyDataSetChange.setValue(Unit.INSTANCE);
    }

    private boolean isWhisperWithPrivateChatUser(IMessageModel message) {
        IUserModel other = routerViewModel.getPrivateChatUser().getValue();
        String me = getLiveRoom().getCurrentUser().getUserId();
        // Outside a private chat, and for non-private messages, the answer is always false.
        if (other == null || !message.isPrivateChat()) {
            return false;
        }
        String from = message.getFrom().getUserId();
        // Matches either direction between the two users: from the other user to me, or from me to
        // the other user.
        return (Objects.equals(from, other.getUserId()) && Objects.equals(message.getTo(), me))
                || (Objects.equals(from, me) && Objects.equals(message.getTo(), other.getUserId()));
    }

    /** A page of whispers, oldest first: those not listed yet go before the ones listed. */
    private void onWhisperList(LPWhisperListModel model) {
        List<IMessageModel> older = new ArrayList<>();
        if (model.messageList != null) {
            for (LPMessageModel message : model.messageList) {
                // Skips messages already listed and messages with any other user. Pages loaded
                // after switching users therefore never mix chats.
                if (indexOfId(whisperList, message.getId()) < 0 && isWhisperWithPrivateChatUser(message)) {
                    older.add(message);
                }
            }
        }
        // Puts the older messages in front. For example, with list [m5, m6] and page [m3, m4, m5],
        // the list becomes [m3, m4, m5, m6].
        whisperList.addAll(0, older);
        // True tells the panel that messages were added. False, an empty or duplicate-only page,
        // tells it there is no more history.
        notifyLoadDataComplete.setValue(!older.isEmpty());
        notifyDataSetChange.setValue(Unit.INSTANCE);
    }

    // ------------------------------------------------------------------ the list shown

    /** The messages shown now: the room's, the teachers' only, or the private chat's, then the pictures uploading. */
    private List<IMessageModel> shownMessages() {
        // Built anew on every call from the current source, so positions stay consistent with the
        // panel's latest notification. Each call costs a full pass over the messages.
        List<IMessageModel> list = new ArrayList<>();
        if (isPrivateChatMode()) {
            list.addAll(whisperList);
        } else {
            for (IMessageModel message : getLiveRoom().getChatVM().getMessageList()) {
                if (!isFilterMessage || isFromTeacherOrAssistant(message)) {
                    list.add(message);
                }
            }
        }
        // Pending pictures are hidden while filtering. Otherwise they follow the messages, so the
        // newest pending picture is always last.
        if (!isFilterMessage) {
            IUserModel other = routerViewModel.getPrivateChatUser().getValue();
            for (UploadingImageModel model : uploadingList) {
                // A picture shows only in the chat it was picked for: a null target means the room
                // chat, and a user id means that private chat.
                if (Objects.equals(model.getTo(), other == null ? null : other.getUserId())) {
                    list.add(model);
                }
            }
        }
        return list;
    }

    private static boolean isFromTeacherOrAssistant(IMessageModel message) {
        LPConstants.LPUserType type = message.getFrom() == null ? null : message.getFrom().getType();
        return type == LPConstants.LPUserType.Teacher || type == LPConstants.LPUserType.Assistant;
    }

    public int getCount() {
        return shownMessages().size();
    }

    public IMessageModel getMessage(int position) {
        // Throws for a position outside 0..getCount()-1, the list rebuilt at this call.
        return shownMessages().get(position);
    }

    public boolean isPrivateChatMode() {
        // A private-chat user being set is what switches every list read to the whisper list.
        return routerViewModel.getPrivateChatUser().getValue() != null;
    }

    /** Only the teachers' and assistants' messages (true) or all (false). */
    public void setFilterMessage(boolean filterMessage) {
        this.isFilterMessage = filterMessage;
    }

    public boolean isFilterMessage() {
        return isFilterMessage;
    }

    // ------------------------------------------------------------------ private chat

    /** Starts the private chat's list again from its newest page. */
    public void loadFirstWhisperList() {
        // Clears first, so the page that arrives is the whole list, and requests from offset 0.
        whisperList.clear();
        IUserModel other = routerViewModel.getPrivateChatUser().getValue();
        if (other != null) {
            getLiveRoom().getChatVM().requestWhisperList(other.getNumber(), 0);
        }
    }

    /** The private chat's next older page. */
    public void loadMoreWhisperList() {
        IUserModel other = routerViewModel.getPrivateChatUser().getValue();
        if (other == null) {
            notifyLoadDataComplete.setValue(false);
            return;
        }
        // The offset is the number of whispers already held. With 20 listed, the next page starts
        // at 20.
        getLiveRoom().getChatVM().requestWhisperList(other.getNumber(), whisperList.size());
    }

    // ------------------------------------------------------------------ recall, pin, report, translate

    /**
     * What the message menu offers: 1 recall (one's own message), 2 delete (a teacher's or
     * assistant's on another's message; an assistant not on a teacher's), 0 neither.
     */
    public int getRecallStatus(IMessageModel message) {
        // Pending pictures and messages without an id cannot be recalled or deleted.
        if (message instanceof UploadingImageModel || TextUtils.isEmpty(message.getId())) {
            return 0;
        }
        IUserModel me = getLiveRoom().getCurrentUser();
        // Recall is offered by number, so a message sent by the same account from another session
        // still counts as one's own.
        if (Objects.equals(message.getFrom().getNumber(), me.getNumber())) {
            return 1;
        }
        // A teacher may delete anyone's message.
        if (me.getType() == LPConstants.LPUserType.Teacher) {
            return 2;
        }
        // Assistants and group staff may delete everything except a teacher's message. For
        // example, an assistant gets 2 on a student's message and 0 on a teacher's.
        if ((me.getType() == LPConstants.LPUserType.Assistant || getLiveRoom().isGroupTeacherOrAssistant())
                && message.getFrom().getType() != LPConstants.LPUserType.Teacher) {
            return 2;
        }
        return 0;
    }

    /** Withdraws the message for everyone (the chat server tells the room). */
    public void reCallMessage(IMessageModel message) {
        getLiveRoom().getChatVM().requestMsgRevoke(message.getId(), message.getFrom().getUserId());
    }

    /** Pins these messages for everyone (an empty list takes the pin off). */
    public void stickyMessage(List<? extends IMessageModel> messages) {
        // Sends a copy, so later changes to the caller's list do not affect the request.
        getLiveRoom().getChatVM().requestMsgStickyList(new ArrayList<>(messages));
    }

    /** Sends the report with its reasons; a failure is shown. */
    public void reportMessage(Context context, List<String> reasons, IMessageModel message) {
        // Nothing is done on success. The subscription is disposed with the view model if the
        // answer comes after the screen is closed.
        getCompositeDisposable().add(getLiveRoom().getChatVM().reportMessage(reasons, message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> {
                }, error -> Toast.makeText(context, String.valueOf(error.getMessage()), Toast.LENGTH_SHORT).show()));
    }

    /** Asks for a translation of text from language from into to; messageId is the message's key. */
    public void translateMessage(String text, String messageId, String from, String to) {
        getLiveRoom().getChatVM().sendTranslateMessage(text, from, to, "", messageId, getLiveRoom().getCurrentUser().getName());
    }

    @Nullable
    public String getTranslateResult(int position) {
        // Returns null for a position outside the current list instead of throwing.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return translateResults.get(keyOf(getMessage(position)));
    }

    public void removeTranslateResult(IMessageModel message) {
        translateResults.remove(keyOf(message));
    }

    private static String keyOf(IMessageModel message) {
        // Sender's user id followed by the send time in ms, with 0 when the time is missing. For
        // example, user "u1" at 5000 gives "u15000", and with no time it gives "u10".
        return message.getFrom().getUserId() + (message.getTime() == null ? 0 : message.getTime().getTime());
    }

    private int indexOfKey(String key) {
        List<IMessageModel> shown = shownMessages();
        for (int i = 0; i < shown.size(); i++) {
            if (Objects.equals(keyOf(shown.get(i)), key)) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfId(List<? extends IMessageModel> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            // A null id never matches, so messages without ids are never treated as duplicates.
            if (id != null && id.equals(list.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    private static boolean removeById(List<? extends IMessageModel> list, String id) {
        int index = indexOfId(list, id);
        if (index >= 0) {
            list.remove(index);
        }
        return index >= 0;
    }

    /** Whether a whisper to the teacher is allowed while everyone is forbidden to chat. */
    public boolean canWhisperTeacherInForbidAllMode() {
        // The partner setting allows it only when it is exactly 1. A missing config means no.
        return getLiveRoom().getPartnerConfig() != null && getLiveRoom().getPartnerConfig().canWisperTeacherInForbidAllMode == 1;
    }

    public boolean isSelfForbidden() {
        return isSelfForbidden;
    }

    // ------------------------------------------------------------------ pictures

    /**
     * Sends the picture at this path: it shows in the list at once, uploads in turn, and once up
     * goes to the chat (or to the private chat's user) as an image message.
     */
    public void sendImageMessage(String path) {
        IUserModel other = routerViewModel.getPrivateChatUser().getValue();
        // Records the target when the picture is picked, so a later switch of chats does not
        // change where it is sent.
        UploadingImageModel picked = new UploadingImageModel(path, getLiveRoom().getCurrentUser(), other == null ? null : other.getUserId());
        uploadingList.add(picked);
        if (other != null) {
            // Keyed by object identity, so each picked picture keeps its own target whatever
            // UploadingImageModel's equals does.
            uploadTargets.put(picked, other);
        }
        if (!isFilterMessage) {
            // The new picture is the last visible row. With 10 messages it is inserted at 10,
            // which is getCount() − 1 = 11 − 1.
            notifyItemInsert.setValue(getCount() - 1);
        }
        uploadNext();
    }

    /** Uploads again the pictures whose upload failed. */
    public void continueUploadQueue() {
        for (UploadingImageModel model : uploadingList) {
            // Only failed pictures are retried. Pictures still waiting keep their status, and the
            // one in flight is untouched.
            if (model.getStatus() == UploadingImageModel.STATUS_UPLOAD_FAILED) {
                model.setStatus(UploadingImageModel.STATUS_UPLOADING);
            }
        }
        notifyDataSetChange.setValue(Unit.INSTANCE);
        uploadNext();
    }

    private void uploadNext() {
        // One upload at a time: the next one starts only from onUploaded.
        if (uploading != null) {
            return;
        }
        // Picks the oldest picture still marked uploading, so pictures go out in the order they
        // were picked.
        for (UploadingImageModel model : uploadingList) {
            if (model.getStatus() == UploadingImageModel.STATUS_UPLOADING) {
                uploading = model;
                upload(model);
                return;
            }
        }
    }

    private void upload(UploadingImageModel model) {
        getLiveRoom().getChatVM().uploadImageWithProgress(model.getUrl(), model, new BJProgressCallback() {
            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onFailure(HttpException e) {
                // The callbacks run off the main thread. Posting moves every list and state change
                // to the main thread.
                mainHandler.post(() -> onUploaded(model, null));
            }

            @Override
            public void onResponse(BJResponse response) {
                LPUploadDocModel uploaded = null;
                try {
                    ResponseBody body = response.getResponse().body();
                    // An empty or unreadable body, an errNo other than 0, or missing data all
                    // leave uploaded null, which counts as a failure.
                    LPShortResult<?> result = LPJsonUtils.parseString(body == null ? "" : body.string(), LPShortResult.class);
                    if (result != null && result.errNo == 0 && result.data != null) {
                        uploaded = LPJsonUtils.parseJsonObject((JsonObject) result.data, LPUploadDocModel.class);
                    }
                } catch (Exception ignored) {
                    // an answer that can't be read is a failed upload
                }
                // The lambda needs an effectively final copy of the result.
                LPUploadDocModel done = uploaded;
                mainHandler.post(() -> onUploaded(model, done));
            }
        });
    }

    private void onUploaded(UploadingImageModel model, @Nullable LPUploadDocModel uploaded) {
        // Cleared first so that uploadNext at the end can start the next picture, whatever this
        // one's outcome.
        uploading = null;
        // A picture no longer in the queue is ignored, but the queue still moves on.
        if (!uploadingList.contains(model)) {
            return;
        }
        if (uploaded == null || TextUtils.isEmpty(uploaded.url)) {
            model.setStatus(UploadingImageModel.STATUS_UPLOAD_FAILED);
            // Only visible rows are refreshed. A failed picture picked in another chat is marked
            // but not redrawn here.
            int index = shownMessages().indexOf(model);
            if (index >= 0) {
                notifyItemChange.setValue(index);
            }
        } else {
            // The picture leaves the pending list before it is sent; it will come back as a normal
            // chat message.
            uploadingList.remove(model);
            IUserModel other = uploadTargets.remove(model);
            // Sent privately only if the picture still has a recorded target with the same id it
            // was picked for. Otherwise it goes to the room chat.
            if (model.isPrivateChat() && other != null && Objects.equals(other.getUserId(), model.getTo())) {
                getLiveRoom().getChatVM().sendImageMessageToUser(other, uploaded.url, uploaded.width, uploaded.height);
            } else {
                getLiveRoom().getChatVM().sendImageMessage(uploaded.url, uploaded.width, uploaded.height);
            }
            notifyDataSetChange.setValue(Unit.INSTANCE);
        }
        // Continues with the next queued picture after both success and failure. A failed picture
        // is skipped until continueUploadQueue marks it uploading again.
        uploadNext();
    }

    // ------------------------------------------------------------------ state read by the panel

    public MutableLiveData<Unit> getNotifyDataSetChange() {
        return notifyDataSetChange;
    }

    public MutableLiveData<Boolean> getNotifyLoadDataComplete() {
        return notifyLoadDataComplete;
    }

    public MutableLiveData<Integer> getNotifyItemChange() {
        return notifyItemChange;
    }

    public MutableLiveData<Integer> getNotifyItemInsert() {
        return notifyItemInsert;
    }

    public MutableLiveData<List<IMessageModel>> getNotifyStickyMessage() {
        return notifyStickyMessage;
    }

    public MutableLiveData<Unit> getNotifyLotteryEnd() {
        return notifyLotteryEnd;
    }

    public MutableLiveData<Boolean> getNotifyForbidChat() {
        return notifyForbidChat;
    }

    public MutableLiveData<List<LPGroupItem>> getOnlineUserGroup() {
        return onlineUserGroup;
    }

    public MutableLiveData<Integer> getRedPointNumber() {
        return redPointNumber;
    }

    public HashMap<String, String> getExpressions() {
        return expressions;
    }

    public List<IExpressionModel> getExpressionModels() {
        return expressionModels;
    }

    public MsgType getReceiveMsgType() {
        return receiveMsgType;
    }

    /**
     * The panel resets this once it has acted on the latest message.
     */
    public void setReceiveMsgType(MsgType receiveMsgType) {
        this.receiveMsgType = receiveMsgType;
    }

    public int getReceivedNewMsgNum() {
        return receivedNewMsgNum;
    }

    public void setReceivedNewMsgNum(int receivedNewMsgNum) {
        this.receivedNewMsgNum = receivedNewMsgNum;
    }

    public boolean isLotterying() {
        return isLotterying;
    }

    /**
     * Setting true makes the current user's next message equal to the lottery command end the
     * lottery.
     */
    public void setLotterying(boolean lotterying) {
        isLotterying = lotterying;
    }
}
