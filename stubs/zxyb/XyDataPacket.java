// Stand-in for the smart-pen SDK's point packet (zxyb, not served): one pen sample on the writing
// board (x, y), its place on screen once scaled (tx, ty), pressure and pen state (1 down).
package zxyb;

public class XyDataPacket {
    public float x;
    public float y;
    public float tx;
    public float ty;
    public float pressure;
    public int penStatus;

    @Override
    public String toString() {
        return "XyDataPacket{x=" + x + ", y=" + y + ", pressure=" + pressure + ", penStatus=" + penStatus + "}";
    }
}
