/*
 * Immutable event carrying one screen-on flag, fixed at construction and read through isScreenOn.
 */
package event;

/** Posted on the app event bus when the screen turns on or off (ScreenStatusReceiver). */
public class ScreenStateEvent {
    private final boolean screenOn;

    public ScreenStateEvent(boolean screenOn) {
        this.screenOn = screenOn;
    }

    public boolean isScreenOn() {
        return screenOn;
    }
}
