// Stand-in for the smart-pen SDK's connected writing board (zxyb, not served): its address, name
// and writing area (width, height, in the board's own units).
package zxyb;

public class ConnectedDevice {
    public String address;
    public String name;
    public int width;
    public int height;

    public ConnectedDevice(String address, String name, int width, int height) {
        this.address = address;
        this.name = name;
        this.width = width;
        this.height = height;
    }
}
