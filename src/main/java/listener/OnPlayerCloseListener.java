/*
 * One-method callback interface, so it can be written as a lambda.
 */
package listener;

/** The floating player was closed (true: by the user's close button). */
public interface OnPlayerCloseListener {
    void onClose(boolean closed);
}
