/*
 * Sizes the seat-video grid: the per-row count is the square root of the video count rounded up,
 * and the row count follows by ceiling division.
 */
package com.baijiayun.groupclassui.util;

/** The grid of seat videos: n videos go in rows of ceil(sqrt(n)), e.g. 5 videos as 3 + 2. */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    /** The most videos in one row for {@code count} videos (at least 1). */
    public static int getMaxNumPerLine(int count) {
        return Math.max(1, (int) Math.ceil(Math.sqrt(count)));
    }

    /** The rows {@code count} videos take (at least 1). */
    public static int getLineCount(int count) {
        int perLine = getMaxNumPerLine(count);
        // E.g. 5 videos: 3 per row, (5 + 2) / 3 = 2 rows; 0 videos still give 1 per row and 1 row.
        return Math.max(1, (count + perLine - 1) / perLine);
    }
}
