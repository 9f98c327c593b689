/*
 * Pairs each video definition with its number and its play-data key; fromKey maps a key back to
 * its definition.
 */
package com.baijiayun.constant;

/**
 * Video definitions of the play-URL data (play_info keys) with their numbers: 0 standard, 1 high,
 * 2 super, 3 720p, 4 1080p; Audio is the audio-only track.
 */
public enum VideoDefinition {
    SD(0, "low"), HD(1, "high"), SHD(2, "superHD"), _720P(3, "720p"), _1080P(4, "1080p"), Audio(5, "audio");

    private final int type;
    private final String key;

    VideoDefinition(int type, String key) {
        this.type = type;
        this.key = key;
    }

    public int getType() {
        return type;
    }

    /** The key of this definition in the server's play_info / definition lists. */
    public String getKey() {
        return key;
    }

    /**
     * Case-sensitive linear search. For example, "superHD" gives SHD, while "superhd" or a null
     * key gives null, which callers must handle.
     */
    public static VideoDefinition fromKey(String key) {
        for (VideoDefinition d : values()) {
            if (d.key.equals(key)) return d;
        }
        return null;
    }
}
