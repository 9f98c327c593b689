/*
 * Shows a single alert with the given text on the top activity, which the user closes with the
 * confirm button. The static isDialogShow flag keeps alerts from stacking: showPrompt sets it
 * before show, and dismiss, cancel and confirm each reset it. showPromptIfNeeded filters by
 * message prefix and then moves to the UI thread before calling showPrompt.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;

import log.Logger;

import app.dialog.MessageDialog;

import lifecycle.AppStack;

public class PromptDialogHelper {
    @SuppressLint("StaticFieldLeak")
    private static MessageDialog promptDialog;
    private static boolean isDialogShow = false;
    private static final String[] ignoredPaths = {"/api/app/getSchool", "/api/app/systemSet", "/api/config/system_webConfig", "/api/app/config", "/app/nav/bottom"};

    public static void showPromptIfNeeded(String errMsg, String url) {
        for (String ignoredPath : ignoredPaths) {
            // An errMsg that begins with any listed path produces no dialog, and a null errMsg
            // throws here.
            if (errMsg.startsWith(ignoredPath)) {
                return;
            }
        }
        Activity activity = AppStack.getInstance().getTopActivity();
        // With no top activity, the prompt is dropped rather than kept for later.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPrompt(url);
                }
            });
        }
    }

    public static void dismissPrompt() {
        if (promptDialog != null) {
            promptDialog.dismiss();
        }
        isDialogShow = false;
    }

    public static void showPrompt(String url) {
        // A call made while the flag is set is ignored, so the text of the first call stays on
        // screen.
        if (isDialogShow) {
            return;
        }
        promptDialog = WidgetFactory.createAlertDialog(AppStack.getInstance().getTopActivity());
        promptDialog.setCancelable(false);
        promptDialog.setOnCancelListener(dialog -> isDialogShow = false);
        promptDialog.setOnDismissListener(dialog -> isDialogShow = false);
        promptDialog
                .setTitle("提醒")
                .setContent(url)
                .setPositiveText("确认")
                .setPositiveListener(() -> {
                    isDialogShow = false;
                    promptDialog.dismiss();
                });
        Logger.log("isDialogShow" + isDialogShow);
        isDialogShow = true;
        promptDialog.show();
    }
}
