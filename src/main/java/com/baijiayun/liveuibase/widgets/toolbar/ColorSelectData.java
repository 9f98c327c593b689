/*
 * Immutable pair that a drawing-tool colour menu produces: the SelectSrc naming the tool the
 * colour is for, and the chosen colour int. Both are fixed at construction.
 */
package com.baijiayun.liveuibase.widgets.toolbar;

import com.baijiayun.liveuibase.base.BaseUIConstant;

/** A colour picked in a drawing-tool menu, with the tool it is for. */
public class ColorSelectData {
    private final BaseUIConstant.SelectSrc selectSrc;
    private final int selectColor;

    public ColorSelectData(BaseUIConstant.SelectSrc selectSrc, int selectColor) {
        this.selectSrc = selectSrc;
        this.selectColor = selectColor;
    }

    public BaseUIConstant.SelectSrc getSelectSrc() {
        return selectSrc;
    }

    public int getSelectColor() {
        return selectColor;
    }
}
