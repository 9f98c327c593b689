/*
 * Immutable holder of the context, user id, domain and download path; all four are fixed at
 * construction and any may be null. TaskBuilder.start reads the context, path and user id.
 */
package downloadconfig;

import android.content.Context;

/** Whose downloads they are, the video-cloud domain, and the folder files are saved in. */
public class DownloadConfig {
    private final Context context;
    private final String userId;
    private final String domain;
    private final String downloadPath;

    public DownloadConfig(Context context, String userId, String domain, String downloadPath) {
        this.context = context;
        this.userId = userId;
        this.domain = domain;
        this.downloadPath = downloadPath;
    }

    public Context getContext() {
        return context;
    }

    public String getUserId() {
        return userId;
    }

    public String getDomain() {
        return domain;
    }

    public String getDownloadPath() {
        return downloadPath;
    }
}
