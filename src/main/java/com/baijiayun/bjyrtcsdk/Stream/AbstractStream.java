/*
 * Holds one media stream's tracks and its video renderer for a live player. Each track access is
 * gated on an alive flag plus null checks. Audio enable changes and renderer swaps are posted to
 * the live player's executor, and are dropped while it is disposing. Video enable, state reads and
 * disposal run directly on the caller's thread. updateAudioEnabledState snapshots the audio state
 * so that revertAudioEnableState can reapply it later.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import android.graphics.Bitmap;

import com.baijiayun.AudioTrack;
import com.baijiayun.MediaStream;
import com.baijiayun.VideoTrack;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.Peer.Peer;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.bjyrtcsdk.VideoPlayer;

import androidx.annotation.Nullable;

import java.util.UUID;

/**
 * Abstract class for stream
 */

abstract public class AbstractStream {

    private final static String TAG = "bjyrtc-AbstractStream";
    public MediaStream mMediaStream;
    public VideoTrack mVideoTrack;
    public AudioTrack mAudioTrack;
    public VideoPlayer mVideoRenderer;
    public LivePlayer mLivePlayer;
    /**
     * Snapshot written by updateAudioEnabledState; it starts true, so a revert before any snapshot
     * enables audio.
     */
    public boolean mCurrentAudioEnabled = true;

    private String mUserId;
    private String id = "";
    private Enums.BJYSessionType mSessionType = Enums.BJYSessionType.BJY_SESSION_TYPE_INITIAL;
    private Peer mPeer;
    /**
     * Set only by the constructor (when given a non-null stream) or by setMediaStreamAlive.
     * closeMediaStream does not clear it, so after a close the has/is checks rely on the nulled
     * fields.
     */
    private boolean mStreamAlive = false; //whether current stream is valid

    public AbstractStream(LivePlayer livePlayer, MediaStream stream) {
        // A fresh random UUID for each instance, used to tell streams apart in logs and through
        // getId.
        id = UUID.randomUUID().toString();
        mLivePlayer = livePlayer;
        // With a null stream the flag stays false, so track getters return null until
        // setMediaStreamAlive(true) is called.
        if (stream != null) {
            mMediaStream = stream;
            mStreamAlive = true;
        }

        LogUtil.v(TAG, "AbstractStream [" + id + "] ctor done.");
    }

