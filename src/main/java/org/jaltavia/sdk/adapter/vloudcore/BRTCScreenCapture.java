/*
 * Drives a screen-sharing request: start moves the shared mState from idle to initializing and
 * queues MSG_SCREEN_START on the handler given to setHandler. doScreenSetup registers a receiver
 * for the assistant broadcast and opens a helper activity in a new task. The activity publishes
 * itself in the static mScreenCaptureActivity and broadcasts once it is created. Its
 * onActivityResult sends the request code, result code and intent to the same handler as
 * MSG_SCREEN_INIT_PROJECTION. initProjection takes those three values and builds the
 * ScreenCapturerAndroid that pause and resume toggle, while stop queues MSG_SCREEN_STOP and resets
 * the state to idle.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.baijiayun.ScreenCapturerAndroid;
import com.baijiayun.utils.LogUtil;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;

import org.jaltavia.sdk.adapter.MainThreadProxyEventHandler;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BRTCScreenCapture {
    private static final String TAG = "BRTCScreenCapture";
    /**
     * Action the helper activity broadcasts from onCreate; doScreenSetup listens for it and
     * initProjection stops listening.
     */
    public static final String ASSISTANT_ACTIVITY_CREATED_INTENT = "BRTCScreenCapture.OnAssistantActivityCreated";
    /**
     * True from a granted activity result until stop or a dropped result; getEnable reports it.
     */
    private boolean isScreen;
    public enum SCREEN_SHARE_ERROR_CODE {
        NO_ERROR,
        INVALID_STATE,
        OS_VERSION_UNSUPPORT,
        ALREADY_START
    }
    /**
     * Values held in mState; only idle and initializing are ever stored.
     */
    public static final int SCREEN_STATE_IDLE = 0;
    public static final int SCREEN_STATE_INITIALIZING = 1;
    /**
     * Message codes put in the what field of messages sent to mScreenSetupHandler.
     */
    public static final int MSG_SCREEN_INIT_PROJECTION = 2;
    public static final int MSG_SCREEN_START = 3;
    public static final int MSG_SCREEN_STOP = 4;
    public static final int MSG_SCREEN_QUIT = 5;
    /**
     * initProjection rejects any request code other than this one with error -1308.
     */
    public static final int MEDIA_PROJECTION_REQUEST_CODE = 1001;
    public static class BRTCScreenCaptureActivity extends Activity {
        public BRTCScreenCapture mScreenCapture;
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // While this static field is set, start refuses a second request with ALREADY_START.
            mScreenCaptureActivity = this;
            Intent intent = new Intent(ASSISTANT_ACTIVITY_CREATED_INTENT);
            sendBroadcast(intent);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The result is dropped when no capture object is attached, when stop has already
            // reset the state to idle, or when there is no intent; the state is then forced back
            // to idle.
            if (mScreenCapture == null || mScreenCapture.mState == null || mScreenCapture.mState.get() == BRTCScreenCapture.SCREEN_STATE_IDLE || data == null) {
                if (mScreenCapture != null && mScreenCapture.mState != null) {
                    mScreenCapture.mState.set(BRTCScreenCapture.SCREEN_STATE_IDLE);
                    mScreenCapture.isScreen = false;
                }
            } else {
                Message msg = new Message();
                msg.what = MSG_SCREEN_INIT_PROJECTION;
                msg.arg1 = requestCode;
                msg.arg2 = resultCode;
                msg.obj = data;
                mScreenCapture.isScreen = true;
                // Removing queued init messages first leaves only this latest result pending.
                mScreenCapture.mScreenSetupHandler.removeMessages(MSG_SCREEN_INIT_PROJECTION);
                mScreenCapture.mScreenSetupHandler.sendMessage(msg);
                if (mScreenCapture.mEventHandler != null) {
                    mScreenCapture.mEventHandler.onScreenCaptureStarted();
                }
            }
            // Both references are cleared on every path, so a later start is not blocked by a
            // finished activity.
            finish();
            this.mScreenCapture = null;
            mScreenCaptureActivity = null;
        }
    }
    private ScreenCapturerAndroid mScreenCapturerAndroid;
    private Context mContext;
    private AtomicInteger mState;
    private Handler mScreenSetupHandler;
    private View mFloatingWindow;

    private MainThreadProxyEventHandler mEventHandler;

    /**
     * Built with this instance; registered in doScreenSetup and unregistered at the start of
     * initProjection.
     */
    private BroadcastReceiver mScreenBroadcastReceiver = new ScreenBroadcastReceiver(this);

    public MediaProjectionManager mMediaProjectManager;

    public static BRTCScreenCaptureActivity mScreenCaptureActivity;

    /**
     * The state starts idle; setHandler must be called before start or stop, since both post to
     * mScreenSetupHandler.
     */
    public BRTCScreenCapture(Context context) {
        mContext = context;
        mState = new AtomicInteger(0);
    }

    /**
     * The manager is fetched once and reused. The receiver is registered before the activity is
     * launched, so the created broadcast cannot arrive unheard. FLAG_ACTIVITY_NEW_TASK lets the
     * launch work from a non-Activity context.
     */
    public void doScreenSetup() {
        if (mMediaProjectManager == null) {
            mMediaProjectManager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }

        IntentFilter screenBroadcastFilter = new IntentFilter();
        screenBroadcastFilter.addAction(ASSISTANT_ACTIVITY_CREATED_INTENT);
        mContext.registerReceiver(mScreenBroadcastReceiver, screenBroadcastFilter);

        Intent intent = new Intent(mContext, BRTCScreenCaptureActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public boolean getEnable() {
        return isScreen;
    }

    /**
     * Clearing the field makes a second call do nothing.
     */
    public void hideFloatingWindow() {
        if (mFloatingWindow != null) {
            WindowManager wm = (WindowManager) mFloatingWindow.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeViewImmediate(mFloatingWindow);
            mFloatingWindow = null;
        }
    }

    /**
     * The receiver is unregistered on every path, so each call must follow one doScreenSetup;
     * Android throws if it is unregistered twice. Example: requestCode 1001 with RESULT_OK builds
     * a capturer, while requestCode 1001 with RESULT_CANCELED reports -1308 and returns null.
     */
    public final ScreenCapturerAndroid initProjection(int requestCode, int resultCode, Intent data) {
        mContext.unregisterReceiver(mScreenBroadcastReceiver);
        if (requestCode != MEDIA_PROJECTION_REQUEST_CODE) {
            LogUtil.d(TAG, "Unknown request code: " + requestCode);
            if (mEventHandler != null) {
                mEventHandler.onError(-1308, "", null);
            }
            return null;
        }
        if (resultCode != Activity.RESULT_OK) {
            LogUtil.e(TAG, "Screen Cast Permission Denied, resultCode: " + resultCode);
            if (mEventHandler != null) {
                mEventHandler.onError(-1308, "", null);
            }
            return null;
        }
        // The callback reports error -7001 to the event handler when the projection stops.
        mScreenCapturerAndroid = new ScreenCapturerAndroid(data, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                LogUtil.w(TAG, "User stopped MediaProjection");
                if (mEventHandler != null) {
                    mEventHandler.onError(-7001, "", null);
                }

            }
        });
        return mScreenCapturerAndroid;
    }

    /**
     * Returns false only before initProjection has built a capturer; pause and resume touch
     * neither mState nor isScreen.
     */
    public boolean pause() {
        if (mScreenCapturerAndroid == null) {
            return false;
        }
        mScreenCapturerAndroid.enableScreenStream(false);
        return true;
    }

    public boolean resume() {
        if (mScreenCapturerAndroid == null) {
            return false;
        }
        mScreenCapturerAndroid.enableScreenStream(true);
        return true;
    }


    public void setEventHandler(MainThreadProxyEventHandler mEventHandler) {
        this.mEventHandler = mEventHandler;
    }

    public void setHandler(Handler handler) {
        mScreenSetupHandler = handler;
    }

    /**
     * From Android M on, the view is added only with overlay permission; without it a toast is
     * shown and mFloatingWindow is left unchanged.
     */
    public void showFloatingWindow(View floating) {
        if (floating != null) {
            boolean showFloating = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(floating.getContext())) {
                    showFloating = false;
                    Toast.makeText(mContext.getApplicationContext(), "Can't show floating window for no drawing overlay permission", Toast.LENGTH_SHORT).show();
                }
            }
            if (showFloating) {
                mFloatingWindow = floating;
                // add view to window manager.
                final WindowManager wm = (WindowManager) mFloatingWindow.getContext().getSystemService(Context.WINDOW_SERVICE);
                final int layoutType;
                // Example: API 26 and up use TYPE_APPLICATION_OVERLAY, API 25 uses TYPE_PHONE, and
                // API 24 and below use TYPE_TOAST.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    layoutType = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    layoutType = WindowManager.LayoutParams.TYPE_TOAST;
                }
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(layoutType);
                params = new WindowManager.LayoutParams(layoutType);
                // Not focusable, so key input stays with the window beneath, while outside touches
                // are still reported.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.format = PixelFormat.TRANSLUCENT;
                wm.addView(mFloatingWindow, params);
            }
        }
    }

    /**
     * Checks run in order: state, OS version, then a helper activity that is still pending. Only
     * when all pass is the state set to initializing and one MSG_SCREEN_START queued, replacing
     * any already queued.
     */
    public SCREEN_SHARE_ERROR_CODE start() {
        if (mState.get() != SCREEN_STATE_IDLE) {
            return SCREEN_SHARE_ERROR_CODE.INVALID_STATE;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return SCREEN_SHARE_ERROR_CODE.OS_VERSION_UNSUPPORT;
        }
        if (mScreenCaptureActivity != null) {
            LogUtil.e(TAG, "start failed you may best confim the user permission");
            return SCREEN_SHARE_ERROR_CODE.ALREADY_START;
        }
        mState.set(SCREEN_STATE_INITIALIZING);
        mScreenSetupHandler.removeMessages(MSG_SCREEN_START);
        mScreenSetupHandler.sendEmptyMessage(MSG_SCREEN_START);
        return SCREEN_SHARE_ERROR_CODE.NO_ERROR;
    }

    /**
     * Returns false when already idle. The state is reset at once, so an activity result that
     * arrives later for this request is dropped.
     */
    public boolean stop() {
        if (mState.get() == SCREEN_STATE_IDLE) {
            return false;
        }
        mScreenSetupHandler.removeMessages(MSG_SCREEN_STOP);
        mScreenSetupHandler.sendEmptyMessage(MSG_SCREEN_STOP);
        mState.set(SCREEN_STATE_IDLE);
        isScreen = false;
        return true;
    }
}
