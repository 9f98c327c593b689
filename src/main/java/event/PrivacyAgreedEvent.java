/*
 * Immutable event whose agreed flag is fixed at construction; subscribers read it through
 * isAgreed.
 */
package event;

/** Posted once the user has agreed to the privacy terms; deferred SDK setup waits for it. */
public class PrivacyAgreedEvent {
    private final boolean agreed;

    public PrivacyAgreedEvent(boolean agreed) {
        this.agreed = agreed;
    }

    public boolean isAgreed() {
        return agreed;
    }
}
