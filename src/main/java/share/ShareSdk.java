/*
 * Holds one static Config, built with Config.Builder and installed by init. getConfig returns null
 * until init is called, and a builder whose setSize was never called builds a size of 0.
 */
package share;

/** Settings of the app's sharing: the size, in pixels, of a shared thumbnail. */
public class ShareSdk {
    private static Config config;

    public static void init(Config shareConfig) {
        config = shareConfig;
    }

    public static Config getConfig() {
        return config;
    }

    public static class Config {
        private final int size;

        private Config(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }

        public static class Builder {
            private int size;

            public Builder setSize(int thumbSize) {
                size = thumbSize;
                return this;
            }

            public Config build() {
                return new Config(size);
            }
        }
    }
}
