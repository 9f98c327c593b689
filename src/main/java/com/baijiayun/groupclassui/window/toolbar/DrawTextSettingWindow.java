/*
 * Connects the shared text-tool settings popup to this app's event router. Color and text-size
 * picks are published as router events. While colors are initialized, the popup also listens for
 * DrawColorAllChange strings and passes them to the base handler. The subscription is kept in one
 * field, replaced on re-initialization and released in onDestroy.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.view.View;

import io.reactivex.disposables.Disposable;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.liveuibase.widgets.toolbar.BaseDrawTextSettingWindow;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;

public class DrawTextSettingWindow extends BaseDrawTextSettingWindow {

    /**
     * Public and assigned only in the constructor. show checks it for null before publishing.
     */
    public IRouter iRouter;
    private Disposable disposableOfColorAllChange;

    public DrawTextSettingWindow(Context context, IRouter iRouter) {
        super(context);
        this.iRouter = iRouter;
    }

    @Override
    public boolean initColorsSelect() {
        // Subscribes only when the base class reports that colors were initialized. The previous
        // subscription is disposed first, so repeated initialization leaves exactly one listener.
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
        // The IsChangedPaintColor flag is stored before the color is published, so listeners of
        // DrawColorChange can already see it.
        iRouter.setObjectByKey(EventKey.IsChangedPaintColor, true);
        iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(colorSelectData);
    }

    @Override
    public void onChangeTextSize(int textSize) {
        iRouter.getSubjectByKey(EventKey.DrawTextSizeChange).onNext(textSize);
    }

    @Override
    public void show(View view) {
        super.show(view);
        if (iRouter != null) {
            // Showing the popup also switches text drawing on through DrawTextEnable.
            iRouter.getSubjectByKey(EventKey.DrawTextEnable).onNext(true);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling after dispose means a later initColorsSelect starts from a clean state.
        if (disposableOfColorAllChange != null) {
            disposableOfColorAllChange.dispose();
            disposableOfColorAllChange = null;
        }
    }
}
