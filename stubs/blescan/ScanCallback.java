// Stand-in for the smart-pen SDK's Bluetooth scan callback (blescan, not served).
package blescan;

import bledevice.ScanDevice;

public interface ScanCallback {
    void onScanDevice(ScanDevice scanDevice);

    void onStartScan();

    void onStopScan();
}
