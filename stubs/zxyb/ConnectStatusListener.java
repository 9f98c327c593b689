// Stand-in for the smart-pen SDK's connection listener (zxyb, not served).
package zxyb;

public interface ConnectStatusListener {
    void onConnectStatusChanged(ConnectStatusEvent event);
}
