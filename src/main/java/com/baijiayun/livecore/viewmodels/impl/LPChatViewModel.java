/*
 * Keeps a bounded, in-order list of chat messages and turns the chat and room servers' push
 * streams into this view model's own subjects. Outgoing calls build the message content and data
 * and hand them to the chat server. Every inbound handler runs on the Android main thread, so the
 * list, the pinned list and the subjects are changed from one thread. The list is a
 * CopyOnWriteArrayList, so a reader holding it iterates a snapshot. Forbid, translate, report and
 * upload calls go straight to the global view model, the chat server or the web server.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPMessageAtUserModel;
import com.baijiayun.livecore.models.LPMessageDataModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageReferenceModel;
import com.baijiayun.livecore.models.LPMessageRevoke;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.LPRoomForbidChatResult;
import com.baijiayun.livecore.models.LPWhisperListModel;
import com.baijiayun.livecore.models.chatresponse.LPResChatLoginModel;
import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.baijiayun.livecore.models.imodels.IForbidChatModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPReqStickMessageModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.utils.LPChatMessageParser;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import androidx.annotation.Nullable;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * The room's chat: the message list (history from the chat login, then what the chat server
 * sends), sending text, images and emoji to everyone or to one user, withdrawing and pinning
 * messages, and the forbid state kept by the global view model. Received messages are parsed and
 * appended on the main thread before the receive stream fires, so a subscriber finds each one at
 * getMessageCount() - 1.
 */
public class LPChatViewModel extends LPBaseViewModel implements ChatVM {
    /**
     * Number of whispers asked for per page in requestWhisperList.
     */
    private static final int WHISPER_PAGE_SIZE = 30;

    /**
     * Oldest first: new messages are appended and trim drops from index 0, so index order is
     * arrival order. getMessageList hands out this very list, not a copy.
     */
    private final List<IMessageModel> messageList = new CopyOnWriteArrayList<>();
    /**
     * Built once from the room's expressions and shared by parse and emojiData. emojiData reads
     * the type, url and key that its own parseMessage call left behind, so those reads must follow
     * that call directly.
     */
    private final LPChatMessageParser parser;
    private final PublishSubject<IMessageModel> subjectOfReceiveMessage = PublishSubject.create();
    private final PublishSubject<List<IMessageModel>> subjectOfNotifyDataChange = PublishSubject.create();
    private final PublishSubject<LPMessageRevoke> subjectOfMsgRevoke = PublishSubject.create();
    /**
     * A BehaviorSubject keeps the last pinned list, so a late subscriber gets it at once and
     * onMsgRevoke can read and edit it through getValue.
     */
    private final BehaviorSubject<List<IMessageModel>> subjectOfStickyList = BehaviorSubject.create();
    private final PublishSubject<LPWhisperListModel> subjectOfWhisperList = PublishSubject.create();
    /**
     * Upper bound on messageList; setMessagePoolSize clamps it to the range 100 to 1000.
     */
    private int poolSize = 500;

