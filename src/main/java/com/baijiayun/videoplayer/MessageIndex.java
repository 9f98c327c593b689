package com.baijiayun.videoplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Time search over signal lists ordered by getOffset(). An index is the number of messages at or
 * before a time (the first message after it); with inclusive set, a message exactly at the time
 * counts as after it. A slice between two indexes holds the messages in (start time, end time].
 * The "From" forms start from a remembered index and move forward or back from there, which is
 * cheap while playback moves on; the other names are the same searches under their callers' names.
 */
public final class MessageIndex {
    private MessageIndex() {
    }

    public static int findIndex(List<? extends ShapeMessageBase> list, int time, boolean inclusive) {
        int lo = 0, hi = list.size();
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            int offset = list.get(mid).getOffset();
            if (offset < time || (!inclusive && offset == time)) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        return lo;
    }

    public static int findIndex(List<? extends ShapeMessageBase> list, int time) {
        return findIndex(list, time, false);
    }

    public static int findIndexFrom(List<? extends ShapeMessageBase> list, int from, int time, boolean inclusive) {
        int i = Math.max(0, Math.min(from, list.size()));
        while (i > 0 && after(list.get(i - 1).getOffset(), time, inclusive)) i--;
        while (i < list.size() && !after(list.get(i).getOffset(), time, inclusive)) i++;
        return i;
    }

    public static int indexFor(List<? extends ShapeMessageBase> list, int time, boolean inclusive) {
        return findIndex(list, time, inclusive);
    }

    public static int indexFor(List<? extends ShapeMessageBase> list, int time) {
        return findIndex(list, time, false);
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
        return findIndex(list, time, false);
    }

    /** The messages from start (inclusive) to end (exclusive), as a new list; empty when end <= start. */
    public static <T> List<T> sliceRange(List<T> list, int start, int end) {
        start = Math.max(0, start);
        end = Math.min(list.size(), end);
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

    private static boolean after(int offset, int time, boolean inclusive) {
        return inclusive ? offset >= time : offset > time;
    }
}
