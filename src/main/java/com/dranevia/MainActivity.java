/*
 * Hosts the React Native component registered as "index", and covers it from onCreate with a
 * splash dialog that stays until hideSplashDialog dismisses it.
 */
package com.dranevia;

import android.app.Dialog;
import android.os.Bundle;

import com.facebook.react.ReactActivity;

/** The React Native screen; a splash dialog covers it until the JS side says it is ready. */
public class MainActivity extends ReactActivity {
    private Dialog splashDialog;

    @Override
    protected String getMainComponentName() {
        return "index";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashDialog = new Dialog(this, R.style.SplashDialog);
        splashDialog.setContentView(R.layout.activity_main_splash);
        // Not cancelable, so neither back nor an outside touch closes it; only hideSplashDialog
        // does.
        splashDialog.setCancelable(false);
        splashDialog.show();
    }

    public void hideSplashDialog() {
        // The null check covers a call before onCreate, and the isShowing check makes repeat calls
        // do nothing.
        if (splashDialog != null && splashDialog.isShowing()) {
            splashDialog.dismiss();
        }
    }
}
