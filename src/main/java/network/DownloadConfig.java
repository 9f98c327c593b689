/*
 * A process-wide holder for one token: the last value set is returned, and it is null until the
 * first set.
 */
package network;

/** The token the JS side gives for the download server's requests. */
public class DownloadConfig {
    private static final DownloadConfig INSTANCE = new DownloadConfig();
    private String requestToken;

    public static DownloadConfig getInstance() {
        return INSTANCE;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public String getRequestToken() {
        return requestToken;
    }
}
