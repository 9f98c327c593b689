/*
 * Drives the QR scanner's entry path under Robolectric: ZxingUtils.startScan on a plain host
 * activity must fire an intent for ScanActivity, and that intent is then used to build the
 * scanner. The scanner must ask for the camera permission, a denial must raise a hint dialog, and
 * the dialog's confirm control must dismiss it. At each stage the decor view is handed to
 * Screens.save under a name.
 */
package com.baijiayun.liveuibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.liveuibase.zxing.ScanActivity;
import com.baijiayun.liveuibase.zxing.ZxingUtils;
import com.dranevia.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** ZxingUtils.startScan opens ScanActivity; without the camera it asks, and a refusal brings the hint dialog. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    @Test
    public void refusedCameraPermissionShowsTheHint() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ZxingUtils.startScan(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), intent.getComponent().getClassName());

        // The scanner is built from the captured intent rather than a bare one, so it receives
        // whatever startScan put into it.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        // The permission request is read only after the main looper is drained, so work the
        // activity posted during setup has run by then.
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(scan).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        Screens.save(scan.getWindow().getDecorView(), "liveuibase-scan");

        // Robolectric never answers a permission request by itself, so the denial is fed straight
        // into the callback along with the permissions that were actually asked for.
        scan.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertNotNull(hint);
        assertTrue(hint.isShowing());
        Screens.save(hint.getWindow().getDecorView(), "liveuibase-scan-no-camera");
        // The confirm control is found by position, as the third child of the content root's first
        // child; reordering that layout breaks this cast.
        TextView confirm = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) hint.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        confirm.performClick();
        assertTrue(!hint.isShowing());
    }
}
