/*
 * One callback for room connection changes, which each InteractiveBaseWindow registers with its
 * host.
 */
package com.baijiayun.groupclassui.window;

/** Hears the room connect (true) and disconnect (false) of the group-class host; answers whether it took the change. */
public interface IRoomStatusListener {
    boolean onRoomStatusChange(boolean isConnected);
}
