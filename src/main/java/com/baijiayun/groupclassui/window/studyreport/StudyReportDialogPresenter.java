/*
 * Carries out the study-report dialog's actions for its contract's view. It keeps the room and the
 * dialog it was built with, dismisses that dialog, and uses the dialog's context to reach the
 * clipboard and to start a browser on the report link.
 */
package com.baijiayun.groupclassui.window.studyreport;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.utils.ToastUtil;

/**
 * Acts on the study-report dialog's buttons: closes it, copies the report link to the clipboard,
 * or opens the link in the browser.
 */
public class StudyReportDialogPresenter implements StudyReportDialogContract.Presenter {

    private final LiveRoom liveRoom;
    private final DialogFragment dialog;

    public StudyReportDialogPresenter(LiveRoom liveRoom, DialogFragment dialog) {
        this.liveRoom = liveRoom;
        this.dialog = dialog;
    }

    @Override
    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    @Override
    public void closeStudyReportDialog() {
        // Dismissing while allowing state loss lets a close tap work even after the host has saved
        // its state.
        dialog.dismissAllowingStateLoss();
    }

    @Override
    public void copyStudyReportUrl(String url) {
        Context context = dialog.getContext();
        // A dialog that is not attached has no context; copy and open then do nothing.
        if (context == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("studyReport", url));
        new ToastUtil(context).setText(url).create().show();
    }

    @Override
    public void openStudyReportBrowser(String url) {
        Context context = dialog.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the view intent start from a context that may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