    public void setVideoEnabled(boolean flag) {
        if (mStreamAlive && mVideoTrack != null) {
            try {
                LogUtil.v(TAG, "## setVideoEnabled: [" + flag + "][" + mUserId + "][" + mSessionType + "]");
                mVideoTrack.setEnabled(flag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isVideoEnabled() {
        if (mStreamAlive && mVideoTrack != null) {
            return mVideoTrack.enabled();
        }
        return false;
    }

    public boolean isMediaStreamAlive() {
        // The flag alone is not enough, because closeMediaStream nulls the stream without
        // resetting the flag.
        return mStreamAlive && mMediaStream != null;
    }

    public boolean hasVideo() {
        return isMediaStreamAlive() && mVideoTrack != null;
    }

    public boolean hasAudio() {
        return isMediaStreamAlive() && mAudioTrack != null;
    }

    public void setMediaStreamAlive(boolean streamAlive) {
        mStreamAlive = streamAlive;
    }

    public void setAudioEnabled(final boolean enabled) {
        // While disposing, the request is dropped silently and the audio state is left unchanged.
        if (mLivePlayer.isDisposing()) {
            LogUtil.i(TAG, "Live player is disposing, ignore upDateVideoRenderer.");
            return;
        }
        // The value is captured now, but the alive and track checks happen only when the task runs
        // on the executor.
        mLivePlayer.getExecutor().execute(() -> applyAudioEnabled(enabled));
    }

    public void revertAudioEnableState() {
        LogUtil.v(TAG, "revert current audio enabled state: " + mCurrentAudioEnabled + ", [" + mUserId + "][" + mSessionType + "]");
        // This goes through the executor, so the revert takes effect asynchronously and is skipped
        // if the player is disposing.
        setAudioEnabled(mCurrentAudioEnabled);
    }

    public void updateAudioEnabledState() {
        // With no live stream or no audio track this records false, so a later revert would
        // disable audio.
        mCurrentAudioEnabled = isAudioEnabled();
        LogUtil.v(TAG, "update current audio enabled state: " + mCurrentAudioEnabled + ", [" + mUserId + "][" + mSessionType + "]");
    }

    public boolean isAudioEnabled() {
        if (mStreamAlive && mAudioTrack != null) {
            return mAudioTrack.enabled();
        }
        return false;
    }

    // used for micphoneon after phone call
    public boolean getPhoneCallInAudioEnabled() {
        // Returns the last snapshot, not the track's live state.
        return mCurrentAudioEnabled;
    }

    @Nullable
    public AudioTrack getAudioTrack() {
        if (mStreamAlive) {
            return mAudioTrack;
        }
        return null;
    }

    @Nullable
    public VideoTrack getVideoTrack() {
        if (mStreamAlive) {
            return mVideoTrack;
        }
        return null;
    }

    public void updateVideoRenderer(VideoPlayer videoRender, final boolean forceUpdate) {
        LogUtil.i(TAG, "updateVideoRenderer, forceUpdate:" + forceUpdate + ", videoRender:" + videoRender);
        if (mLivePlayer.isDisposing()) {
            LogUtil.i(TAG, "Live player is disposing, ignore upDateVideoRenderer." + videoRender);
            return;
        }
        mLivePlayer.getExecutor().execute(() -> applyVideoRenderer(videoRender, forceUpdate));
    }

    public void closeMediaStream() {
        if (mVideoTrack != null) {
            // The tracks are disposed before the stream that holds them, and each field is nulled
            // so a repeated call does nothing.
            mVideoTrack.dispose();
            mVideoTrack = null;
        }

        if (mAudioTrack != null) {
            mAudioTrack.dispose();
            mAudioTrack = null;
        }

        if (mMediaStream != null) {
            mMediaStream.dispose();
            mMediaStream = null;
        }
    }

    public void releaseVideoRenderer() {
        if (mVideoRenderer != null) {
            LogUtil.v(TAG, "---=== Release video renderer: " + mVideoRenderer);
            if (mVideoTrack != null) {
                // The sink is detached before dispose so the track stops delivering frames to the
                // renderer.
                mVideoTrack.removeSink(mVideoRenderer);
            }
            mVideoRenderer.dispose();
            mVideoRenderer = null;
        }
    }

    @Nullable
    public MediaStream getMediaStream() {
        return mMediaStream;
    }

    public String getId() {
        return id;
    }

    public void setSessionType(Enums.BJYSessionType sessionType) {
        mSessionType = sessionType;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setPeer(Peer peer) {
        mPeer = peer;
    }

    public void saveScreenshot(CaptureCallback callback){
        // With no renderer the callback is never invoked.
        if(mVideoRenderer==null){
            return;
        }
        mVideoRenderer.saveScreenshot(callback);
    }

    private void applyAudioEnabled(boolean enabled) {
        if (mStreamAlive && mAudioTrack != null) {
            try {
                LogUtil.v(TAG, "## setAudioEnabled: [" + enabled + "][" + mUserId + "][" + mSessionType + "]");
                mAudioTrack.setEnabled(enabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void applyVideoRenderer(VideoPlayer videoRender, final boolean forceUpdate) {
        // release old video renderer
        releaseVideoRenderer();

        // The new renderer is stored before the peer check, so a later release still disposes it
        // even when it was never attached.
        mVideoRenderer = videoRender;

        // forceUpdate bypasses this check, and a stream with no peer set always goes on to attach.
        if (!forceUpdate && mPeer != null && mPeer.getPeerState() == Peer.PEER_STATE.DISPOSED) {
            LogUtil.w(TAG, "Peerconnection has been disposed, discard update video renderer");
            return;
        }

        // add new video renderer into video track
        if (mVideoRenderer != null && hasVideo() && mVideoTrack.isNativeTrackExists()) {
            LogUtil.i(TAG, "### addSink for VideoPlayer: " + mVideoRenderer);
            mVideoTrack.addSink(mVideoRenderer);
        }
    }

    public enum STREAM_STATE {
        INIT,
        CREATING,
        CREATED,
        CLOSED
    }

    public interface CaptureCallback{
        void onCapture(Bitmap bitmap);
    }
}
