/*
 * Overrides only the hook, so apply sets 60-second connect, read and write time-outs.
 */
package netconfig;

/** Client settings for uploads: the same as for API requests, with longer time-outs. */
public class UploadConfig extends NetDebugConfig {
    public UploadConfig(boolean debug) {
        super(debug);
    }

    @Override
    protected long timeoutSeconds() {
        return 60;
    }
}
