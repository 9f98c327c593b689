/*
 * A line-height span that replaces each line's font metrics with the stored ones and spreads the
 * extra pixels around them. Half of the extra goes above the line and the rest goes below.
 */
package com.baijiayun.liveuibase.widgets.chat;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * Gives each line of a text the font's height plus extra pixels, spread above and below.
 */
public class TextLineHeightSpan implements LineHeightSpan {
    private final Paint.FontMetricsInt fontMetrics;
    private final int extra;

    public TextLineHeightSpan(Paint.FontMetricsInt fontMetrics, int extra) {
        this.fontMetrics = fontMetrics;
        this.extra = extra;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        // The stored metrics are used rather than the incoming fm, so every line gets the same
        // height. With extra = 5, 2 px go above (5 / 2) and 3 px go below (5 - 2); an odd extra
        // puts the spare pixel below.
        fm.ascent = fontMetrics.ascent - extra / 2;
        fm.top = fontMetrics.top - extra / 2;
        fm.descent = fontMetrics.descent + (extra - extra / 2);
        fm.bottom = fontMetrics.bottom + (extra - extra / 2);
    }
}
