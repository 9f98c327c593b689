/*
 * Toolbar popup for drawing shapes that writes each color, shape and width choice into the
 * matching RouterViewModel value. It also publishes a starting shape when it is built.
 */
package com.baijiayun.liveuibase.ppt.popupwindow;

import android.content.Context;

import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.toolbar.BaseGraphMenuWindow;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;

public final class DrawGraphPopupWindow extends BaseGraphMenuWindow {

    private final RouterViewModel routerViewModel;
    /**
     * Has no field initializer, so a value stored by initDefaultDrawable while super(context) runs
     * is still present when the constructor body runs.
     */
    private OnShapeChangeModel defaultDrawable;

    public DrawGraphPopupWindow(Context context, RouterViewModel routerViewModel) {
        super(context);
        // Must be assigned before onChangeShape below, which reads it.
        this.routerViewModel = routerViewModel;

        // Publishes the starting shape, or null if initDefaultDrawable has not stored one yet.
        this.onChangeShape(defaultDrawable);

        // On tablets the popup uses another direction mode
        if (DisplayUtils.isPad(context)) {
            setDirectionMode(1);
        }
    }

    @Override
    public void initDefaultDrawable(OnShapeChangeModel defaultDrawable) {
        this.defaultDrawable = defaultDrawable;
    }

    @Override
    public void onChangeColor(ColorSelectData colorSelectData) {
        routerViewModel.getDrawColorChange().setValue(colorSelectData);
    }

    @Override
    public void onChangeShape(OnShapeChangeModel onShapeChangeModel) {
        routerViewModel.getDrawGraphChange().setValue(onShapeChangeModel);
    }

    @Override
    public void onChangeWidth(WidthSelectData widthSelectData) {
        routerViewModel.getDrawWidthChange().setValue(widthSelectData);
    }
}
