package com.baijiayun.livecore.viewmodels;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPMessageAtUserModel;
import com.baijiayun.livecore.models.LPMessageReferenceModel;
import com.baijiayun.livecore.models.LPMessageRevoke;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.LPRoomForbidChatResult;
import com.baijiayun.livecore.models.LPWhisperListModel;
import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.baijiayun.livecore.models.imodels.IForbidChatModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.Flowable;

/**
 * 聊天逻辑的ViewModel
 */
public interface ChatVM {
    /**
     * 发送文本消息
     *
     * @param message 消息内容
     */
    void sendMessage(String message);

    /**
     * 发送带有@信息的文本消息
     *
     * @param message 消息内容
     * @param atUsers 被@的对象
     */
    void sendMessage(String message, Set<LPMessageAtUserModel> atUsers);

    /**
     * 发送带有@信息的文本消息
     *
     * @param message   消息内容
     * @param reference 引用消息
     */
    void sendMessage(String message, LPMessageReferenceModel reference);

    /**
     * 发送带有@信息的文本消息
     *
     * @param message   消息内容
     * @param reference 引用消息
     * @param atUsers   被@的对象
     */
    void sendMessage(String message, LPMessageReferenceModel reference, Set<LPMessageAtUserModel> atUsers);

    /**
     * 发送文本消息
     *
     * @param message   消息内容
     * @param messageId 消息id
     */
    void sendMessage(String message, String messageId);

    /**
     * 发送带有@信息的文本消息
     *
     * @param message   消息内容
     * @param messageId 消息id
     * @param atUsers   被@的对象
     */
    void sendMessage(String message, String messageId, Set<LPMessageAtUserModel> atUsers);

    /**
     * 发送带有引用的文本消息
     *
     * @param message   消息内容
     * @param messageId 消息id
     * @param reference 引用消息
     */
    void sendMessage(String message, String messageId, LPMessageReferenceModel reference);

    /**
     * 发送带有引用和@信息的文本消息
     *
     * @param message   消息内容
     * @param messageId 消息id
     * @param reference 引用消息
     * @param atUsers   被@的对象
     */
    void sendMessage(String message, String messageId, LPMessageReferenceModel reference, Set<LPMessageAtUserModel> atUsers);

    /**
     * 发送图片
     *
     * @param url    原始图片url
     * @param width  图片宽度
     * @param height 图片高度
     */
    void sendImageMessage(String url, int width, int height);

    /**
     * 发送图片
     *
     * @param url    原始图片url
     * @param width  图片宽度
     * @param height 图片高度
     * @param atUser 被@的对象
     */
    void sendImageMessage(String url, int width, int height, Set<LPMessageAtUserModel> atUser);

    /**
     * 发送图片
     *
     * @param url       原始图片url
     * @param width     图片宽度
     * @param height    图片高度
     * @param reference 引用消息
     */
    void sendImageMessage(String url, int width, int height, LPMessageReferenceModel reference);

    /**
     * 发送图片
     *
     * @param url       原始图片url
     * @param width     图片宽度
     * @param height    图片高度
     * @param reference 引用消息
     * @param atUser    被@的对象
     */
    void sendImageMessage(String url, int width, int height, LPMessageReferenceModel reference, Set<LPMessageAtUserModel> atUser);

    /**
     * 发送表情
     *
     * @param emojiName 表情名称
     */
    void sendEmojiMessage(String emojiName);

    /**
     * 发送表情
     *
     * @param emojiName 表情名称
     * @param atUser    @对象
     */
    void sendEmojiMessage(String emojiName, Set<LPMessageAtUserModel> atUser);

    /**
     * 发送表情
     *
     * @param emojiName 表情名称
     * @param reference 消息引用
     */
    void sendEmojiMessage(String emojiName, LPMessageReferenceModel reference);

    /**
     * 发送表情
     *
     * @param emojiName 表情名称
     * @param reference 消息引用
     * @param atUser    @对象
     */
    void sendEmojiMessage(String emojiName, LPMessageReferenceModel reference, Set<LPMessageAtUserModel> atUser);

    /**
     * 发送私聊文字消息
     *
     * @param to        发送对象
     * @param message 文字消息
     */
    void sendMessageToUser(@Nullable IUserModel to, String message);

    /**
     * 发送私聊文字消息
     *
     * @param to        发送对象
     * @param text      文字消息
     * @param messageId 消息id
     */
    void sendMessageToUser(@Nullable IUserModel to, String text, String messageId);

    /**
     * 发送聊天图片
     *
     * @param url    图片url
     * @param width  宽
     * @param height 高
     */
    void sendImageMessageToUser(@Nullable IUserModel to, String url, int width, int height);

    /**
     * 发送单独表情信息给指定学生
     *
     * @param to        发送对象
     * @param emojiName 表情名
     */
    void sendEmojiMessageToUser(@Nullable IUserModel to, String emojiName);

