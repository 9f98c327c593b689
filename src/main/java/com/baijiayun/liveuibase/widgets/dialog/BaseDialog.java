/*
 * Dialog base that defaults to a translucent full-screen theme without a title bar, hides the
 * bottom system UI when created, and puts a blur view behind the dialog content; dismiss discards
 * any exception.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.widgets.GaussianBlurView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BaseDialog extends Dialog {


    public BaseDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Any exception from Dialog.dismiss is caught and ignored, so callers need no try block.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) { return; }
        DisplayUtils.hideBottomUIMenu(window);
        GaussianBlurView gaussianBlurView = new GaussianBlurView(getContext());
        // addView appends the blur view as the last child, which draws on top; bringing child 0,
        // the original content, to the front puts it back above the blur.
        ViewGroup decorView = (ViewGroup) window.getDecorView().getRootView();
        decorView.addView(gaussianBlurView);
        decorView.getChildAt(0).bringToFront();
    }

}
