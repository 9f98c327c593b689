/*
 * Connects the live room to a handwriting board through ZxybSdk. SDK scan, connection, pen-data,
 * button and soft-key callbacks become LPKVOSubject values that callers observe, and the other
 * methods pass scan, connect, work-region and disconnect requests to the SDK. Callbacks are
 * registered in the constructor only when the partner config enables the board, and initZXYB
 * initialises the SDK at most once per instance. For BLE it keeps a set of recently connected
 * devices, stored in MMKV as a JSON array, updated on qualifying status changes and on close.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.content.Context;
import android.text.TextUtils;

import zxyb.ConnectStatusEvent;
import zxyb.ConnectStatusListener;
import zxyb.ConnectedDevice;
import zxyb.XyDataPacket;
import zxyb.ZxybCallback;
import zxyb.ZxybSdk;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPBleDevice;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.tencent.mmkv.MMKV;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bledevice.ScanDevice;

import blescan.ScanCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;

public class LPZXYBViewModel extends LPBaseViewModel implements ZXYBVM {
    private static final String TAG = "zxyb";
    /**
     * Opened only by loadRecentDevices when the connect type is BLE; the code that saves devices
     * checks for BLE before using it.
     */
    private MMKV mmkvStore;
    private static final String BLUETOOTH = "bluetooth";
    /**
     * Holds recent BLE devices, deduplicated by LPBleDevice equality; onConnectStatusChanged
     * relies on that equality to replace an entry.
     */
    private final Set<LPBleDevice> bleDevices =new HashSet<>();
    private final LPKVOSubject<LPConstants.ZXYBConnectStatus> connectStatusSubject;
    private final LPKVOSubject<Boolean> scanStatusSubject;
    private final LPKVOSubject<ScanDevice> scanDeviceSubject;
    private final LPKVOSubject<XyDataPacket> xyDataSubject;
    private final LPKVOSubject<Integer> btnIndexSubject;
    private final LPKVOSubject<Integer> softKeySubject;
    private ScanCallback scanListener;
    private ConnectStatusListener connectStatusListener;
    /**
     * The last status passed to connectStatusSubject, set by onConnectStatusChanged and reset by
     * closeZXYB.
     */
    private LPConstants.ZXYBConnectStatus connectStatus;

    /**
     * The subjects are built before registerCallbacks so every callback has a target. The status
     * subject starts at CONNECT_STATUS_UNKOWN, which getConnectStatus returns until an event
     * arrives.
     */
    public LPZXYBViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
        connectStatusSubject = new LPKVOSubject<>(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNKOWN);
        scanStatusSubject = new LPKVOSubject<>();
        scanDeviceSubject = new LPKVOSubject<>();
        xyDataSubject=new LPKVOSubject<>();
        btnIndexSubject=new LPKVOSubject<>();
        softKeySubject=new LPKVOSubject<>();
        if (enableUseHandWritingBoard()) {
            registerCallbacks();
        }
    }
    private boolean isInit = false;

    @Override
    public void initZXYB(Context context) {
        if (!isInit){
            // Passes the application context rather than the caller's context to the SDK; later
            // calls are no-ops once isInit is set.
            ZxybSdk.init(context.getApplicationContext(), 0);
            isInit = true;
        }
    }

    /**
     * loadRecentDevices must run first, because it assigns connectStatusListener, which would
     * still be null when registered below.
     */
    private void registerCallbacks() {
        loadRecentDevices();
        scanListener= new ScanCallback() {
            @Override
            public void onScanDevice(ScanDevice scanDevice) {
                // Only devices whose names start with ZXY or XJ reach scanDeviceSubject; other
                // devices are dropped.
                if(scanDevice.getName().startsWith("ZXY") ||scanDevice.getName().startsWith("XJ")){
                    scanDeviceSubject.setParameter(scanDevice);
                }
            }

            @Override
            public void onStartScan() {
                scanStatusSubject.setParameter(true);
            }

            @Override
            public void onStopScan() {
                scanStatusSubject.setParameter(false);
            }
        };
        ZxybSdk.registerScanListener(scanListener);
        ZxybSdk.registerConnectStatusListener(connectStatusListener);
        ZxybSdk.registerCallback(new ZxybCallback() {
            @Override
            public void onXYPackDataProc(XyDataPacket xyDataPacket) {

                LPLogger.d(TAG,"onXYPackDataProc "+xyDataPacket.toString());
                // Pen data is forwarded for teachers and assistants, for users with drawing auth
                // from the speak-queue view model, or when liveDisableGrantStudentBrush equals 1.
                // Otherwise packets are only logged.
                if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Teacher
                        || getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant
                        || getLPSDKContext().getSpeakQueueVM().getDrawingAuth()
                        || getLPSDKContext().getPartnerConfig().liveDisableGrantStudentBrush == 1
                ) {
                    xyDataSubject.setParameter(xyDataPacket);
                }

            }

            @Override
            public void onBtnIndexCallBack(int i) {
                LPLogger.d(TAG,"onBtnIndexCallBack "+i);
                btnIndexSubject.setParameter(i);
            }

            @Override
            public void onSoftKeyCallBack(int i) {
                LPLogger.d(TAG,"onSoftKeyCallBack "+i);
                softKeySubject.setParameter(i);
            }
        });
    }

    @Override
    public LPConstants.ZXYBConnectStatus getConnectStatus() {
        return connectStatusSubject.getParameter();
    }

    @Override
    public void startScan() {
        ZxybSdk.startScan();
    }

    @Override
    public void stopScan() {
        ZxybSdk.stopScan();
    }

    @Override
    public void connectZXYB() {
        // With an empty key the BLE path does nothing; USB and serial port ignore the key.
        connectZXYB("");
    }

    @Override
    public void connectZXYB(String connectKey) {
        // The path follows the SDK's current connect type, and a type not listed leads to no
        // action.
        switch (getConnectType()){
            case TYPE_USB:
                ZxybSdk.connectUsb(4, true);
            break;
            case TYPE_BLE:
                if(!TextUtils.isEmpty(connectKey)) {
                    ZxybSdk.connectBle(connectKey);
                }
                break;
            case TYPE_SERIALPORT:
                ZxybSdk.connectSerialPort(1, true);
                break;
        }

    }

    @Override
    public void closeZXYB() {
        // For BLE, the current device is removed from the recent set and the set is saved again
        // before disconnecting, so getRecentBleDevices no longer returns it.
        ConnectedDevice currentZXYBConnectedDevice=ZxybSdk.getCurrentDevice();
        if(currentZXYBConnectedDevice!=null && getConnectType() == LPConstants.ZXYBConnectType.TYPE_BLE){
            bleDevices.remove(new LPBleDevice(currentZXYBConnectedDevice.address,currentZXYBConnectedDevice.name));
            mmkvStore.encode(BLUETOOTH, LPJsonUtils.toJsonArray(bleDevices).toString());
        }
        ZxybSdk.disconnect();
        // The status is reset and published here directly rather than from an SDK status event.
        connectStatus = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNKOWN;
        connectStatusSubject.setParameter(connectStatus);
    }

    @Override
    public List<LPBleDevice> getRecentBleDevices() {
        // Returns a sorted copy with the newest connect timestamp first, so timestamps 100 and 300
        // come out as 300, 100; equal timestamps compare as 0.
        ArrayList<LPBleDevice> result = new ArrayList<>(bleDevices);
        Collections.sort(result, (o1, o2) -> {
            if ( o1.timestamp - o2.timestamp == 0) {
                return 0;
            }
            return o2.timestamp - o1.timestamp > 0 ? 1 : -1;
        });
        return result;
    }
    /**
     * For BLE, reads the JSON array saved under key bluetooth in the MMKV instance of the same
     * name and adds the parsed devices. An empty string or a null parse adds nothing. The connect
     * listener is assigned whatever the type.
     */
    private void loadRecentDevices() {
        if(getConnectType() == LPConstants.ZXYBConnectType.TYPE_BLE) {
            mmkvStore = MMKV.mmkvWithID(BLUETOOTH);
            String recent = mmkvStore.decodeString(BLUETOOTH, "");
            if (!TextUtils.isEmpty(recent)) {
                List<LPBleDevice> cachedList = LPJsonUtils.parseJsonArray(recent, LPBleDevice.class);
                if (cachedList != null) {
                    bleDevices.addAll(cachedList);
                }
            }
        }
        connectStatusListener=this::onConnectStatusChanged;
    }
    @Override
    public Observable<LPConstants.ZXYBConnectStatus> getObservableOfConnectStatus() {
        // Each call builds a new observable from the subject's parameter changes, and the getters
        // below follow the same pattern.
        return connectStatusSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<Boolean> getObservableOfScanStatus() {
        return scanStatusSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<ScanDevice> getObservableOfScanDevice() {
        return scanDeviceSubject.newObservableOfParameterChanged().toObservable();
    }
    @Override
    public Observable<XyDataPacket> getObservableOfXYDataPacket() {
        return xyDataSubject.newObservableOfParameterChanged().toObservable();
    }
    @Override
    public Observable<Integer> getObservableOfBtnIndex() {
        return btnIndexSubject.newObservableOfParameterChanged().toObservable();
    }
    @Override
    public Observable<Integer> getObservableOfSoftKey() {
        return softKeySubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public void setWorkRegion(int offsetX, int offsetY, int width, int height, boolean fullScreen) {
        ZxybSdk.setWorkRegion(offsetX,offsetY,width,height,fullScreen);
    }

    @Override
    public void setWorkState(boolean workActive) {
        ZxybSdk.setWorkState(workActive);
    }

    @Override
    public boolean enableUseHandWritingBoard() {
        return getLPSDKContext().getPartnerConfig().liveEnableUseHandWritingBoard;
    }
    @NonNull
    @Override
    public LPConstants.ZXYBConnectType getConnectType() {
        // Read from the SDK's connectTypeCode on every call, so it reflects the type the SDK
        // reports at that moment.
        return LPConstants.ZXYBConnectType.from(ZxybSdk.connectTypeCode);
    }

    /**
     * A sleeping event is published as CONNECT_STATUS_SLEEP whatever its status code; otherwise
     * the code is mapped through ZXYBConnectStatus.from.
     */
    private void onConnectStatusChanged(ConnectStatusEvent event){
        if(event.sleeping){
            connectStatus = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SLEEP;
        } else {
            connectStatus = LPConstants.ZXYBConnectStatus.from(event.statusCode);
        }
        LPLogger.d(TAG,"connectStatus:"+ connectStatus);
        connectStatusSubject.setParameter(connectStatus);

        // Recent-device bookkeeping runs only for status code 1 on BLE, when the SDK has a current
        // device with a non-empty name.
        if(event.statusCode == 1 && getConnectType() == LPConstants.ZXYBConnectType.TYPE_BLE) {
            ConnectedDevice currentZXYBConnectedDevice=ZxybSdk.getCurrentDevice();
            if(currentZXYBConnectedDevice!=null && !TextUtils.isEmpty(currentZXYBConnectedDevice.name)) {
                LPBleDevice lpBleDevice = new LPBleDevice(currentZXYBConnectedDevice.address,currentZXYBConnectedDevice.name, true);
                lpBleDevice.isActive=true;
                bleDevices.remove(lpBleDevice);//列表中已有相同的设备，先删除
                lpBleDevice.updateConnectTime();
                // HashSet.add keeps an existing equal element, so without the remove above, the
                // entry with the new connect time would not be stored.
                bleDevices.add(lpBleDevice);
                LPLogger.d(TAG,"bleDevices:"+LPJsonUtils.toJsonArray(bleDevices).toString());
                mmkvStore.encode(BLUETOOTH, LPJsonUtils.toJsonArray(bleDevices).toString());
                // Marks the device matching the current address as CONNECT_STATUS_SUCCESS and
                // every other device as CONNECT_STATUS_UNIT.
                for(LPBleDevice device:bleDevices){
                    if(TextUtils.equals(device.address,currentZXYBConnectedDevice.address)){
                        device.status = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS;
                    } else {
                        device.status = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNIT;
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public ConnectedDevice getConnectedDevice() {
        return ZxybSdk.getCurrentDevice();
    }

    @Override
    public void destroy() {
        // After the base cleanup, the board is disconnected, the data callback is cleared with
        // null, and both listeners set up in registerCallbacks are unregistered.
        super.destroy();
        ZxybSdk.disconnect();
        ZxybSdk.registerCallback(null);
        ZxybSdk.unregisterScanListener(scanListener);
        ZxybSdk.unregisterConnectStatusListener(connectStatusListener);
    }
}
