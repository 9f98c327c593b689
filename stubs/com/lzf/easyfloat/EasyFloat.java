// Stand-in for the EasyFloat floating-window library (not served here): app-wide floats added to
// the WindowManager as overlays, one per tag, when the overlay permission is granted (without it
// creation fails and no settings screen is opened). A float hides while an activity of its filter
// list is resumed and shows again on any other.
package com.lzf.easyfloat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.anim.AppFloatDefaultAnimator;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.lzf.easyfloat.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyFloat {
    private static Application application;
    private static boolean debug;
    private static final Map<String, Builder> floats = new HashMap<>();

    public static void init(Application app, boolean isDebug) {
        application = app;
        debug = isDebug;
    }

    public static boolean isInitialized() {
        return application != null;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Removes the float with this tag (its callbacks hear dismiss). */
    public static void dismissAppFloat(String tag) {
        Builder b = floats.remove(tag);
        if (b != null) b.remove();
    }

    /** The float's view, or null when there is none with this tag. */
    public static View getAppFloatView(String tag) {
        Builder b = floats.get(tag);
        return b == null ? null : b.root;
    }

    public static class Builder implements Application.ActivityLifecycleCallbacks {
        private final Context context;
        private String tag = "default";
        private final List<Class<?>> filters = new ArrayList<>();
        private int layoutId;
        private OnInvokeView invokeView;
        private OnFloatCallbacks callbacks;
        private int x, y;
        private FrameLayout root;
        private boolean hidden;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setSidePattern(SidePattern pattern) {
            return this;
        }

        public Builder setShowPattern(ShowPattern pattern) {
            return this;
        }

        public Builder setAppFloatAnimator(AppFloatDefaultAnimator animator) {
            return this;
        }

        public Builder setFilter(Class<?>... classes) {
            filters.addAll(Arrays.asList(classes));
            return this;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder setLocation(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public void show() {
            if (!PermissionUtils.checkPermission(context)) {
                if (callbacks != null) callbacks.createdResult(false, "No overlay permission", null);
                return;
            }
            // A repeated tag replaces the old float here, while the library refuses it and reports
            // a failed creation.
            dismissAppFloat(tag);
            root = new FrameLayout(context);
            LayoutInflater.from(context).inflate(layoutId, root, true);
            if (invokeView != null) invokeView.invoke(root);
            // This is always TYPE_APPLICATION_OVERLAY, which needs API 26; the library falls back
            // to TYPE_PHONE on older systems.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = x;
            lp.y = y;
            // No touch listener is set, so the float cannot be dragged and touchEvent, drag and
            // dragEnd are never called, unlike the library.
            windowManager().addView(root, lp);
            floats.put(tag, this);
            Application app = application != null ? application : (Application) context.getApplicationContext();
            app.registerActivityLifecycleCallbacks(this);
            if (callbacks != null) {
                callbacks.createdResult(true, null, root);
                callbacks.show(root);
            }
        }

        void remove() {
            Application app = application != null ? application : (Application) context.getApplicationContext();
            app.unregisterActivityLifecycleCallbacks(this);
            try {
                windowManager().removeView(root);
            } catch (Exception ignored) {
            }
            if (callbacks != null) callbacks.dismiss();
        }

        private WindowManager windowManager() {
            return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            boolean filtered = filters.contains(activity.getClass());
            if (filtered && !hidden) {
                hidden = true;
                root.setVisibility(View.GONE);
                if (callbacks != null) callbacks.hide(root);
            } else if (!filtered && hidden) {
                hidden = false;
                root.setVisibility(View.VISIBLE);
                if (callbacks != null) callbacks.show(root);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
