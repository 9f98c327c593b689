/*
 * Wraps Toast.makeText and show, passing duration straight to makeText. The centred variant sets
 * CENTER gravity with zero offsets before showing.
 */
package com.baijiayun.livecore.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows a short message on the screen.
 */
public class ToastCompat {

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showToastCenter(Context context, String message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
