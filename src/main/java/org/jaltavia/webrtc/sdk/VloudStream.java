package org.jaltavia.webrtc.sdk;

import android.graphics.Bitmap;

import com.baijiayun.VideoCapturer;
import com.baijiayun.VideoSink;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Map;

import org.jaltavia.webrtc.sdk.audio.AudioSink;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.jaltavia.webrtc.sdk.video.IVideoFrameListener;

/**
 * Abstract stream API. The only factory shown here returns a VloudStreamImp.
 */
public abstract class VloudStream {

    /**
     * 获取VloudStream 对象
     *
     * @param config 推流配置
     * @return 创建的对象
     */
    public static VloudStream create(VloudStreamConfig config) {
        // Each call builds a new instance. Nothing is cached or shared between calls.
        return new VloudStreamImp(config);
    }

    /**
     * 注册流状态监听器
     *
     * @param observer 状态监听器
     */
    public abstract void registerObserver(VloudStreamObserver observer);

    /**
     * 注册一个默认的流状态监听
     */
    public abstract void registerDefaultObserver();

    /**
     * 取消流状态监听器
     */
    public abstract void unregisterObserver();

    /**
     * 释放VloudStream资源
     */
    public abstract void release();

    /**
     * 获取RoomId
     *
     * @return roomId
     */
    public abstract String getRoomId();

    /**
     * 获取UserId
     *
     * @return userId
     */
    public abstract String getUserId();

    /**
     * 获取StreamId
     *
     * @return StreamId
     */
    public abstract String getStreamId();

    /**
     * 获取流的配置
     *
     * @return 配置
     */
    public abstract VloudStreamConfig getConfig();

    /**
     * 是否是本地的流
     *
     * @return boolean
     */
    public abstract boolean isLocal();

    /**
     * 是否是辅流
     *
     * @return boolean
     */
    public abstract boolean isScreenShare();

    /**
     * 是否可以获取到音频
     *
     * @return boolean
     */
    public abstract boolean isAudioEnable();

    /**
     * 是否可以获取到视频
     *
     * @return boolean
     */
    public abstract boolean isVideoEnable();

    /**
     * 推流后，设置流的音频是否使能
     *
     * @param enable 是否有声音
     */
    public abstract void enableAudio(boolean enable);

    /**
     * 推流后，设置流的视频是否使能
     *
     * @param enable 是否有图像
     */
    public abstract void enableVideo(boolean enable);

    /**
     * 获取混流的属性字典
     *
     * @return 混流字典
     */
    public abstract Map<String, String> getRelationalMap();

    /**
     * 添加AudioSink
     *
     * @param vloudAudioSink 声音数据接收
     */
    public abstract void addSink(AudioSink vloudAudioSink);

    /**
     * 移除AudioSink
     *
     * @param vloudAudioSink 声音数据接收
     */
    public abstract void removeSink(AudioSink vloudAudioSink);

    /**
     * 设置此流是否拥有音频
     *
     * @param enable 是否拥有
     */
    public abstract void enableAudioTrack(boolean enable);

    /**
     * 设置此流是否拥有视频
     *
     * @param enable 是否拥有
     */
    public abstract void enableVideoTrack(boolean enable);

    /**
     * 本地相机预览
     */
    public abstract void preview();

    /**
     * 结束本地预览
     */
    public abstract void unPreview();

    /**
     * 发布流
     */
    public abstract void publish();

    /**
     * 取消流发布
     */
    public abstract void unPublish();

    /**
     * 取消流发布
     *
     * @param shouldNotify 是否通知对端
     */
    public abstract void unPublish(boolean shouldNotify);

    /**
     * 订阅流
     */
    public abstract void subscribe();

    /**
     * 取消订阅
     */
    public abstract void unSubscribe();

    /**
     * 设置媒体流的音量(远端流有效)
     *
     * @param volume 音量1.0为默认音量
     */
    public abstract void setVolume(double volume);

    /**
     * 添加渲染View
     *
     * @param vloudView 渲染View
     */
    public abstract void addRender(VideoSink vloudView);

    /**
     * 移除渲染View
     *
     * @param vloudView 渲染View
     */
    public abstract void removeRender(VideoSink vloudView);

    /**
     * 推流时，添加图片logo
     *
     * @param logoId     logo的ID
     * @param bitmap     用于生成logo的图片
     * @param x          logo位于视频区域X轴的位置
     * @param y          logo位于视频区域y轴的位置
     * @param width      logo的目标宽度，0为使用原图宽度
     * @param height     logo的目标高度，0为使用原图高度
     * @param transparen logo的透明度
     */
    public abstract void addImageLogo(@NonNull String logoId, @NonNull Bitmap bitmap, int x, int y, int width, int height, double transparen);

