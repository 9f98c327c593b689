/*
 * The base class for toolbar popup windows. It keeps the Context given to the constructor in a
 * public field, which subclasses use for system services, resources and toasts. onCreateView
 * returns null here, so each subclass supplies its own view.
 */
package com.baijiayun.groupclassui.window.toolbar;

import androidx.lifecycle.LifecycleObserver;

import android.content.Context;
import android.view.View;

import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.liveuibase.utils.ToastUtil;

public class ToolbarBaseWindow extends InteractiveBaseWindow implements LifecycleObserver {

    public Context context;
    public int lastImageId = -1;

    public ToolbarBaseWindow(Context context) {
        super(context);
        this.context = context;
    }

    public void showToast(String text) {
        // A new ToastUtil is built for each call using the stored context.
        new ToastUtil(context).setText(text).create().show();
    }

    @Override
    public View onCreateView(Context context) {
        // Subclasses override this to inflate their layout and assign the view field.
        return null;
    }
}
