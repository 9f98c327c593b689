package com.baijiayun.liveuibase.utils;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Simple static methods to be called at the start of your own methods to verify correct arguments
 * and state.
 */

public class Precondition {

    /**
     * Throws NullPointerException with no message.
     */
    public static <T> T checkNotNull(T obj) {
        return Objects.requireNonNull(obj);
    }

    public static <T> T checkNotNull(T obj,
                                     @Nullable Object errorMessage) {
        // A null errorMessage becomes the text "null".
        if (obj == null)
            throw new NullPointerException(String.valueOf(errorMessage));
        return obj;
    }
}