    /**
     * 推流时，添加图片logo
     *
     * @param logoId 每个logo设置一个ID，便于后续删除
     * @param bitmap 用于生成logo的图片
     * @param x      logo位于视频区域X轴的位置
     * @param y      logo位于视频区域y轴的位置
     * @param scale  logo的宽高比
     */
    public abstract void addImageLogo(@NonNull String logoId, @NonNull Bitmap bitmap, int x, int y, double scale);

    /**
     * 推流时，添加文本logo
     *
     * @param txtId   logo的ID
     * @param text    文字内容
     * @param color   logo文字的颜色
     * @param size    logo文字的大小
     * @param x       logo位于视频区域X轴的位置
     * @param y       logo位于视频区域y轴的位置
     * @param opacity logo的透明度
     */
    public abstract void addTextLogo(@NonNull String txtId, String text, String color, int size, int x, int y, int opacity, double transparen) throws IOException;

    /**
     * 删除logo
     *
     * @param logoId logo的ID
     */
    public abstract void removeLogo(String logoId);

    /**
     * 替换流的视频
     *
     * @param vloudCapturer 视频源
     */
    public abstract void replaceVideoTrack(boolean vloudCapturer);

    /**
     * 替换流的音频
     *
     * @param vloudAudioCapturer 音频源
     */
    public abstract void replaceAudioTrack(boolean vloudAudioCapturer);

    /**
     * 设置流中视频图片
     *
     * @param bitmap   需要传输的图片
     * @param interval 传输时的间隔
     */
    public abstract void setVideoMuteImage(Bitmap bitmap, int interval);

    /**
     * 流的录制音量
     *
     * @return 音量值
     */
    public abstract int getRecordVolume();

    /**
     * 对录音麦克风进行音量调节
     *
     * @param volume 音量值
     */
    public abstract void setRecordVolume(int volume);

    /**
     * 设置流自定义视频采集
     *
     * @param capturer    自定义视频采集器
     * @param publishType 推送视频混流类型
     */
    public abstract void setVideoCapture(VideoCapturer capturer, int publishType);

    /**
     * 设置本地视频帧监听器
     *
     * @param listener 视频帧监听器
     */
    public abstract void setLocalVideoFrameListener(IVideoFrameListener listener);

    /**
     * 设置编码镜像
     */
    public abstract void setVideoEncoderMirror(EncMirrorMode mode);

    /**
     * 设置编码旋转角度
     */
    public abstract void setVideoEncoderRotation(EncRotationMode mode);

    /**
     * 开启上报
     */
    public abstract void startReportStatus();

    /**
     * 停止上报
     */
    public abstract void stopReportStatus();

    /**
     * @return native 层的Stream 对象
     */
    public abstract long getNativeVloudStream();

    /**
     * 插入视频流
     */
    public abstract void startBridge(String bridgeURL, int videoType);

    /**
     * 插入视频流
     */
    public abstract void startBridge(String bridgeURL, int videoType, int interruption);

    /**
     * 停止插入视频流
     */
    public abstract void stopBridge();

    /**
     * 获取插入视频流的地址
     */
    public abstract String getBridgeUrl();

    /**
     * 获取音频声波
     */
    public abstract void startGetAudioLevel(int level);

    /**
     * 停止获取音频声波
     */
    public abstract void stopGetAudioLevel();

    /**
     * 开始音频推送
     */
    public abstract void startLocalAudio(int type);

    /**
     * 刷新关键帧
     */
    public abstract void requestKeyframe();

    /**
     * 打开/关闭大小流的视频流推送
     */
    public abstract void toggleVideoStream(int isOn);

    /**
     * 发送SEI消息
     */
    public abstract boolean sendSEIMsg(byte[] json,int repeatCnt);

    /**
     * 是否有视频
     */
    public abstract boolean hasVideo();

    /**
     * 是否有音频
     */
    public abstract boolean hasAudio();

    /**
     * The snapshot is delivered through the listener rather than returned.
     */
    public abstract void takeSnapshot(VloudStreamSnapshotListener listener);

    public interface VloudStreamSnapshotListener {
        void onResult(Bitmap bitmap);
    }

    /**
     * Covers no flip, horizontal flip, vertical flip, and both flips together.
     */
    public enum EncMirrorMode {
        NO_MIRROR, HORIZON_MIRROR, VERTICAL_MIRROR, HORIZON_VERTICAL_MIRROR
    }

    /**
     * Encoder rotation in 90-degree steps: 0, 90, 180 and 270.
     */
    public enum EncRotationMode {
        KVIDEOROTATION_0,
        KVIDEOROTATION_90,
        KVIDEOROTATION_180,
        KVIDEOROTATION_270
    }
}
