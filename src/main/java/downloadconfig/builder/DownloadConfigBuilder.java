/*
 * Collects user id, domain and path through chained setters and builds an immutable
 * DownloadConfig; values never set stay null.
 */
package downloadconfig.builder;

import android.content.Context;

import downloadconfig.DownloadConfig;

/** Builds the downloader's DownloadConfig (AppActionModule.initBjySdk). */
public class DownloadConfigBuilder {
    private final Context context;
    private String userId;
    private String domain;
    private String downloadPath;

    public DownloadConfigBuilder(Context context) {
        this.context = context;
    }

    public DownloadConfigBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public DownloadConfigBuilder setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public DownloadConfigBuilder setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public DownloadConfig build() {
        // The application context is stored instead of the one passed in, so the config, which
        // TaskBuilder keeps in a static field, never holds an activity.
        return new DownloadConfig(context.getApplicationContext(), userId, domain, downloadPath);
    }
}
