// Stand-in for the smart-pen (writing board) SDK (zxyb, not served; a USB/serial/Bluetooth device
// with a native part). It keeps the SDK's state and calls its listeners as the device would: a
// connect reports "connected" and the board is then the current device; a Bluetooth scan finds the
// boards placed within reach with placeBoard; while connected and working, pen(...) is what the
// pen writes on the board and reaches the data callback as one sample.
package zxyb;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import bledevice.ScanDevice;
import blescan.ScanCallback;

public final class ZxybSdk {
    /** How the board is attached: 0 Bluetooth, 1 USB, 2 serial port (set by the host). */
    public static int connectTypeCode;

    private static final int BOARD_WIDTH = 21000;
    private static final int BOARD_HEIGHT = 14800;
    private static final Map<String, String> boardsInReach = new LinkedHashMap<>();
    private static final List<ScanCallback> scanListeners = new ArrayList<>();
    private static final List<ConnectStatusListener> connectStatusListeners = new ArrayList<>();
    private static ZxybCallback callback;
    private static ConnectedDevice currentDevice;
    private static boolean working = true;
    private static Context context;

    private ZxybSdk() {
    }

    public static synchronized void init(Context appContext, int logLevel) {
        context = appContext;
    }

    /** A Bluetooth board switched on within reach of this device. */
    public static synchronized void placeBoard(String address, String name) {
        boardsInReach.put(address, name);
    }

    public static synchronized void registerScanListener(ScanCallback listener) {
        if (listener != null) {
            scanListeners.add(listener);
        }
    }

    public static synchronized void unregisterScanListener(ScanCallback listener) {
        scanListeners.remove(listener);
    }

    public static synchronized void registerConnectStatusListener(ConnectStatusListener listener) {
        if (listener != null) {
            connectStatusListeners.add(listener);
        }
    }

    public static synchronized void unregisterConnectStatusListener(ConnectStatusListener listener) {
        connectStatusListeners.remove(listener);
    }

    public static synchronized void registerCallback(ZxybCallback zxybCallback) {
        callback = zxybCallback;
    }

    public static void startScan() {
        List<ScanCallback> listeners;
        Map<String, String> boards;
        synchronized (ZxybSdk.class) {
            listeners = new ArrayList<>(scanListeners);
            boards = new LinkedHashMap<>(boardsInReach);
        }
        for (ScanCallback listener : listeners) {
            listener.onStartScan();
            for (Map.Entry<String, String> board : boards.entrySet()) {
                listener.onScanDevice(new ScanDevice(board.getKey(), board.getValue()));
            }
        }
    }

    public static void stopScan() {
        List<ScanCallback> listeners;
        synchronized (ZxybSdk.class) {
            listeners = new ArrayList<>(scanListeners);
        }
        for (ScanCallback listener : listeners) {
            listener.onStopScan();
        }
    }

    public static void connectUsb(int port, boolean autoReconnect) {
        connected(new ConnectedDevice("usb:" + port, "ZXY-USB", BOARD_WIDTH, BOARD_HEIGHT));
    }

    public static void connectSerialPort(int port, boolean autoReconnect) {
        connected(new ConnectedDevice("serial:" + port, "ZXY-Serial", BOARD_WIDTH, BOARD_HEIGHT));
    }

    /** Connects to a board found by a scan; an address out of reach reports "not connected". */
    public static void connectBle(String address) {
        String name;
        synchronized (ZxybSdk.class) {
            name = boardsInReach.get(address);
        }
        if (name == null) {
            notifyStatus(new ConnectStatusEvent(0, false));
            return;
        }
        connected(new ConnectedDevice(address, name, BOARD_WIDTH, BOARD_HEIGHT));
    }

    private static void connected(ConnectedDevice device) {
        synchronized (ZxybSdk.class) {
            currentDevice = device;
        }
        notifyStatus(new ConnectStatusEvent(1, false));
    }

    public static void disconnect() {
        boolean wasConnected;
        synchronized (ZxybSdk.class) {
            wasConnected = currentDevice != null;
            currentDevice = null;
        }
        if (wasConnected) {
            notifyStatus(new ConnectStatusEvent(0, false));
        }
    }

    private static void notifyStatus(ConnectStatusEvent event) {
        List<ConnectStatusListener> listeners;
        synchronized (ZxybSdk.class) {
            listeners = new ArrayList<>(connectStatusListeners);
        }
        for (ConnectStatusListener listener : listeners) {
            listener.onConnectStatusChanged(event);
        }
    }

    public static synchronized ConnectedDevice getCurrentDevice() {
        return currentDevice;
    }

    public static synchronized void setWorkRegion(int offsetX, int offsetY, int width, int height, boolean fullScreen) {
    }

    /** A board that is not working sends no samples. */
    public static synchronized void setWorkState(boolean workActive) {
        working = workActive;
    }

    /** The pen on the connected board: x, y in board units, penStatus 1 while it touches. */
    public static void pen(float x, float y, float pressure, int penStatus) {
        ZxybCallback target;
        synchronized (ZxybSdk.class) {
            if (currentDevice == null || !working) {
                return;
            }
            target = callback;
        }
        if (target != null) {
            XyDataPacket packet = new XyDataPacket();
            packet.x = x;
            packet.y = y;
            packet.pressure = pressure;
            packet.penStatus = penStatus;
            target.onXYPackDataProc(packet);
        }
    }
}
