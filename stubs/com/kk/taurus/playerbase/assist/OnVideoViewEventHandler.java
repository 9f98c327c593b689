// Stand-in for playerbase (com.kk.taurus.playerbase, not served): carries out the covers' requests
// on the video view (-66001 pause, -66003 resume, -66005 seek to "int_data" ms, -66007 stop, -66013 retry).
package com.kk.taurus.playerbase.assist;

import android.os.Bundle;

import com.kk.taurus.playerbase.widget.BaseVideoView;

public class OnVideoViewEventHandler {
    public void onAssistHandle(BaseVideoView videoView, int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -66001:
                videoView.pause();
                break;
            case -66003:
                videoView.resume();
                break;
            case -66005:
                if (bundle != null) videoView.seekTo(bundle.getInt("int_data"));
                break;
            case -66007:
                videoView.stop();
                break;
            case -66013:
                requestRetry(videoView, bundle);
                break;
            default:
                break;
        }
    }

    public void requestRetry(BaseVideoView videoView, Bundle bundle) {
        videoView.rePlay(videoView.getCurrentPosition());
    }
}
