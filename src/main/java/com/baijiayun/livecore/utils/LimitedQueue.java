/*
 * Extends LinkedList so that add trims from the head after appending, keeping at most limit
 * elements. It also gives the mean of the elements read as numbers.
 */
package com.baijiayun.livecore.utils;

import java.util.LinkedList;

/**
 * A queue that keeps only its last `limit` elements: adding to a full queue drops the oldest.
 */
public class LimitedQueue<E> extends LinkedList<E> {
    private final int limit;

    public LimitedQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        // Example: with limit 3, adding 1, 2, 3, 4 keeps 2, 3, 4, whose average is 3.
        while (size() > limit) {
            super.remove();
        }
        return added;
    }

    /** The mean of the kept numbers (0 when empty). */
    public double getAverage() {
        if (isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (E e : this) {
            // Elements must be Numbers, or this cast throws ClassCastException.
            sum += ((Number) e).doubleValue();
        }
        return sum / size();
    }
}