    public LPChatViewModel(LPSDKContext context) {
        super(context);
        parser = new LPChatMessageParser(context.getExpressions());
        LPResChatLoginModel login = context.getChatLoginModel();
        // History from the chat login is parsed and trimmed once, before any live subscription
        // exists, so it sits ahead of every received message.
        if (login != null && login.messageList != null) {
            for (LPMessageModel message : login.messageList) {
                messageList.add(parse(message));
            }
            trim();
        }
        // onBackpressureBuffer keeps every incoming message when the main thread falls behind,
        // rather than letting the stream fail.
        compositeDisposable.add(context.getChatServer().getObservableOfReceiveMessage()
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onReceiveMessage));
        compositeDisposable.add(context.getChatServer().getObservableOfMsgRevoke()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMsgRevoke));
        compositeDisposable.add(context.getChatServer().getObservableOfWhisperList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWhisperList));
        compositeDisposable.add(context.getRoomServer().getObservableOfMessageSticky()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStickyList));
        // Asked only after the sticky subscription above exists, so the answer has a subscriber to
        // reach.
        context.getRoomServer().requestMessageStickyList();
    }

    /**
     * Parses in place and returns the same object, so it can be used inline when adding.
     */
    private LPMessageModel parse(LPMessageModel message) {
        message.parse(parser);
        return message;
    }

    private void trim() {
        // Example: poolSize 500 with 502 messages removes the two at index 0, leaving the newest
        // 500.
        while (messageList.size() > poolSize) {
            messageList.remove(0);
        }
    }

    private void onReceiveMessage(LPMessageModel message) {
        messageList.add(parse(message));
        trim();
        subjectOfReceiveMessage.onNext(message);
    }

    /** A withdrawn message leaves the list (and the pinned list) before the revoke is told. */
    private void onMsgRevoke(LPMessageRevoke revoke) {
        // The pinned list is handled whatever this returns, so a pinned message already trimmed
        // from messageList still leaves the pinned list.
        boolean removed = removeById(messageList, revoke.messageId);
        List<IMessageModel> sticky = subjectOfStickyList.getValue();
        // The pinned list is edited in place and the same instance is emitted again. Its only
        // source is onStickyList, which always builds a CopyOnWriteArrayList.
        if (sticky != null && removeById(sticky, revoke.messageId)) {
            subjectOfStickyList.onNext(sticky);
        }
        // The data-change stream fires only when something left messageList, but the revoke itself
        // is always told, even for an unknown id.
        if (removed) {
            subjectOfNotifyDataChange.onNext(messageList);
        }
        subjectOfMsgRevoke.onNext(revoke);
    }

    /**
     * Removes only the first message whose non-null id equals id and reports whether it did so; a
     * null id matches nothing.
     */
    private static boolean removeById(List<IMessageModel> list, String id) {
        // Removing inside this loop is allowed because both lists passed in are
        // CopyOnWriteArrayLists, whose iterators walk a snapshot.
        for (IMessageModel model : list) {
            if (model.getId() != null && model.getId().equals(id)) {
                return list.remove(model);
            }
        }
        return false;
    }

    /**
     * Whispers are parsed for display but never enter messageList or count against its pool limit.
     */
    private void onWhisperList(LPWhisperListModel model) {
        if (model.messageList != null) {
            for (LPMessageModel message : model.messageList) {
                parse(message);
            }
        }
        subjectOfWhisperList.onNext(model);
    }

    /** "sticky_list" of the pinned messages, or none when the pin is taken off. */
    private void onStickyList(LPJsonModel model) {
        List<IMessageModel> list = new CopyOnWriteArrayList<>();
        JsonElement sticky = model.data == null ? null : model.data.get("sticky_list");
        // The list counts as pinned when data is missing, when is_sticky is absent, or when
        // is_sticky is true; only an explicit false empties it. Example:
        // {"is_sticky":false,"sticky_list":[m1]} emits an empty list.
        boolean isSticky = model.data == null || !model.data.has("is_sticky") || model.data.get("is_sticky").getAsBoolean();
        if (isSticky && sticky != null && sticky.isJsonArray()) {
            for (LPMessageModel message : LPJsonUtils.parseJsonArray(sticky.toString(), LPMessageModel.class)) {
                list.add(parse(message));
            }
        }
        // Always emits, with an empty list when nothing is pinned or sticky_list is missing or not
        // an array.
        subjectOfStickyList.onNext(list);
    }

    /**
     * Width and height are 0 for emoji, which carry no size.
     */
    private LPMessageDataModel newData(String type, String url, String key, int width, int height) {
        LPMessageDataModel data = new LPMessageDataModel();
        data.type = type;
        data.url = url;
        data.key = key;
        data.width = width;
        data.height = height;
        return data;
    }

    private void send(String content, LPMessageDataModel data, IUserModel to, LPMessageReferenceModel reference,
                      Set<LPMessageAtUserModel> atUsers) {
        // Null or empty text is dropped silently. Image and emoji content is never empty, so those
        // messages always go out.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The current user is always the sender, and the fifth argument is always null.
        getLPSDKContext().getChatServer().sendMessage(content, data, getLPSDKContext().getCurrentUser(), to, null,
                reference, atUsers);
    }

    @Override
    public void sendMessage(String message) {
        send(message, null, null, null, null);
    }

    @Override
    public void sendMessage(String message, Set<LPMessageAtUserModel> atUsers) {
        send(message, null, null, null, atUsers);
    }

    @Override
    public void sendMessage(String message, LPMessageReferenceModel reference) {
        send(message, null, null, reference, null);
    }

    @Override
    public void sendMessage(String message, LPMessageReferenceModel reference, Set<LPMessageAtUserModel> atUsers) {
        send(message, null, null, reference, atUsers);
    }

    /** The chat server gives each message its id; messageId names the one sent again. */
    @Override
    public void sendMessage(String message, String messageId) {
        send(message, null, null, null, null);
    }

    @Override
    public void sendMessage(String message, String messageId, Set<LPMessageAtUserModel> atUsers) {
        send(message, null, null, null, atUsers);
    }

    @Override
    public void sendMessage(String message, String messageId, LPMessageReferenceModel reference) {
        send(message, null, null, reference, null);
    }

    @Override
    public void sendMessage(String message, String messageId, LPMessageReferenceModel reference, Set<LPMessageAtUserModel> atUsers) {
        send(message, null, null, reference, atUsers);
    }

    /** An image goes as "[img:url]" with its size in the message data. */
    @Override
    public void sendImageMessage(String url, int width, int height) {
        sendImageMessage(url, width, height, null, null);
    }

    @Override
    public void sendImageMessage(String url, int width, int height, Set<LPMessageAtUserModel> atUser) {
        sendImageMessage(url, width, height, null, atUser);
    }

    @Override
    public void sendImageMessage(String url, int width, int height, LPMessageReferenceModel reference) {
        sendImageMessage(url, width, height, reference, null);
    }

    @Override
    public void sendImageMessage(String url, int width, int height, LPMessageReferenceModel reference, Set<LPMessageAtUserModel> atUser) {
        // Example: url u with width 640 and height 480 sends the content "[img:u]" with data of
        // type "image" holding those sizes.
        send("[img:" + url + "]", newData("image", url, null, width, height), null, reference, atUser);
    }

    /** An emoji goes as "[key]" (or "[name]"), with its key and picture in the message data. */
    @Override
    public void sendEmojiMessage(String emojiName) {
        sendEmojiMessage(emojiName, null, null);
    }

    @Override
    public void sendEmojiMessage(String emojiName, Set<LPMessageAtUserModel> atUser) {
        sendEmojiMessage(emojiName, null, atUser);
    }

    @Override
    public void sendEmojiMessage(String emojiName, LPMessageReferenceModel reference) {
        sendEmojiMessage(emojiName, reference, null);
    }

    @Override
    public void sendEmojiMessage(String emojiName, LPMessageReferenceModel reference, Set<LPMessageAtUserModel> atUser) {
        send(emojiContent(emojiName), emojiData(emojiName), null, reference, atUser);
    }

    private static String emojiContent(String emojiName) {
        // Example: "smile" becomes "[smile]", while "[smile]" is kept as it is.
        return emojiName != null && emojiName.startsWith("[") ? emojiName : "[" + emojiName + "]";
    }

    private LPMessageDataModel emojiData(String emojiName) {
        parser.parseMessage(emojiContent(emojiName));
        // A name the parser does not take for an emoji yields null data; the bracketed text is
        // still sent, with no data attached.
        if (parser.getType() != LPChatMessageParser.TYPE_EMOJI && parser.getType() != LPChatMessageParser.TYPE_EMOJI_WITH_NAME) {
            return null;
        }
        return newData("emoji", parser.getUrl(), parser.getKey(), 0, 0);
    }

    /** A null user sends to everyone. */
    @Override
    public void sendMessageToUser(@Nullable IUserModel to, String message) {
        send(message, null, to, null, null);
    }

    @Override
    public void sendMessageToUser(@Nullable IUserModel to, String text, String messageId) {
        send(text, null, to, null, null);
    }

    @Override
    public void sendImageMessageToUser(@Nullable IUserModel to, String url, int width, int height) {
        send("[img:" + url + "]", newData("image", url, null, width, height), to, null, null);
    }

    @Override
    public void sendEmojiMessageToUser(@Nullable IUserModel to, String emojiName) {
        send(emojiContent(emojiName), emojiData(emojiName), to, null, null);
    }

    @Override
    public List<IExpressionModel> getExpressions() {
        // A new list on every call, so a caller can change it without touching the context's
        // expressions; it is empty when the context has none.
        List<IExpressionModel> list = new ArrayList<>();
        List<LPExpressionModel> expressions = getLPSDKContext().getExpressions();
        if (expressions != null) {
            list.addAll(expressions);
        }
        return list;
    }

    @Override
    public int getMessageCount() {
        return messageList.size();
    }

    @Override
    public List<IMessageModel> getMessageList() {
        return messageList;
    }

    /** null for an index outside the list. */
    @Override
    public IMessageModel getMessage(int i) {
        // Example: with 3 messages, getMessage(3) and getMessage(-1) both return null.
        if (i < 0 || i >= messageList.size()) {
            return null;
        }
        return messageList.get(i);
    }

    @Override
    public Flowable<IMessageModel> getObservableOfReceiveMessage() {
        // BUFFER keeps every message for a slow Flowable subscriber.
        return subjectOfReceiveMessage.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<List<IMessageModel>> getObservableOfNotifyDataChange() {
        // LATEST is enough here because each emission is the whole list, so a slow subscriber
        // needs only the newest one.
        return subjectOfNotifyDataChange.toFlowable(BackpressureStrategy.LATEST);
    }

    /**
     * The same check as LiveRoom.forbidChat: an assistant needs the forbid permission; the global
     * view model then checks the role and tells the room and chat servers. duration in seconds, 0
     * or less lifts the forbid.
     */
    @Override
    public LPError forbidChat(IUserModel user, long minute) {
        // A null adminAuth lets an assistant through; no other role is checked here.
        LPAdminAuthModel adminAuth = getLPSDKContext().getGlobalVM().getAdminAuth();
        if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant
                && adminAuth != null && !adminAuth.forbidAndKick) {
            // Refused before anything is sent to the global view model.
            return LPError.getNewError(-13);
        }
        getLPSDKContext().getGlobalVM().forbidSingleChat(user, minute);
        // null means the request was passed on, not that the servers accepted it.
        return null;
    }

    @Override
    public Observable<IForbidChatModel> getObservableOfForbidChat() {
        // The map only widens each model to IForbidChatModel; the stream itself belongs to the
        // global view model.
        return getLPSDKContext().getGlobalVM().getPublishSubjectForbidChatUser().map(model -> (IForbidChatModel) model);
    }

    @Override
    public Observable<LPMessageTranslateModel> getObservableOfReceiveTranslateMessage() {
        return getLPSDKContext().getChatServer().getObservableOfReceiveTranslateMessage();
    }

    @Override
    public void requestForbidAllChat(boolean forbid) {
        getLPSDKContext().getGlobalVM().requestForbidAllChat(forbid);
    }

    @Override
    public boolean getForbidAllChatStatus() {
        // Reads the TYPE_GROUP status; getForbidStatus asks for any other type.
        return getLPSDKContext().getGlobalVM().getForbidAllStatus(LPConstants.LPForbidChatType.TYPE_GROUP);
    }

    /** Asks the chat server to translate toTrans from src into destLanguage (message messageId). */
    @Override
    public void sendTranslateMessage(String toTrans, String src, String destLanguage, String languageChinese, String messageId, String userName) {
        // The room id and the current user's id are added. messageId goes second, with src and
        // destLanguage last.
        getLPSDKContext().getChatServer().sendTranslateMessage(toTrans, messageId,
                String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getCurrentUser().getUserId(),
                src, destLanguage);
    }

    @Override
    public void requestForbidList() {
        getLPSDKContext().getGlobalVM().requestForbidList();
    }

    @Override
    public Observable<LPResRoomForbidListModel> getObservableOfForbidList() {
        return getLPSDKContext().getGlobalVM().getPublishSubjectForbidList();
    }

    @Override
    public Observable<Boolean> getObservableOfIsSelfChatForbid() {
        return getLPSDKContext().getGlobalVM().getPublishSubjectForbidChatSelf();
    }

    @Override
    public Observable<LPRoomForbidChatResult> getObservableOfForbidAllChatStatus() {
        return getLPSDKContext().getGlobalVM().getObservableOfForbidAllChatStatus();
    }

    @Override
    public boolean getForbidStatus(LPConstants.LPForbidChatType type) {
        return getLPSDKContext().getGlobalVM().getForbidAllStatus(type);
    }

    /** Kept between 100 and 1000 messages; the oldest go first. */
    @Override
    public void setMessagePoolSize(int size) {
        // Example: 50 becomes 100, 5000 becomes 1000 and 300 stays 300. trim then drops the oldest
        // messages at once if the list is already longer.
        poolSize = Math.max(100, Math.min(size, 1000));
        trim();
    }

    @Override
    public void destroy() {
        // The subjects complete after the parent's destroy, so subscribers get onComplete, and a
        // completed subject ignores any later value a handler pushes.
        super.destroy();
        messageList.clear();
        subjectOfReceiveMessage.onComplete();
        subjectOfNotifyDataChange.onComplete();
        subjectOfMsgRevoke.onComplete();
        subjectOfStickyList.onComplete();
        subjectOfWhisperList.onComplete();
    }

    @Override
    public void requestMsgRevoke(String messageId, String from) {
        // The message id and from go to the chat server together with the room id and the current
        // user's id.
        getLPSDKContext().getChatServer().requestMsgRevoke(messageId, from,
                String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getCurrentUser().getUserId());
    }

    @Override
    public Observable<LPMessageRevoke> getObservableOfMsgRevoke() {
        return subjectOfMsgRevoke;
    }

    @Override
    public Observable<List<IMessageModel>> getObservableOfMsgStickyList() {
        return subjectOfStickyList;
    }

    /** Pins the given messages for everyone; an empty list takes the pin off. */
    @Override
    public void requestMsgStickyList(List<IMessageModel> books) {
        // A null list is sent as an empty one, and the flag sent is whether anything is left to
        // pin.
        List<IMessageModel> list = books == null ? new ArrayList<>() : books;
        getLPSDKContext().getRoomServer().requestMessageSticky(
                new LPReqStickMessageModel("message_sticky_trigger", null, list, !list.isEmpty()));
    }

    @Override
    public Observable<Boolean> reportMessage(List<String> members, IMessageModel message) {
        // The members, partner id, room id and current user go with the message to the web server,
        // whose Observable is returned as it is.
        return getLPSDKContext().getWebServer().reportChatMessage(members, getLPSDKContext().getPartnerId(),
                String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getCurrentUser(), message);
    }

    @Override
    public Observable<List<String>> getObservableOfChatQuickReplyList() {
        // The role is sent as the getType value of the current user's LPUserType.
        return getLPSDKContext().getWebServer().getChatQuickReplyList(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getCurrentUser().getType().getType());
    }

    @Override
    public boolean isLiveCanWhisper() {
        // Only the value 1 enables whispers, and a missing partner config disables them.
        return getLPSDKContext().getPartnerConfig() != null && getLPSDKContext().getPartnerConfig().isLiveCanWhisper == 1;
    }

    /**
     * The whispers between the current user and the user numbered role, from message pos on.
     */
    @Override
    public void requestWhisperList(String role, int pos) {
        // Asks for WHISPER_PAGE_SIZE (30) whispers starting at pos, with the current user's number
        // as the other side.
        getLPSDKContext().getChatServer().requestWhisperList(String.valueOf(getLPSDKContext().getRoomInfo().roomId), role,
                getLPSDKContext().getCurrentUser().getNumber(), pos, WHISPER_PAGE_SIZE);
    }

    @Override
    public int getStudentPrivateChatRole() {
        return getLPSDKContext().getRoomInfo().studentPrivateChatRole;
    }

    @Override
    public Observable<LPWhisperListModel> getObservableOfWhisperList() {
        return subjectOfWhisperList;
    }

    @Override
    public boolean enableUserAtUser() {
        // False when the partner config is missing.
        return getLPSDKContext().getPartnerConfig() != null && getLPSDKContext().getPartnerConfig().enableUseAtUser;
    }

    @Override
    public void uploadImageWithProgress(String path, Object customTag, BJProgressCallback listener) {
        // The upload goes with the room id and the room token; customTag and listener are passed
        // along unchanged.
        getLPSDKContext().getWebServer().uploadChatFile(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), path, customTag, listener);
    }
}
