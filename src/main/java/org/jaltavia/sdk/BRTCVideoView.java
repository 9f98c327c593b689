/*
 * Base for a video view. Subclasses create the view and apply the options, and this class holds
 * the state they share. The setters shown only store values. getView returns null until a subclass
 * assigns view.
 */
package org.jaltavia.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A video view of the RTC layer: the view that shows the video, the main-thread handler that view
 * changes are posted to, and the display options that init() applies.
 */
public abstract class BRTCVideoView {
    protected final Context context;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread calls a
     * setter.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected View view;
    protected BRTCDef.BRTCVideoFillMode renderMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit;
    /**
     * Starts at 0, which indexes BRTCVideoRotation_0.
     */
    protected int renderRotation;
    /** Leaves a margin round the video so the container's colour shows. */
    protected boolean enableVideoColored;

    protected BRTCVideoView(Context context) {
        this.context = context;
    }

    public abstract void init();

    public abstract void setZOrderMediaOverlay(boolean isMediaOverlay);

    public abstract void setMirror(boolean isMirror, boolean verticalMirror);

    public abstract void setRenderMode(BRTCDef.BRTCVideoFillMode mode);

    public abstract void setRenderRotation(int rotation);

    public View getView() {
        return view;
    }

    public void setEnableVideoColored(boolean enable) {
        enableVideoColored = enable;
    }
}
