/*
 * Provides static index searches and range copies for signal lists sorted by offset, used to cut
 * play time into slices of messages. Every search reduces to findIndex, a binary search, or
 * findIndexFrom, a walk from a remembered index. The other names are thin aliases of these, and
 * every slice helper copies through sliceRange.
 */
package com.baijiayun.videoplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Time search over signal lists ordered by getOffset(). Play time is handed out in windows
 * [from, to): at position p the selectors slice [p, p + 1), so a message at exactly p goes out when
 * play reaches p, not a second early, and a seek to t reloads [-1, t + 1).
 * - The forms with a flag (findIndex/indexFor/searchIndex(list, t, inclusive) and the "From" forms)
 *   are slice bounds: the number of messages before t (with inclusive, at or before t), i.e. the
 *   index of the first message after them. A slice between two of them is [start, end).
 * - findIndex(list, t) is the index of the last message at or before t (the page change in force
 *   at t); indexFor(list, t) and locate(list, t) are the last one before t (the notice, scroll or
 *   user count in force at the end of a window [from, t)). With none, indexFor gives -1 and
 *   locate the list's size (past its end), which their callers check for; findIndex gives 0, the
 *   first page change (the document is shown from the start).
 * The "From" forms start from a remembered index and move forward or back from there, which is
 * cheap while playback moves on.
 */
public final class MessageIndex {
    private MessageIndex() {
    }

    /**
     * Binary search for the first index whose message lies past the bound; everything before lo is
     * not past it and everything from hi on is. With offsets [2,5,5,9] and time 5, exclusive gives
     * 1 and inclusive gives 3; an empty list gives 0.
     */
    public static int findIndex(List<? extends ShapeMessageBase> list, int time, boolean inclusive) {
        int lo = 0, hi = list.size();
        while (lo < hi) {
            // The unsigned shift keeps mid non-negative even if lo + hi overflows int.
            int mid = (lo + hi) >>> 1;
            if (!after(list.get(mid).getOffset(), time, inclusive)) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        return lo;
    }

    public static int findIndex(List<? extends ShapeMessageBase> list, int time) {
        // With [2,5,5,9] and time 5 this is 3 - 1 = 2, the second 5. At time 1 it is max(0, -1) =
        // 0. On an empty list it is also 0, which is not a valid index there.
        return Math.max(0, findIndex(list, time, true) - 1);
    }

    public static int findIndexFrom(List<? extends ShapeMessageBase> list, int from, int time, boolean inclusive) {
        // Clamps a stale or negative remembered index into [0, size] before walking.
        int i = Math.max(0, Math.min(from, list.size()));
        while (i > 0 && after(list.get(i - 1).getOffset(), time, inclusive)) i--;
        while (i < list.size() && !after(list.get(i).getOffset(), time, inclusive)) i++;
        return i;
    }

    public static int indexFor(List<? extends ShapeMessageBase> list, int time, boolean inclusive) {
        return findIndex(list, time, inclusive);
    }

    public static int indexFor(List<? extends ShapeMessageBase> list, int time) {
        // With [2,5,5,9], time 5 gives 1 - 1 = 0 (the message at 2); time 2 gives -1.
        return findIndex(list, time, false) - 1;
    }

    public static int indexFromOffset(List<? extends ShapeMessageBase> list, int from, int time, boolean inclusive) {
        return findIndexFrom(list, from, time, inclusive);
    }

    public static int searchIndex(List<? extends ShapeMessageBase> list, int time, boolean inclusive) {
        return findIndex(list, time, inclusive);
    }

    public static int searchIndexFrom(List<? extends ShapeMessageBase> list, int from, int time, boolean inclusive) {
        return findIndexFrom(list, from, time, inclusive);
    }

    public static int locate(List<? extends ShapeMessageBase> list, int time) {
        int index = indexFor(list, time);
        // Turns "none before time" into size; an empty list therefore gives 0.
        return index < 0 ? list.size() : index;
    }

    /** The messages from start (inclusive) to end (exclusive), as a new list; empty when end <= start. */
    public static <T> List<T> sliceRange(List<T> list, int start, int end) {
        // Clamping lets callers pass a negative start or an end past the list without an
        // IndexOutOfBoundsException.
        start = Math.max(0, start);
        end = Math.min(list.size(), end);
        // Copies the view, so the result does not change when the source list changes later.
        return end <= start ? new ArrayList<>() : new ArrayList<>(list.subList(start, end));
    }

    public static <T> List<T> messagesBetween(List<T> list, int start, int end) {
        return sliceRange(list, start, end);
    }

    public static <T> List<T> subList(List<T> list, int start, int end) {
        return sliceRange(list, start, end);
    }

    public static <T> List<T> subRange(List<T> list, int start, int end) {
        return sliceRange(list, start, end);
    }

    /** Whether a message at offset lies past the bound: at or after time, or (inclusive) after it. */
    private static boolean after(int offset, int time, boolean inclusive) {
        return inclusive ? offset > time : offset >= time;
    }
}
