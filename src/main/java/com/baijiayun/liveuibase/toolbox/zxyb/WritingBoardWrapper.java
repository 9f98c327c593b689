/*
 * Drives the writing-board icon and its Bluetooth picker from the room's ZXYB view model. The
 * constructor subscribes to connect status, scan status and scanned devices on the main thread and
 * registers a permission launcher, but only when the room allows a board. A tap either toggles a
 * USB or serial link or asks for permissions and then opens the picker dialog. The picker's rows
 * mirror the listed field, which starts from the recent boards and grows with each new scan
 * result. onDestroy must be called to end the subscriptions, close the dialog and unregister the
 * launcher.
 */
package com.baijiayun.liveuibase.toolbox.zxyb;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPBleDevice;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.baijiayun.liveuibase.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bledevice.ScanDevice;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The writing board (smart pen tablet) button of a menu. Its icon tells the board's state (the
 * {@link Config}'s pictures for Bluetooth or USB: connected, asleep, not connected). A tap on it
 * connects or disconnects a USB / serial board, or opens the Bluetooth board list; the list scans
 * while it is open, shows the boards connected before and those found, and connects the one
 * tapped. The room's ZXYB view model does the device work; the menu hears scans and state changes
 * through the callbacks.
 */
public class WritingBoardWrapper {

    private final AppCompatActivity activity;
    private final ZXYBVM zxybVM;
    private final ImageView statusView;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The boards shown in the dialog, in row order. An item click uses the row position as the
     * index into this list, so refreshList must fill the adapter from it in the same order.
     */
    private final List<LPBleDevice> listed = new ArrayList<>();
    /**
     * Starts with every picture at 0, and updateStatusView skips a 0 picture, so the icon keeps
     * whatever image it had until a Config supplies one.
     */
    private Config config = new Config();
    private DeviceScanCallback deviceScanCallback;
    private ConnectStateCallback connectStateCallback;
    private ActivityResultLauncher<String[]> permissionLauncher;
    private AlertDialog bleDialog;
    private ArrayAdapter<String> bleAdapter;

