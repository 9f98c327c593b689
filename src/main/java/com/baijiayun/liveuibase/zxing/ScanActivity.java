/*
 * Full-screen activity that hosts a DecoratedBarcodeView driven by a CaptureManager, which is
 * created only once camera permission is held. onCreate stores the saved state and binds the
 * views, then startScan either builds the manager and starts decoding or requests the permission.
 * The permission result either retries startScan or shows an explanatory dialog. Each lifecycle
 * callback forwards to the manager only when it exists, so before permission is granted they do
 * nothing.
 */
package com.baijiayun.liveuibase.zxing;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;

import com.journeyapps.barcodescanner.CaptureManager;

import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseScreenActivity;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ScanActivity extends BaseScreenActivity implements DecoratedBarcodeView.TorchListener {


    private DecoratedBarcodeView dBarcodeView;
    private CaptureManager captureManager;
    /**
     * Kept so that a later startScan, called from the permission result, can still pass the
     * original bundle to initializeFromIntent.
     */
    private Bundle savedInstanceState;

    @Override
    public int getLayoutId() {
        return R.layout.uibase_activity_scanner;
    }

    public void init() {
        dBarcodeView = findViewById(R.id.dbarcode_view);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        // Rounded-rectangle background with a 30dp corner radius and semi-transparent white (alpha
        // 0x4d, about 30%).
        findViewById(R.id.tv_scanner).setBackground(new DrawableBuilder()
                .rectangle()
                .cornerRadius(DisplayUtils.dip2px(this, 30.0f))
                .solidColor(0x4dffffff)
                .build());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // init must come first because startScan uses dBarcodeView.
        init();
        startScan();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (captureManager != null) {
            captureManager.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets first chance at key events; the activity's default handling runs
        // only if the barcode view does not consume the event.
        return dBarcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (captureManager != null) {
            captureManager.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) {
            // An empty result array, as from a cancelled request, counts as a denial and shows the
            // dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan();
            } else {
                showSystemSettingDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (captureManager != null) {
            captureManager.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (captureManager != null) {
            captureManager.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onTorchOn() {

    }

    @Override
    public void onTorchOff() {

    }

    /**
     * Matched in onRequestPermissionsResult to recognise the camera request.
     */
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 1;

    private void onBackClick(View view) {
        finish();
    }

    public void startScan() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            dBarcodeView.setTorchListener(this);
            // A new manager is built on each successful call. It reads its scan options from the
            // launching intent, and decode starts the camera decoding.
            captureManager = new CaptureManager(this, dBarcodeView);
            captureManager.initializeFromIntent(getIntent(), savedInstanceState);
            captureManager.decode();
        } else {
            // Result arrives in onRequestPermissionsResult, which calls this method again when the
            // permission is granted.
            androidx.core.app.ActivityCompat.requestPermissions(ScanActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION_CAMERA);
        }
    }


    private void showSystemSettingDialog() {
        // The dialog only informs the user: the positive button and a touch outside both just
        // dismiss it.
        new MaterialDialog.Builder(this)
                .title(getString(R.string.base_live_sweet_hint))
                .content(getString(R.string.base_live_no_camera_permission))
                .positiveText(getString(R.string.base_live_confirm))
                .positiveColor(androidx.core.content.ContextCompat.getColor(this, R.color.base_toolbar_blue))
                .onPositive((dialog, which) -> dialog.dismiss())
                .canceledOnTouchOutside(true)
                .build()
                .show();
    }
}
