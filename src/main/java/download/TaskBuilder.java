package download;

import java.io.File;

import downloadconfig.DownloadConfig;
import io.realm.Realm;

/** The app's entry to the downloader: whose downloads they are and where they go. */
public class TaskBuilder {
    private static String uid;
    private static DownloadConfig config;

    /** Starts the downloader: opens its database and download folder; the config's user owns new downloads. */
    public static synchronized void start(DownloadConfig downloadConfig) {
        Realm.init(downloadConfig.getContext());
        if (downloadConfig.getDownloadPath() != null) {
            new File(downloadConfig.getDownloadPath()).mkdirs();
        }
        config = downloadConfig;
        uid = downloadConfig.getUserId();
    }

    /** The started downloader's config; null before start. */
    public static synchronized DownloadConfig getConfig() {
        return config;
    }

    public static synchronized void setUid(String userId) {
        uid = userId;
    }

    public static synchronized String getUid() {
        return uid;
    }
}
