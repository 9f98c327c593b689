package com.baijiayun.groupclassui.util;

/** Sizes of chat pictures. */
public final class ChatImageUtil {

    private ChatImageUtil() {
    }

    /**
     * Scales {@code size} ({width, height}) in place, keeping its ratio, so that its longer side
     * lies between {@code minSize} and {@code maxSize}. An unknown size (not positive) becomes a
     * {@code minSize} square.
     */
    public static void calculateImageSize(int[] size, int maxSize, int minSize) {
        if (size[0] <= 0 || size[1] <= 0) {
            size[0] = minSize;
            size[1] = minSize;
            return;
        }
        float longer = Math.max(size[0], size[1]);
        float scale = 1f;
        if (longer > maxSize) {
            scale = maxSize / longer;
        } else if (longer < minSize) {
            scale = minSize / longer;
        }
        size[0] = Math.max(1, Math.round(size[0] * scale));
        size[1] = Math.max(1, Math.round(size[1] * scale));
    }
}
