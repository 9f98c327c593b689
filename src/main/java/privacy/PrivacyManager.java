/*
 * A stateless singleton whose answer follows FirstEnterHelper's confirmed flag on every call, so
 * it changes as soon as that flag does.
 */
package privacy;

import launch.FirstEnterHelper;

/** Decides whether the privacy notice must be shown: until it is confirmed, it is. */
public class PrivacyManager {
    private static final PrivacyManager INSTANCE = new PrivacyManager();

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    public boolean needsPrivacyDialog() {
        return !FirstEnterHelper.getInstance().isConfirmed();
    }
}
