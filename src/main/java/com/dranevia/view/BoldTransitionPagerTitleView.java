/*
 * Keeps the parent's colour transition and adds a typeface swap: bold after the parent's
 * onSelected, normal after its onDeselected.
 */
package com.dranevia.view;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/** A tab title that turns bold while its page is selected. */
public class BoldTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    public BoldTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        // Restores Typeface.DEFAULT, not whatever typeface was set before the tab was selected.
        setTypeface(Typeface.DEFAULT);
    }
}
