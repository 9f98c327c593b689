/*
 * Mirrors the room's chat into a list that the panel reads by position, and turns the panel's
 * actions into calls on the room's ChatVM. setRouter must come before subscribe. subscribe fills
 * the expression map and the list from ChatVM, then adds main-thread subscriptions that insert,
 * remove or report changes. Every change to the list is followed by a notify on the view at the
 * same index. A picture send adds an UploadingImageModel at once and uploads it, and the room's
 * echo of the sent picture later takes its place. unSubscribe and destroy drop the subscriptions
 * and any upload result still waiting for the main thread.
 */
package com.baijiayun.groupclassui.chat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadingImageModel;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The chat panel's presenter. It keeps the panel's list: the room's messages (less those the
 * filter listener leaves out), the pictures still uploading and a line for each user coming in or
 * going out; it sends text, emoji and pictures, recalls, reports, translates and forbids chat
 * through the room's chat, and tells the panel what changed.
 */
public class ChatPresenter implements BasePresenter {
    /**
     * Separates a message's own text from its translation inside the stored content; the text
     * before the first marker is always the original.
     */
    private static final String TRANSLATE_MARKER = "-@translate@-";

    private IChatContract.View view;
    private final Context context;
    private IRouter router;
    /**
     * The panel's data: index i here is position i in the view, so every add or remove is paired
     * with a notify at that same index.
     */
    private final List<IMessageModel> messages = new ArrayList<>();
    private final Map<String, String> expressions = new HashMap<>();
    private OnChatFilterListener onChatFilterListener;
    /**
     * Cleared rather than disposed on unSubscribe, so a later subscribe can add to it again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Brings upload results onto the main thread; destroy removes any post that has not run yet.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ChatPresenter(IChatContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void setRouter(IRouter router) {
        this.router = router;
    }

    /**
     * The room is looked up through the router on every call, so this needs setRouter to have been
     * called first.
     */
    private ChatVM chatVM() {
        return router.getLiveRoom().getChatVM();
    }

