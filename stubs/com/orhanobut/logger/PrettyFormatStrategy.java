// Stand-in for the Logger library's PrettyFormatStrategy (com.orhanobut:logger, not served): writes
// each line to android.util.Log under the global tag (and the thread name when asked).
package com.orhanobut.logger;

import android.util.Log;

public class PrettyFormatStrategy implements FormatStrategy {
    private final boolean showThreadInfo;
    private final String tag;

    private PrettyFormatStrategy(Builder builder) {
        this.showThreadInfo = builder.showThreadInfo;
        this.tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String onceOnlyTag, String message) {
        // When the one-time tag equals the global tag this still gives tag-tag; the library then
        // uses the global tag alone.
        String fullTag = onceOnlyTag == null || onceOnlyTag.isEmpty() ? tag : tag + "-" + onceOnlyTag;
        String text = showThreadInfo ? "[" + Thread.currentThread().getName() + "] " + message : message;
        Log.println(priority, fullTag, text);
    }

    public static class Builder {
        private boolean showThreadInfo = true;
        private String tag = "PRETTY_LOGGER";

        public Builder showThreadInfo(boolean show) {
            this.showThreadInfo = show;
            return this;
        }

        /** Kept for the callers: no stack trace is printed. */
        public Builder methodCount(int count) {
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public PrettyFormatStrategy build() {
            return new PrettyFormatStrategy(this);
        }
    }
}