    public WritingBoardWrapper(AppCompatActivity activity, LiveRoom liveRoom, ImageView statusView) {
        this.activity = activity;
        this.zxybVM = liveRoom.getZXYBVM();
        this.statusView = statusView;
        // When the room doesn't allow a board, nothing is wired: there is no click listener, no
        // subscription and no launcher. showBleDialogWithPermission repeats this check, so it
        // never reaches the null launcher.
        if (!zxybVM.enableUseHandWritingBoard()) {
            return;
        }
        zxybVM.initZXYB(activity);
        statusView.setOnClickListener(v -> onStatusViewClick());
        // All three streams are observed on the main thread because their handlers touch the icon
        // and the dialog's adapter.
        disposables.add(zxybVM.getObservableOfConnectStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onConnectStatus));
        disposables.add(zxybVM.getObservableOfScanStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onScanStatus));
        disposables.add(zxybVM.getObservableOfScanDevice()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onScanDevice));
        // The key includes this object's identity hash, so two wrappers in one activity don't
        // share a key. The launcher stays registered until onDestroy unregisters it.
        permissionLauncher = activity.getActivityResultRegistry().register("writing_board_ble_" + System.identityHashCode(this),
                new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionResult);
        // Sets the icon for the current state right away instead of waiting for the first status
        // change.
        updateStatusView(zxybVM.getConnectStatus());
    }

    public void setConfig(Config config) {
        this.config = config;
        // Redraws the icon at once with the new pictures.
        updateStatusView(zxybVM.getConnectStatus());
    }

    public void setDeviceScanCallback(DeviceScanCallback deviceScanCallback) {
        this.deviceScanCallback = deviceScanCallback;
    }

    public void setConnectStateCallback(ConnectStateCallback connectStateCallback) {
        this.connectStateCallback = connectStateCallback;
    }

    private void onStatusViewClick() {
        // A Bluetooth board is picked from a list. A USB or serial board toggles instead: it
        // disconnects when connected and connects otherwise.
        if (zxybVM.getConnectType() == LPConstants.ZXYBConnectType.TYPE_BLE) {
            showBleDialogWithPermission();
        } else if (zxybVM.getConnectStatus() == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS) {
            zxybVM.closeZXYB();
        } else {
            zxybVM.connectZXYB();
        }
    }

    /** Opens the Bluetooth board list once the user allowed Bluetooth (asks first when not yet). */
    public void showBleDialogWithPermission() {
        if (!zxybVM.enableUseHandWritingBoard()) {
            return;
        }
        String[] permissions = blePermissions();
        // As soon as one permission is missing, all of them are requested together, and the dialog
        // then opens from onPermissionResult.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(permissions);
                return;
            }
        }
        showBleDialog();
    }

    private static String[] blePermissions() {
        // Android 12 (S) and later need the Bluetooth scan and connect permissions; earlier
        // versions need fine location for a Bluetooth scan.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    private void onPermissionResult(Map<String, Boolean> result) {
        // An empty result counts as refused, and so does any single denied permission.
        if (!result.isEmpty() && !result.containsValue(false)) {
            showBleDialog();
        } else {
            Toast.makeText(activity, R.string.base_writing_board_no_permission, Toast.LENGTH_SHORT).show();
        }
    }

    private void showBleDialog() {
        // A second tap while the list is open doesn't stack another dialog.
        if (bleDialog != null && bleDialog.isShowing()) {
            return;
        }
        // Each opening starts from the recently used boards, and scan results are appended after
        // them.
        listed.clear();
        listed.addAll(zxybVM.getRecentBleDevices());
        // Starts empty; refreshList fills it from listed.
        bleAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
        refreshList();
        ListView listView = new ListView(activity);
        listView.setId(R.id.base_writing_board_list);
        listView.setAdapter(bleAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The extra status row (scanning or none) lies past the end of listed. For example,
            // with nothing listed the scanning row is position 0 and 0 < 0 fails, so a tap on it
            // does nothing.
            if (position < listed.size()) {
                zxybVM.connectZXYB(listed.get(position).address);
                // Dismissing also stops the scan, through the dismiss listener.
                bleDialog.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.base_writing_board_title)
                .setView(listView)
                .setNegativeButton(R.string.base_writing_board_close, null);
        // Disconnect is offered only when a board is connected at the moment the dialog opens; the
        // buttons are not rebuilt later.
        if (zxybVM.getConnectStatus() == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS) {
            builder.setNeutralButton(R.string.base_writing_board_disconnect, (dialog, which) -> zxybVM.closeZXYB());
        }
        bleDialog = builder.create();
        // Every way of closing the dialog stops the scan, so scanning runs only while the list is
        // shown.
        bleDialog.setOnDismissListener(dialog -> zxybVM.stopScan());
        bleDialog.show();
        // The scan starts after show, so the scanning row is visible before any result arrives.
        zxybVM.startScan();
    }

    private void refreshList() {
        if (bleAdapter == null) {
            return;
        }
        bleAdapter.clear();
        // The address to mark as connected; it is null when no board is connected, and then no
        // device matches it.
        String connectedAddress = zxybVM.getConnectStatus() == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS
                && zxybVM.getConnectedDevice() != null ? zxybVM.getConnectedDevice().address : null;
        for (LPBleDevice device : listed) {
            // The connected board gets the connected label, whitelisted boards the recent label,
            // and every other board its bare name.
            if (device.address != null && device.address.equals(connectedAddress)) {
                bleAdapter.add(activity.getString(R.string.base_writing_board_connected, device.name));
            } else if (device.isWhitelistDevice()) {
                bleAdapter.add(activity.getString(R.string.base_writing_board_recent, device.name));
            } else {
                bleAdapter.add(device.name);
            }
        }
        // With no boards yet, the list shows a single scanning row.
        if (listed.isEmpty()) {
            bleAdapter.add(activity.getString(R.string.base_writing_board_scanning));
        }
    }

    private void onScanStatus(Boolean scanning) {
        if (deviceScanCallback != null) {
            if (scanning) {
                deviceScanCallback.onStartScan();
            } else {
                deviceScanCallback.onStopScan();
            }
        }
        // When a scan ends with nothing found, the scanning row becomes the none row; a list that
        // already has boards is left as it is.
        if (!scanning && listed.isEmpty() && bleAdapter != null) {
            bleAdapter.clear();
            bleAdapter.add(activity.getString(R.string.base_writing_board_none));
        }
    }

    private void onScanDevice(ScanDevice device) {
        if (deviceScanCallback != null) {
            // The outside callback hears every scan report, including repeats that the list itself
            // drops.
            deviceScanCallback.onScanDevice(device);
        }
        LPBleDevice found = new LPBleDevice(device);
        found.setScanTimestamp(System.currentTimeMillis());
        // contains uses LPBleDevice's equals to skip a board already listed, and only a new board
        // rebuilds the rows.
        if (!listed.contains(found)) {
            listed.add(found);
            refreshList();
        }
    }

    private void onConnectStatus(LPConstants.ZXYBConnectStatus status) {
        // The icon updates before the outside callback hears of the change.
        updateStatusView(status);
        if (connectStateCallback != null) {
            connectStateCallback.onConnectStateChanged(status);
        }
    }

    private void updateStatusView(LPConstants.ZXYBConnectStatus status) {
        // The link type is read on each call rather than stored, so the chosen pictures follow it.
        boolean ble = zxybVM.getConnectType() == LPConstants.ZXYBConnectType.TYPE_BLE;
        int res;
        if (status == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS) {
            res = ble ? config.bleConnectResId : config.usbConnectResId;
        } else if (status == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SLEEP) {
            res = ble ? config.bleSleepResId : config.usbSleepResId;
        } else {
            res = ble ? config.bleDisconnectResId : config.usbDisconnectResId;
        }
        // A picture left at 0 in the Config is skipped, and the icon keeps its last image.
        if (res != 0) {
            statusView.setImageResource(res);
        }
    }

    public void onDestroy() {
        // Ends the three subscriptions. Closing the dialog also stops the scan through its dismiss
        // listener.
        disposables.dispose();
        if (bleDialog != null) {
            bleDialog.dismiss();
        }
        // The launcher is null when the board is disabled and the constructor returned early.
        if (permissionLauncher != null) {
            permissionLauncher.unregister();
        }
    }

    /** The icon's pictures for each kind of link and state. */
    public static class Config {
        /**
         * A value of 0 means no picture for that state.
         */
        private int bleConnectResId;
        private int bleDisconnectResId;
        private int bleSleepResId;
        private int usbConnectResId;
        private int usbDisconnectResId;
        private int usbSleepResId;

        public void setBleConnectResId(@DrawableRes int resId) {
            bleConnectResId = resId;
        }

        public void setBleDisconnectResId(@DrawableRes int resId) {
            bleDisconnectResId = resId;
        }

        public void setBleSleepResId(@DrawableRes int resId) {
            bleSleepResId = resId;
        }

        public void setUsbConnectResId(@DrawableRes int resId) {
            usbConnectResId = resId;
        }

        public void setUsbDisconnectResId(@DrawableRes int resId) {
            usbDisconnectResId = resId;
        }

        public void setUsbSleepResId(@DrawableRes int resId) {
            usbSleepResId = resId;
        }
    }

    public interface DeviceScanCallback {
        void onStartScan();

        void onStopScan();

        void onScanDevice(@Nullable ScanDevice device);
    }

    public interface ConnectStateCallback {
        void onConnectStateChanged(LPConstants.ZXYBConnectStatus status);
    }
}
