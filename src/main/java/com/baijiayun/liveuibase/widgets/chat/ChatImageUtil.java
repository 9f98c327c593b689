/*
 * Fits a width and height into a maximum box, writing the result back into the same array.
 */
package com.baijiayun.liveuibase.widgets.chat;

/**
 * Sizes of chat pictures.
 */
public class ChatImageUtil {
    /**
     * Scales size ({width, height}, in place) to fit inside maxWidth × maxHeight keeping its
     * aspect ratio; a picture smaller than the box keeps its size. An empty size becomes the box.
     */
    public static void calculateImageSize(int[] size, int maxWidth, int maxHeight) {
        if (size[0] <= 0 || size[1] <= 0) {
            size[0] = maxWidth;
            size[1] = maxHeight;
            return;
        }
        if (size[0] <= maxWidth && size[1] <= maxHeight) {
            return;
        }
        // The tighter ratio wins: 800 × 600 fitted into 300 × 300 takes min(0.375, 0.5) and
        // becomes 300 × 225. Math.max keeps a 10000 × 1 picture at least 1 px high.
        float scale = Math.min((float) maxWidth / size[0], (float) maxHeight / size[1]);
        size[0] = Math.max(1, Math.round(size[0] * scale));
        size[1] = Math.max(1, Math.round(size[1] * scale));
    }
}
