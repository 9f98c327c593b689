/*
 * A plain pair of reconnect settings filled at construction; the fields stay public and writable,
 * and the code fixes no unit for retryInterval.
 */
package org.jaltavia.webrtc.sdk.bean;

/**
 * How the client reconnects after losing the room: attempts and the wait between them.
 */
public class VloudConnectConfig {
    public int retryTimes;
    public int retryInterval;

    public VloudConnectConfig(int retryTimes, int retryInterval) {
        this.retryTimes = retryTimes;
        this.retryInterval = retryInterval;
    }
}
