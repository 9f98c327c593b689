/*
 * Keeps at most one loading dialog in a static field: showLoading first dismisses any current
 * dialog and then builds a new one on the top activity, and dismissLoading closes it and clears
 * the field.
 */
package app.ui;

import android.annotation.SuppressLint;

import lifecycle.AppStack;

import app.dialog.LoadingDialog;

public class LoadingDialogHelper {
    @SuppressLint("StaticFieldLeak")
    private static LoadingDialog loadingDialog;

    public static void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public static void showLoading(String message) {
        dismissLoading();
        loadingDialog = WidgetFactory.createToastDialog(AppStack.getInstance().getTopActivity());
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }
}
