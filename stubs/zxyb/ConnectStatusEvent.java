// Stand-in for the smart-pen SDK's connection event (zxyb, not served): statusCode 0 not
// connected, 1 connected; sleeping when the board went to sleep.
package zxyb;

public class ConnectStatusEvent {
    public int statusCode;
    public boolean sleeping;

    public ConnectStatusEvent(int statusCode, boolean sleeping) {
        this.statusCode = statusCode;
        this.sleeping = sleeping;
    }
}
