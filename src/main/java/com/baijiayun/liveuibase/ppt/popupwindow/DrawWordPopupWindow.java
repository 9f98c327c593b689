/*
 * Popup for text settings that writes the chosen color and text size into the RouterViewModel's
 * draw color and draw text size values.
 */
package com.baijiayun.liveuibase.ppt.popupwindow;

import android.content.Context;

import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.toolbar.BaseDrawTextSettingWindow;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;

public final class DrawWordPopupWindow extends BaseDrawTextSettingWindow {

    private final RouterViewModel routerViewModel;

    public DrawWordPopupWindow(Context context, RouterViewModel routerViewModel) {
        super(context);
        this.routerViewModel = routerViewModel;

        // On tablets the popup uses another direction mode
        if (DisplayUtils.isPad(context)) {
            setDirectionMode(1);
        }
    }

    @Override
    public void onChangeColor(ColorSelectData colorSelectData) {
        routerViewModel.getDrawColorChange().setValue(colorSelectData);
    }

    @Override
    public void onChangeTextSize(int textSize) {
        // The size is boxed to an Integer and stored exactly as given; this method does no range
        // check.
        routerViewModel.getDrawTextSizeChange().setValue(textSize);
    }
}