    /**
     * 获取表情list
     *
     * @return 表情list
     */
    List<IExpressionModel> getExpressions();

    /**
     * 获取消息列表长度
     *
     * @return 消息列表长度
     */
    int getMessageCount();

    /**
     * 获取消息列表
     *
     * @return 消息列表
     */
    List<IMessageModel> getMessageList();

    /**
     * 根据 Index 获取 Message
     *
     * @param i index号
     * @return 消息
     */
    IMessageModel getMessage(int i);

    /**
     * 获取订阅，用于收消息
     *
     * @return 订阅
     */
    Flowable<IMessageModel> getObservableOfReceiveMessage();

    /**
     * 获取订阅,用于通知上层某一个 position 的 MessageModel 数据发生变化
     *
     * @return 订阅
     */
    Flowable<List<IMessageModel>> getObservableOfNotifyDataChange();

    /**
     * 发起新的禁言操作
     *
     * @param user    用户 model
     * @param minute: 0 解除禁言
     *                -1 禁言直到上课结束
     *                >0 y禁言分钟
     * @return LPError, 校验结果
     */
    LPError forbidChat(IUserModel user, long minute);

    ///////////////////////////////////////////////////////////////////////////
    // 设置禁言状态信号量流
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 获取禁言订阅流
     *
     * @return 禁言订阅流
     */
    Observable<IForbidChatModel> getObservableOfForbidChat();

    ///////////////////////////////////////////////////////////////////////////
    // 翻译消息
    ///////////////////////////////////////////////////////////////////////////
    Observable<LPMessageTranslateModel> getObservableOfReceiveTranslateMessage();


    /**
     * 发起新的全员禁言操作,服务端做校验
     *
     * @param forbid 是否禁言
     */
    void requestForbidAllChat(boolean forbid);

    /**
     * 获取全员禁言状态
     *
     * @return true 全员禁言中
     */
    boolean getForbidAllChatStatus();

    /**
     * 发送翻译消息
     *
     * @param toTrans         文言
     * @param src             源语言
     * @param destLanguage    目标语言
     * @param languageChinese 中文
     * @param messageId       消息id
     * @param userName        用户名
     */
    void sendTranslateMessage(String toTrans, String src, String destLanguage, String languageChinese, String messageId, String userName);

    /**
     * 请求禁言列表
     */
    void requestForbidList();

    /**
     * 获取 禁言订阅
     */
    Observable<LPResRoomForbidListModel> getObservableOfForbidList();

    /**
     * 获取当前用户的禁言状态
     */
    Observable<Boolean> getObservableOfIsSelfChatForbid();

    /**
     * 获取禁言所有聊天消息订阅
     */
    Observable<LPRoomForbidChatResult> getObservableOfForbidAllChatStatus();

    /**
     * 获取是否禁言结果
     *
     * @param type 禁言分类
     * @return true 禁言中
     */
    boolean getForbidStatus(LPConstants.LPForbidChatType type);

    /**
     * 设置最大消息池
     */
    void setMessagePoolSize(int size);

    /**
     * 消息数据清空
     */
    void destroy();

    /**
     * 发送撤回消息
     *
     * @param messageId 消息id
     * @param from      from
     */
    void requestMsgRevoke(String messageId, String from);

    /**
     * 撤回消息订阅
     */
    Observable<LPMessageRevoke> getObservableOfMsgRevoke();

    /**
     * 获取置顶消息订阅
     */
    Observable<List<IMessageModel>> getObservableOfMsgStickyList();

    /**
     * 请求置顶消息
     *
     * @param books 置顶消息列表
     */
    void requestMsgStickyList(List<IMessageModel> books);

    /**
     * 消息举报
     *
     * @param members 成员
     * @return 是否成功
     */
    Observable<Boolean> reportMessage(List<String> members, IMessageModel message);

    /**
     * 获取快捷回复订阅流
     *
     * @return List<String> 快捷回复 string list
     */
    Observable<List<String>> getObservableOfChatQuickReplyList();

    ///////////////////////////////////////////////////////////////////////////
    // 悄悄话
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 获取是否支持悄悄话
     *
     * @return true 支持 & false 不支持
     */
    boolean isLiveCanWhisper();

    /**
     * 请求悄悄话列表
     *
     * @param role 私聊角色
     * @param pos  分页支持
     */
    void requestWhisperList(String role, int pos);

    /**
     * 获取私聊角色
     *
     * @return int 私聊角色
     */
    int getStudentPrivateChatRole();

    /**
     * 获取悄悄话列表订阅
     *
     * @return 悄悄话列表订阅
     */
    Observable<LPWhisperListModel> getObservableOfWhisperList();

    /**
     * 是否支持用户@用户
     *
     * @return true 支持
     */
    boolean enableUserAtUser();

    /**
     * 上传图片
     *
     * @param path     图片path
     * @param listener 回调
     */
    void uploadImageWithProgress(String path, Object customTag, BJProgressCallback listener);
}
