// Stand-in for the smart-pen SDK's Bluetooth scan result (bledevice, not served): a found board's
// address and name.
package bledevice;

public class ScanDevice {
    public String address;
    public String name;

    public ScanDevice(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
