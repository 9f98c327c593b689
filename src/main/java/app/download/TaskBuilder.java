/*
 * Each task kind carries a number from 1 to 4, which DownloadRequest stores as the entry's file
 * genre text; create makes a new request of the given kind on every call.
 */
package app.download;

import app.request.DownloadRequest;

/** Makes download requests of each kind. */
public class TaskBuilder {

    public enum TaskType {
        TYPE_VIDEO(1), TYPE_PLAY_BACK(2), TYPE_VIDEO_AUDIO(3), TYPE_CUSTOM(4);

        private final int value;

        TaskType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public static DownloadRequest create(TaskType type) {
        return new DownloadRequest(type);
    }
}
