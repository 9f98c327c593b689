package download;

/** The app's entry to the downloader: whose downloads they are. */
public class TaskBuilder {
    private static String uid;

    public static void setUid(String userId) {
        uid = userId;
    }

    public static String getUid() {
        return uid;
    }
}
