/*
 * Immutable pair that a drawing-tool width menu produces: the SelectSrc naming the tool the width
 * is for, and the chosen float width. Both are fixed at construction.
 */
package com.baijiayun.liveuibase.widgets.toolbar;

import com.baijiayun.liveuibase.base.BaseUIConstant;

/** A line width picked in a drawing-tool menu, with the tool it is for. */
public class WidthSelectData {
    private final BaseUIConstant.SelectSrc selectSrc;
    private final float selectWidth;

    public WidthSelectData(BaseUIConstant.SelectSrc selectSrc, float selectWidth) {
        this.selectSrc = selectSrc;
        this.selectWidth = selectWidth;
    }

    public BaseUIConstant.SelectSrc getSelectSrc() {
        return selectSrc;
    }

    public float getSelectWidth() {
        return selectWidth;
    }
}
