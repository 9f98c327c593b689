package com.baijiayun.livecore.utils;

import android.content.Context;
import android.widget.Toast;

/** Shows a toast with the application context, so a finishing activity does not leak. */
public class ToastCompat {
    public static void showToast(Context context, String text, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
