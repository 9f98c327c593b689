/*
 * Shows video through a VloudViewRenderer placed inside a FrameLayout supplied by the caller. The
 * renderer's lifecycle follows window attachment: attaching posts init and detaching posts
 * release, with eglContextCreated making each happen once per cycle. Mirror, fill mode, rotation
 * and z-order requests are stored in fields and applied to the view through mainHandler. Fill mode
 * and rotation take effect only once a container is set, and setViewContainer applies the stored
 * values again.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiayun.Logging;
import com.baijiayun.RendererCommon;
import com.baijiayun.utils.LogUtil;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.webrtc.sdk.VloudViewRenderer;

public class BRTCVloudCanvas extends BRTCVideoView {
    private static final String TAG = "BRTCVloudCanvas";
    /**
     * Inset in pixels on all four sides of the renderer when enableVideoColored is set.
     */
    private static final int MARGIN = 10;
    /**
     * Last requested z-order; addViewToContainer applies it to the renderer before adding it.
     */
    private boolean isZorderOnTop;
    private FrameLayout viewContainer;
    /**
     * Set from attach until detach, so repeated attach or detach callbacks do not init or release
     * twice.
     */
    private boolean eglContextCreated = false;
    private String attachedName;
    private boolean horizontalMirror;
    private boolean verticalMirror;

    public BRTCVloudCanvas(Context context) {
        super(context);
    }

    public BRTCVloudCanvas(Context context, String attachedName) {
        super(context);
        this.attachedName = attachedName;
    }

    @Override
    public void init() {
        view = new VloudViewRenderer(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                LogUtil.i(TAG, "onViewAttachedToWindow(" + attachedName + ")");
                createEglContext();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                LogUtil.i(TAG, "onViewDetachedFromWindow(" + attachedName + ")");
                destroyEglContext();
            }
        });

        // Mirroring is posted right away, while fill mode and rotation are only stored here until
        // a container is set.
        setMirror(horizontalMirror, verticalMirror);
        setRenderMode(renderMode);
        setRenderRotation(renderRotation);
    }

    public void clearAllViews() {
        // Removes every child of the container, not just the renderer.
        mainHandler.post(this::removeAllSurfaceViews);
    }

    private void removeAllSurfaceViews() {
        if (viewContainer != null) {
            viewContainer.removeAllViews();
            LogUtil.i(TAG, "clearAllViews(" + attachedName + "), remove surface view. " + "FrameLayout: " + viewContainer + " surface:" + view);
        }
    }

    public String getAttachedName() {
        return attachedName;
    }

    public void setViewContainer(View viewContainer) {
        // A null or non-FrameLayout argument is ignored and any earlier container is kept. The add
        // is posted, while mode and rotation are applied now because a container is finally known.
        if (viewContainer != null && viewContainer instanceof FrameLayout) {
            this.viewContainer = (FrameLayout) viewContainer;
            mainHandler.post(this::addViewToContainer);
            setRenderMode(renderMode);
            setRenderRotation(renderRotation);
        }
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        mainHandler.post(()->{
            applyZOrderMediaOverlay(isMediaOverlay);
        });
    }

    @Override
    public void setMirror(boolean isMirror, boolean verticalMirror) {
        // The renderer is cast on the caller's thread; the posted task uses that reference.
        VloudViewRenderer view = (VloudViewRenderer) this.view;
        mainHandler.post(() -> {
            view.setMirror(isMirror);
            view.setMirrorVertically(verticalMirror);
            view.requestLayout();
        });
    }

    @Override
    public void setRenderMode(BRTCDef.BRTCVideoFillMode mode) {
        // Stored before the container check, so setViewContainer can apply it later.
        renderMode = mode;
        if (viewContainer == null) {
            return;
        }

        VloudViewRenderer view = (VloudViewRenderer) this.view;
        mainHandler.post(()-> {
            // Only Fill maps to aspect-fill; every other mode falls back to aspect-fit.
            switch (mode) {
                case BRTCVideoFillMode_Fill:
                    view.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                    break;
                default:
                    view.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            }
            view.requestLayout();
        });
    }

    @Override
    public void setRenderRotation(int rotation) {
        // Before a container is set, the rotation is stored but not applied.
        renderRotation = rotation;
        if (viewContainer == null) {
            return;
        }

        VloudViewRenderer view = (VloudViewRenderer) this.view;
        // The value is used as an index into values(), so it must lie between zero and the
        // constant count minus one, or the lookup throws on the caller's thread.
        BRTCDef.BRTCVideoRotation r = BRTCDef.BRTCVideoRotation.values()[rotation];
        mainHandler.post(()-> {
            switch (r) {
                case BRTCVideoRotation_90:
                    view.setRotation(90);
                    break;
                case BRTCVideoRotation_180:
                    view.setRotation(180);
                    break;
                case BRTCVideoRotation_270:
                    view.setRotation(270);
                    break;
                case BRTCVideoRotation_0:
                default:
                    view.setRotation(0);
            }
            view.requestLayout();
        });
    }

    private void createEglContext() {
        // The flag changes on the caller's thread before the posted init runs, so a second attach
        // in between does not post again.
        if (!eglContextCreated) {
            mainHandler.post(this::initRendererOnMain);
            eglContextCreated = true;
        }
    }

    private void initRendererOnMain() {
        initVloudViewRenderer((VloudViewRenderer) this.view);
    }

    private void destroyEglContext() {
        if (eglContextCreated) {
            mainHandler.post(this::releaseRendererOnMain);
            eglContextCreated = false;
        }
    }

    private void releaseRendererOnMain() {
        releaseVloudViewRenderer((VloudViewRenderer) this.view);
    }

    private void initVloudViewRenderer(final VloudViewRenderer view) {
        if (view != null) {
            LogUtil.i(TAG, "init VloudViewRenderer(" + attachedName + ")");
            // The renderer events only log the first frame and each resolution change.
            view.init(new RendererCommon.RendererEvents() {
                @Override
                public void onFirstFrameRendered() {
                    String message = "onFirstFrameRendered(" + attachedName + ")";
                    Logging.report(Logging.Severity.LS_INFO, TAG, message);
                    LogUtil.i(TAG, message);
                }

                @Override
                public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                    String message = "onFrameResolutionChanged(" + attachedName + ")" + "(" + videoWidth + "x" + videoHeight + "," + rotation + ")";
                    Logging.report(Logging.Severity.LS_INFO, TAG, message);
                    LogUtil.i(TAG, message);
                }
            });
        }
    }

    private void addViewToContainer() {
        // Example: with enableVideoColored set, the renderer fills the container minus 10 pixels
        // on each side.
        FrameLayout.LayoutParams videoLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        if (this.enableVideoColored) {
            videoLayout.bottomMargin = MARGIN;
            videoLayout.topMargin = MARGIN;
            videoLayout.leftMargin = MARGIN;
            videoLayout.rightMargin = MARGIN;
        }
        // A view may have only one parent, so it is detached from any earlier container before
        // addView.
        if (this.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.view.getParent()).removeView(this.view);
        }
        ((VloudViewRenderer) this.view).setZOrderMediaOverlay(isZorderOnTop);
        viewContainer.addView(this.view, videoLayout);
        LogUtil.i(TAG, "setViewContainer(" + attachedName + "), add surface view. " + "FrameLayout: " + viewContainer + " surface:" + view);
    }

    private void applyZOrderMediaOverlay(boolean isMediaOverlay) {
        // A surface's z-order only takes effect when it is attached again. So the view is removed
        // and re-added, and only when the value actually changes. Without viewContainer the value
        // is only stored and applied when the view is added.
        final int compareResult = Boolean.compare(isMediaOverlay, isZorderOnTop);
        if (compareResult != 0 && viewContainer != null) {
            final VloudViewRenderer view = (VloudViewRenderer) this.view;
            view.setZOrderMediaOverlay(isMediaOverlay);
            // Every child is removed, and the renderer is added back with its own layout params,
            // so its margins stay the same.
            viewContainer.removeAllViews();
            viewContainer.addView(view, view.getLayoutParams());
            LogUtil.i(TAG, "setZOrderMediaOverlay(" + attachedName + "), remove and add surface view. " + "FrameLayout: " + viewContainer + " surface:" + view);
        }
        isZorderOnTop = isMediaOverlay;
    }

    /**
     * Called on the main thread after detach; a null view is skipped.
     */
    private void releaseVloudViewRenderer(VloudViewRenderer view) {
        if (view != null) {
            LogUtil.i(TAG, "release VloudViewRenderer(" + attachedName + ")");
            view.release();
        }
    }
}
