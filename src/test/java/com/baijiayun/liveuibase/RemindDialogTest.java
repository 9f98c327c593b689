/*
 * Drives RemindDialog inside a Robolectric activity. Each test shows the dialog through the
 * activity's fragment manager and runs the main looper so the transaction commits and the dialog
 * window exists. It then clicks views or recreates the activity and checks the outcome. The first
 * test records listener callbacks as strings in call order, and the second checks the tag lookup
 * after recreation.
 */
package com.baijiayun.liveuibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.liveuibase.ppt.RemindDialog;
import com.dranevia.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The "clear all drawings?" dialog: its label toggles "don't remind", confirm erases and closes. */
@RunWith(RobolectricTestRunner.class)
public class RemindDialogTest {
    @Test
    public void labelTogglesTheCheckboxAndConfirmErasesOnce() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        RemindDialog dialog = new RemindDialog(new RemindDialog.RemindClickListener() {
            @Override
            public void eraseAll() {
                calls.add("erase");
            }

            @Override
            public void check(boolean isCheck) {
                calls.add("check " + isCheck);
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "remind");
        // show commits its fragment transaction asynchronously, so without idling the main looper
        // the dialog is not created yet and requireDialog would throw.
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.requireDialog().getWindow().getDecorView();
        Screens.save(dialog.requireView(), "liveuibase-remind-dialog");

        // Two clicks on the label: the first sets the box and the second clears it, so check
        // receives true and then false.
        root.findViewById(R.id.dialog_not_remind_tv).performClick();
        root.findViewById(R.id.dialog_not_remind_tv).performClick();
        root.findViewById(R.id.dialog_confirm_tv).performClick();
        // Idle again so the dismissal queued by the confirm click completes before isAdded is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // Order matters here: both toggles come before the single erase, and erase appears exactly
        // once.
        assertEquals(List.of("check true", "check false", "erase"), calls);
        assertFalse(dialog.isAdded());
    }

    /** When the activity is rebuilt, the framework rebuilds the shown dialog; it closes, having no listener. */
    @Test
    public void aRebuiltActivityClosesTheRestoredDialog() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new RemindDialog(new RemindDialog.RemindClickListener() {
            @Override
            public void eraseAll() {
            }

            @Override
            public void check(boolean isCheck) {
            }
        }).show(controller.get().getSupportFragmentManager(), "remind");
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity, and the new fragment manager restores the
        // dialog under the same tag; idling lets that restored dialog close.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // A null lookup shows the restored fragment has removed itself rather than staying
        // attached.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("remind"));
    }
}
