/*
 * Represents a Bluetooth device seen during scanning, built either from a ScanDevice or from an
 * address and name. A non-zero connect timestamp marks a device as previously connected, which
 * isWhitelistDevice reports. The constructors set that timestamp only when asked, and
 * updateConnectTime refreshes it. Identity rests on address and name alone, so status, timestamps
 * and isActive never affect equals, hashCode or set membership.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import bledevice.ScanDevice;

import java.io.Serializable;
import java.util.Objects;

public class LPBleDevice implements Serializable {
    public String address;

    public String name;
    public LPConstants.ZXYBConnectStatus status;

    // 扫描到设备的时间戳
    public long scanTimestamp;

    // 连接上设备的时间戳（0 表示未记录连接）
    public long timestamp;

    public boolean isActive;

    public long getScanTimestamp() {
        return scanTimestamp;
    }

    public void setScanTimestamp(long scanTimestamp) {
        this.scanTimestamp = scanTimestamp;
    }

    public boolean isWhitelistDevice() {
        // For example, a device built with updateConnectTime false keeps timestamp 0 and returns
        // false until updateConnectTime is called.
        return timestamp != 0;
    }

    public void updateConnectTime() {
        timestamp = System.currentTimeMillis();
    }

    public LPBleDevice(ScanDevice device) {
        // Delegates with false, so the connect timestamp stays 0.
        this(device, false);
    }

    public LPBleDevice(ScanDevice device, boolean updateConnectTime) {
        // device must be non-null; only its address and name are copied, while scanTimestamp and
        // status stay unset.
        this.address = device.address;
        this.name = device.name;
        if (updateConnectTime) {
            this.timestamp = System.currentTimeMillis();
        }
    }

    public LPBleDevice(String address, String name) {
        this(address, name, false);
    }

    public LPBleDevice(String address, String name, boolean updateConnectTime) {
        this.address = address;
        this.name = name;
        if (updateConnectTime) {
            this.timestamp = System.currentTimeMillis();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LPBleDevice that = (LPBleDevice) o;
        return Objects.equals(this.address, that.address) &&
                Objects.equals(this.name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(address, name);
    }

    @Override
    public String toString() {
        return "LPBleDevice{" +
                "address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
