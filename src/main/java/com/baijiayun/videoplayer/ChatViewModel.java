/*
 * Keeps a rolling in-memory list of chat messages for playback. Each batch from the room server is
 * parsed with the shared parser (private messages are not parsed), appended, trimmed to poolSize
 * and published: the whole list on notifySubject and a copy of the batch on receivedSubject.
 * Clear-cache events from the global VM, merged with mock clear messages from the room server,
 * empty the list on the main thread and publish it empty. destroy completes both subjects and
 * disposes both subscriptions.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.bean.models.LPExpressionModel;
import com.baijiayun.playback.bean.models.LPMessageModel;
import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.util.LPChatMessageParser;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.playback.viewmodel.ChatVM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatViewModel extends BaseViewModel2 implements ChatVM {

  public io.reactivex.subjects.PublishSubject<List<IMessageModel>> notifySubject;
  public io.reactivex.subjects.PublishSubject<List<IMessageModel>> receivedSubject;
  public LPChatMessageParser parser;
  // 缓存的聊天数据条数上限
  public int poolSize = 500;
  public ArrayList<IMessageModel> messages = new ArrayList<>();

  public io.reactivex.disposables.Disposable messageSubscription;
  public io.reactivex.disposables.Disposable clearSubscription;

  public ChatViewModel(LPSDKContext sdkContext) {
    super(sdkContext);
    // The subjects and parser must exist before subscribing, because handleMessages uses them as
    // soon as a batch arrives.
    initSubjects();
    subscribeMessages();
  }

  public final void initSubjects() {
    notifySubject = io.reactivex.subjects.PublishSubject.create();
    receivedSubject = io.reactivex.subjects.PublishSubject.create();
    parser = new LPChatMessageParser();
  }

  public final void subscribeMessages() {
    messageSubscription = getSdkContext().getRoomServer().getObservableOfMessageList().subscribe(this::handleMessages);
    // Only the latest clear event is kept under backpressure, mock clear messages are merged in,
    // and handleClearCache runs on the Android main thread.
    clearSubscription = getSdkContext().getGlobalVM().getClearCacheObservable()
        .toFlowable(io.reactivex.BackpressureStrategy.LATEST).mergeWith(getSdkContext().getRoomServer().getObservableOfMockClearMessageOnly())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::handleClearCache);
  }

  @Override
  public void destroy() {
    disposeSubjects();
    messages.clear();
  }

  @Override
  public int getMessageCount() {
    return messages.size();
  }

  @Override
  public IMessageModel getMessage(int position) {
    if (position < 0 || position >= messages.size()) {
      return null;
    }
    return messages.get(position);
  }

  @Override
  public io.reactivex.Observable<List<IMessageModel>> getObservableOfNotifyDataChange() {
    return notifySubject;
  }

  @Override
  public io.reactivex.Observable<List<IMessageModel>> getObservableOfMessageReceived() {
    return receivedSubject;
  }

  public final void disposeSubjects() {
    notifySubject.onComplete();
    receivedSubject.onComplete();
    LPRxUtils.dispose(messageSubscription);
    LPRxUtils.dispose(clearSubscription);
  }

  @Override
  public void release() {
    messages.clear();
    if (notifySubject != null) {
      // Observers get the same list instance, now empty, not a copy.
      notifySubject.onNext(messages);
    }
  }

  public final void trimMessages() {
    if (messages.size() <= poolSize) {
      return;
    }

    // Removes from the front, oldest first, size - poolSize times; e.g. 520 messages with poolSize
    // 500 drops the first 20.
    for (int i = messages.size() - poolSize; i > 0; i--) {
      messages.remove(0);
    }
  }

  /**
   * 设置缓存的消息数量，限制在 100 到 1000 之间
   *
   * @param size 缓存的数量
   */
  @Override
  public void setMessagePoolSize(final int size) {
    // E.g. 50 becomes 100, 2000 becomes 1000 and 300 stays 300.
    this.poolSize = Math.max(100, Math.min(size, 1000));
  }

  @Override
  public void setExpressions(List<LPExpressionModel> expressions) {
    if (parser != null) {
      parser.setExpressions(expressions);
    }
  }

  @Override
  public HashMap<String, String> getExpressions() {
    return parser.getHmEmojiServer();
  }


  private void handleClearCache(LPMockClearCacheModel model) throws Exception {
    messages.clear();
    notifySubject.onNext(messages);
  }

  private void handleMessages(List list) throws Exception {
    // Private messages skip parsing but are still added to the list below.
    for (LPMessageModel message: (List<LPMessageModel>) list) {
      if (message.isPrivateChat()) {
        continue;
      }
      message.parse(parser);
    }
    messages.addAll(list);
    trimMessages();
    notifySubject.onNext(messages);
    // receivedSubject gets a copy of just this batch, while notifySubject gets the live list that
    // later batches and clears keep changing.
    receivedSubject.onNext(new ArrayList<>(list));
  }

}
