/*
 * Shows the active-user full-and-replace dialog, first dismissing any earlier dialog registered
 * under the same class-name tag so the new one takes its place.
 */
package com.baijiayun.groupclassui.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baijiayun.groupclassui.base.BaseDialogFragment;
import com.baijiayun.groupclassui.dialog.ActiveUserFullAndReplaceDialog;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.user.ReplaceUserWithStatus;

import androidx.fragment.app.DialogFragment;

public class ReplaceWindowGenerateUtil {


    public static void generateWindow(FragmentActivity activity, IRouter iRouter, ReplaceUserWithStatus replaceUserWithStatus) {

        BaseDialogFragment baseDialogFragment = new ActiveUserFullAndReplaceDialog(iRouter, replaceUserWithStatus);

        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(ActiveUserFullAndReplaceDialog.class.getSimpleName());
        if (prev instanceof DialogFragment) {
            ((DialogFragment) prev).dismissAllowingStateLoss();
        }
        baseDialogFragment.show(activity.getSupportFragmentManager(), ActiveUserFullAndReplaceDialog.class.getSimpleName());
        // Runs the pending show transaction at once, so the new dialog can be found by its tag as
        // soon as this call returns.
        activity.getSupportFragmentManager().executePendingTransactions();
    }
}
