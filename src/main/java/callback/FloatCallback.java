/*
 * A one-method callback for an attempt to open the floating player.
 */
package callback;

/** Result of opening the floating player: true when it was refused (no window was opened). */
public interface FloatCallback {
    void onResult(boolean isRejectStart);
}
