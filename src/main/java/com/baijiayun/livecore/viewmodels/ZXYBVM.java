/*
 * Declares the writing-board contract. initZXYB takes an Android Context, and scan and connect
 * calls sit beside synchronous reads of the connect type, the status and the connected device.
 * Observables deliver status changes, scan state, found devices, pen data packets, and button and
 * soft-key indexes.
 */
package com.baijiayun.livecore.viewmodels;

import android.content.Context;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPBleDevice;

import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import bledevice.ScanDevice;
import io.reactivex.Observable;
import zxyb.ConnectedDevice;
import zxyb.XyDataPacket;

/**
 * The smart pen's writing board: finding and connecting it (Bluetooth, USB or serial port), the
 * boards connected before, and what the pen writes.
 */
public interface ZXYBVM {
    /**
     * The only call that takes a Context.
     */
    void initZXYB(Context context);

    boolean enableUseHandWritingBoard();

    @NonNull
    LPConstants.ZXYBConnectType getConnectType();

    LPConstants.ZXYBConnectStatus getConnectStatus();

    void startScan();

    void stopScan();

    void connectZXYB();

    /**
     * An overload of the no-argument connectZXYB that names the board by connectKey.
     */
    void connectZXYB(String connectKey);

    void closeZXYB();

    /** The Bluetooth boards connected before, the latest first. */
    List<LPBleDevice> getRecentBleDevices();

    @Nullable
    ConnectedDevice getConnectedDevice();

    /**
     * The region is given as an int offset and size, with fullScreen as a separate flag.
     */
    void setWorkRegion(int offsetX, int offsetY, int width, int height, boolean fullScreen);

    void setWorkState(boolean workActive);

    Observable<LPConstants.ZXYBConnectStatus> getObservableOfConnectStatus();

    Observable<Boolean> getObservableOfScanStatus();

    Observable<ScanDevice> getObservableOfScanDevice();

    Observable<XyDataPacket> getObservableOfXYDataPacket();

    Observable<Integer> getObservableOfBtnIndex();

    Observable<Integer> getObservableOfSoftKey();

    void destroy();
}
