/*
 * Connects the shared pen-width settings popup to the event router. Color and width picks become
 * DrawColorChange and DrawWidthChange events. A DrawColorAllChange subscription, created when
 * colors initialize, feeds the base handler and is disposed on destroy. showMarker is passed to
 * the base class and also kept here.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;

import io.reactivex.disposables.Disposable;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.liveuibase.widgets.toolbar.BaseDrawWidthSettingWindow;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;

public class DrawWidthSettingWindow extends BaseDrawWidthSettingWindow {

    private IRouter iRouter;
    private boolean showMarker;
    private Disposable disposableOfColorAllChange;

    public DrawWidthSettingWindow(boolean showMarker, Context context, IRouter iRouter) {
        super(showMarker, context);
        this.iRouter = iRouter;
        this.showMarker = showMarker;
    }

    @Override
    public boolean initColorsSelect() {
        // Each successful initialization first disposes any earlier subscription and then
        // resubscribes, so at most one listener for DrawColorAllChange exists.
        boolean isInit = super.initColorsSelect();
        if (isInit) {
            if (disposableOfColorAllChange != null) {
                disposableOfColorAllChange.dispose();
            }
            disposableOfColorAllChange = iRouter.getSubjectByKey(EventKey.DrawColorAllChange)
                    .ofType(String.class)
                    .subscribe(this::handleColorAllChangeRst);
        }
        return isInit;
    }

    @Override
    public void onChangeColor(ColorSelectData colorSelectData) {
        // Marks the paint color as changed before publishing the new color.
        iRouter.setObjectByKey(EventKey.IsChangedPaintColor,true);
        iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(colorSelectData);
    }

    @Override
    public void onChangeWidth(WidthSelectData widthSelectData) {
        // Pen widths go to DrawWidthChange, whereas the graph menu sends widths to
        // CustomGraphWidthChange.
        iRouter.getSubjectByKey(EventKey.DrawWidthChange).onNext(widthSelectData);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reference is cleared so that a second onDestroy or a later re-init does not dispose
        // it twice.
        if (disposableOfColorAllChange != null) {
            disposableOfColorAllChange.dispose();
            disposableOfColorAllChange = null;
        }
    }
}