    @Override
    public void subscribe() {
        // Both collections are rebuilt from scratch, so a repeated subscribe keeps no stale
        // entries. Each expression is reachable two ways: key a and name b give "[a]" and "[b]",
        // both mapping to the same URL.
        expressions.clear();
        for (IExpressionModel expression : chatVM().getExpressions()) {
            expressions.put("[" + expression.getKey() + "]", expression.getUrl());
            expressions.put("[" + expression.getName() + "]", expression.getUrl());
        }
        // The filter listener is applied here, so it has to be set before subscribe to keep
        // filtered messages out of the starting list.
        messages.clear();
        for (IMessageModel message : chatVM().getMessageList()) {
            if (isShown(message)) {
                messages.add(message);
            }
        }
        // Every subscription observes on the main thread, where the panel's own calls also change
        // the list, so the list is only ever touched from one thread.
        disposables.add(chatVM().getObservableOfReceiveMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMessageReceived));
        disposables.add(chatVM().getObservableOfMsgRevoke()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(revoke -> removeMessage(revoke.messageId)));
        disposables.add(chatVM().getObservableOfForbidAllChatStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> view.notifyForbidStatus(result.isForbid)));
        disposables.add(chatVM().getObservableOfReceiveTranslateMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> view.notifyTranslateMessage(model)));
        disposables.add(chatVM().getObservableOfChatQuickReplyList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> view.notifyQuickReplyList(list)));
        // The count itself is dropped; the view reads it back through getOnlineUserCount.
        disposables.add(router.getLiveRoom().getOnlineUserVM().getObservableOfOnLineUserCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> view.notifyOnlineUserCountChange()));
        disposables.add(router.getLiveRoom().getOnlineUserVM().getObservableOfUserIn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userIn -> addUserInOut(ChatWindow.MESSAGE_USER_IN, userIn.getUser(), R.string.bjy_group_chat_user_in)));
        disposables.add(router.getLiveRoom().getOnlineUserVM().getObservableOfUserOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> addUserInOut(ChatWindow.MESSAGE_USER_OUT, user, R.string.bjy_group_chat_user_out)));
    }

    public void unSubscribe() {
        disposables.clear();
    }

    @Override
    public void destroy() {
        unSubscribe();
        mainHandler.removeCallbacksAndMessages(null);
    }

    private boolean isShown(IMessageModel message) {
        // With no listener set, every message is shown.
        return onChatFilterListener == null || !onChatFilterListener.isFiltered(message);
    }

    private boolean isMine(IMessageModel message) {
        // A message counts as one's own only when the sender's number equals the current user's; a
        // message with no sender or no number never does.
        return message.getFrom() != null && message.getFrom().getNumber() != null
                && message.getFrom().getNumber().equals(getCurrentUser().getNumber());
    }

    /**
     * A message of the room: one's own picture takes the place of its upload; a message from
     * someone else while the panel is closed lights the chat button's red point.
     */
    private void onMessageReceived(IMessageModel message) {
        // A filtered message never joins the list, so its arrival causes neither an insert nor the
        // red point.
        if (!isShown(message)) {
            return;
        }
        boolean mine = isMine(message);
        // Only the first upload not marked failed is taken out. Uploads are appended in send
        // order, so that is the oldest one still uploading. Failed uploads stay in the list so
        // reUploadImage can retry them.
        if (mine && message.getMessageType() == LPConstants.MessageType.Image) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i) instanceof UploadingImageModel
                        && ((UploadingImageModel) messages.get(i)).getStatus() != UploadingImageModel.STATUS_UPLOAD_FAILED) {
                    messages.remove(i);
                    view.notifyMessageItemRemove(i);
                    break;
                }
            }
        }
        messages.add(message);
        // The panel is asked to scroll only for one's own messages.
        view.notifyMessageItemInsert(messages.size() - 1, mine);
        // The red point is raised whenever DisplayChat's value is anything but true, including
        // when the subject holds no value yet.
        if (!mine && !Boolean.TRUE.equals(router.getSubjectByKey(EventKey.DisplayChat).getValue())) {
            router.getSubjectByKey(EventKey.ChatMessageReceived).onNext(true);
        }
    }

    private void removeMessage(String messageId) {
        // Only the first match is removed; a null id removes nothing.
        for (int i = 0; i < messages.size(); i++) {
            if (messageId != null && messageId.equals(messages.get(i).getId())) {
                messages.remove(i);
                view.notifyMessageItemRemove(i);
                return;
            }
        }
    }

    /** The line "name came in" / "name left" (ids MESSAGE_USER_IN / MESSAGE_USER_OUT). */
    private void addUserInOut(String id, IUserModel user, int textRes) {
        // No line is made for a user without a number or for the current user.
        if (user == null || user.getNumber() == null || user.getNumber().equals(getCurrentUser().getNumber())) {
            return;
        }
        // The string resource gets the user's name as its format argument, and the line is stamped
        // with the current time.
        LPMessageModel line = new LPMessageModel(id, context.getString(textRes, user.getName()), user.getUserId(), new Date());
        messages.add(line);
        view.notifyMessageItemInsert(messages.size() - 1, false);
    }

    public void setOnChatFilterListener(OnChatFilterListener onChatFilterListener) {
        this.onChatFilterListener = onChatFilterListener;
    }

    public int getMessageCount() {
        return messages.size();
    }

    public IMessageModel getMessage(int position) {
        // A position outside the list gives null instead of throwing.
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    public IUserModel getCurrentUser() {
        return router.getLiveRoom().getCurrentUser();
    }

    /** The room's expressions by "[key]" and "[name]", each to its picture's URL. */
    public Map<String, String> getExpressions() {
        return expressions;
    }

    public int getOnlineUserCount() {
        return router.getLiveRoom().getOnlineUserVM().getAllCount();
    }

    /** The URLs of the sent pictures in the list, in list order. */
    public List<String> getChatImageUrls() {
        List<String> urls = new ArrayList<>();
        for (IMessageModel message : messages) {
            // Pictures still uploading are left out, so the viewer's positions count only pictures
            // that were actually sent.
            if (message.getMessageType() == LPConstants.MessageType.Image && !(message instanceof UploadingImageModel)) {
                urls.add(message.getUrl());
            }
        }
        return urls;
    }

    public int getIndexOfChatImage(String url) {
        // A URL not in the list gives 0 rather than -1, so the viewer opens at the first picture:
        // with URLs [a, b], asking for c gives 0.
        return Math.max(0, getChatImageUrls().indexOf(url));
    }

    public void sendTextMessage(String message) {
        chatVM().sendMessage(message);
    }

    public void sendEmojiMessage(String emoji) {
        chatVM().sendEmojiMessage(emoji);
    }

    /** The picture shows in the list while it uploads; once uploaded it is sent as a message. */
    public void sendImageMessage(String path) {
        // The model keeps the local file path as its URL; upload and imageSize read it back
        // through getUrl.
        UploadingImageModel model = new UploadingImageModel(path, getCurrentUser(), null);
        messages.add(model);
        view.notifyMessageItemInsert(messages.size() - 1, true);
        upload(model);
    }

    /** Uploads again each picture whose upload failed. */
    public void reUploadImage() {
        // Walks a snapshot of the list. Each failed picture is set to uploading before its retry,
        // so a second call right after does not start the same upload twice.
        for (IMessageModel message : new ArrayList<>(messages)) {
            if (message instanceof UploadingImageModel && ((UploadingImageModel) message).getStatus() == UploadingImageModel.STATUS_UPLOAD_FAILED) {
                ((UploadingImageModel) message).setStatus(UploadingImageModel.STATUS_UPLOADING);
                upload((UploadingImageModel) message);
            }
        }
        // One whole-list notify covers every status changed in the loop.
        view.notifyMessageDataSetChange();
    }

    private void upload(UploadingImageModel model) {
        chatVM().uploadImageWithProgress(model.getUrl(), model, new BJProgressCallback() {
            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onFailure(HttpException e) {
                // The failure is posted to the main thread so that the model's status and the view
                // change there.
                mainHandler.post(() -> onUploadFailed(model));
            }

            @Override
            public void onResponse(BJResponse response) {
                LPUploadDocModel uploaded = null;
                try {
                    // A parse error, a non-zero code or a missing data object all leave uploaded
                    // null, which is then reported as a failed upload.
                    JsonObject result = LPJsonUtils.jsonParser.parse(response.getResponseString()).getAsJsonObject();
                    if (result.get("code").getAsInt() == 0 && result.has("data") && result.get("data").isJsonObject()) {
                        uploaded = LPJsonUtils.parseJsonObject(result.getAsJsonObject("data"), LPUploadDocModel.class);
                    }
                } catch (Exception ignored) {
                }
                // A final copy of uploaded, so the lambda below can capture it.
                LPUploadDocModel done = uploaded;
                mainHandler.post(() -> {
                    if (done == null || done.url == null) {
                        onUploadFailed(model);
                    } else {
                        // The room's picture message carries the uploaded URL and size. The
                        // UploadingImageModel stays in the list until that message comes back
                        // through onMessageReceived.
                        int[] size = imageSize(model.getUrl(), done);
                        chatVM().sendImageMessage(done.url, size[0], size[1]);
                    }
                });
            }
        });
    }

    /**
     * Prefers the size the server reports. When either side is 0 or less, it reads only the local
     * file's bounds without loading the pixels.
     */
    private static int[] imageSize(String path, LPUploadDocModel uploaded) {
        if (uploaded.width > 0 && uploaded.height > 0) {
            return new int[]{uploaded.width, uploaded.height};
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    private void onUploadFailed(UploadingImageModel model) {
        model.setStatus(UploadingImageModel.STATUS_UPLOAD_FAILED);
        if (view != null) {
            view.notifyMessageDataSetChange();
        }
    }

    /** 1: the message is one's own and may be recalled; 2: a teacher may delete another's; 0: neither. */
    public int getRecallStatus(IMessageModel message) {
        // Pictures still uploading and lines without a sender, such as the in/out lines, can be
        // neither recalled nor deleted.
        if (message instanceof UploadingImageModel || message.getFrom() == null) {
            return 0;
        }
        if (isMine(message)) {
            return 1;
        }
        return router.getLiveRoom().isTeacherOrAssistant() ? 2 : 0;
    }

    public void reCallMessage(IMessageModel message) {
        // Reads the sender's user id, so this is meant only for messages whose getRecallStatus is
        // not 0.
        chatVM().requestMsgRevoke(message.getId(), message.getFrom().getUserId());
    }

    public void reportMessage(List<String> reasons, IMessageModel message) {
        // The request is held in disposables, so unSubscribe drops a report that has not been
        // answered, along with its toast.
        disposables.add(chatVM().reportMessage(reasons, message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> view.showToastMessage(context.getString(ok ? R.string.bjy_group_chat_report_done : R.string.bjy_group_chat_report_failed)),
                        error -> view.showToastMessage(context.getString(R.string.bjy_group_chat_report_failed))));
    }

    public boolean getForbidAllChatStatus() {
        return chatVM().getForbidAllChatStatus();
    }

    public void forbidChat(boolean forbid) {
        chatVM().requestForbidAllChat(forbid);
    }

    /**
     * Asks for the translation of a message (messageId: the sender's id and the send time) in
     * the room, from one language into another.
     */
    public void sendTranslateMessage(String text, String messageId, String roomId, String userId, String fromLanguage, String toLanguage) {
        chatVM().sendTranslateMessage(text, fromLanguage, toLanguage, null, messageId, userId);
    }

    /**
     * Keeps the translation with its message (after "-@translate@-" in the content) and answers
     * the message's position, or -1 when it is no longer in the list. The request's id (sender and
     * send time) may be shared by messages sent in the same second: the one holding the text that
     * was translated is taken.
     */
    public int translateMessage(LPMessageTranslateModel model) {
        // The id is the sender's user id followed by the send time in milliseconds: user 7 sending
        // at 1000 gives "71000".
        for (int i = 0; i < messages.size(); i++) {
            IMessageModel message = messages.get(i);
            if (message instanceof LPMessageModel && message.getFrom() != null && message.getTime() != null
                    && (message.getFrom().getUserId() + message.getTime().getTime()).equals(model.messageId)
                    && (model.content == null || message.getContent().split(TRANSLATE_MARKER)[0].contains(model.content))) {
                // Translating again replaces the earlier translation: "hi" + marker + "old"
                // becomes "hi" + marker + the new result. A non-zero code leaves an empty
                // translation after the marker.
                String content = message.getContent().split(TRANSLATE_MARKER)[0];
                ((LPMessageModel) message).setContent(content + TRANSLATE_MARKER + (model.code == 0 ? model.result : ""));
                return i;
            }
        }
        return -1;
    }

    /** Opens the message input with the text typed so far. */
    public void showMessageSendFragment(String messageText) {
        // A new dialog each time; it gets the panel's view so it can send and write the text back.
        new MessageSendDialog(context, view, messageText).show();
    }

    /** The panel's close button: the panel hides (DisplayChat false). */
    public void closeChatWindow() {
        // With DisplayChat false, later messages from others light the red point again.
        router.getSubjectByKey(EventKey.DisplayChat).onNext(false);
    }
}
