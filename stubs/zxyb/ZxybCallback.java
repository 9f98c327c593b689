// Stand-in for the smart-pen SDK's data callback (zxyb, not served): pen samples, the board's
// buttons and its soft keys.
package zxyb;

public interface ZxybCallback {
    void onXYPackDataProc(XyDataPacket xyDataPacket);

    void onBtnIndexCallBack(int index);

    void onSoftKeyCallBack(int key);
}
