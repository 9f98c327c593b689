/*
 * Popup for stroke width and color that writes each chosen color and width into the
 * RouterViewModel's draw color and draw width values.
 */
package com.baijiayun.liveuibase.ppt.popupwindow;

import android.content.Context;

import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.toolbar.BaseDrawWidthSettingWindow;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;

public final class DrawWidthPopupWindow extends BaseDrawWidthSettingWindow {

    private final RouterViewModel routerViewModel;

    public DrawWidthPopupWindow(boolean showMarker, Context context, RouterViewModel routerViewModel) {
        // showMarker is passed unchanged to the base window.
        super(showMarker, context);
        this.routerViewModel = routerViewModel;

        // On tablets the popup uses another direction mode
        if (DisplayUtils.isPad(context)) {
            setDirectionMode(1);
        }
    }

    @Override
    public void onChangeColor(ColorSelectData colorSelectData) {
        // The shape and text popups write to the same draw color value, so the latest pick from
        // any of them replaces the earlier ones.
        routerViewModel.getDrawColorChange().setValue(colorSelectData);
    }

    @Override
    public void onChangeWidth(WidthSelectData widthSelectData) {
        routerViewModel.getDrawWidthChange().setValue(widthSelectData);
    }
}
