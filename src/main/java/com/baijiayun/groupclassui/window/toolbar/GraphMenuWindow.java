/*
 * Connects the shared shape-tool menu to the event router. Shape, color and width picks become
 * GraphDrawEnable, DrawColorChange and CustomGraphWidthChange events. A default shape model may be
 * stored through initDefaultDrawable and replayed from the constructor. As in the other settings
 * windows, one DrawColorAllChange subscription is kept, replaced on re-init and disposed on
 * destroy.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;

import io.reactivex.disposables.Disposable;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.liveuibase.widgets.toolbar.BaseGraphMenuWindow;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;

public class GraphMenuWindow extends BaseGraphMenuWindow {

    private IRouter iRouter;
    private Disposable disposableOfColorAllChange;
    private OnShapeChangeModel defaultModel;

    public GraphMenuWindow(Context context, IRouter iRouter) {
        super(context);
        this.iRouter = iRouter;

        // defaultModel has no field initializer, so a value stored by initDefaultDrawable during
        // super(context) survives here and is replayed as a shape change. It is sent only once
        // iRouter is set.
        if (defaultModel != null) {
            onChangeShape(defaultModel);
        }
    }

    @Override
    public boolean initColorsSelect() {
        // Resubscribes only after successful base initialization, and disposes the old
        // subscription first to avoid duplicate handlers.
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
    public void initDefaultDrawable(OnShapeChangeModel model) {
        // Only stores the model. Publishing happens in the constructor, or when the user picks a
        // shape.
        this.defaultModel = model;
    }

    @Override
    public void onChangeColor(ColorSelectData colorSelectData) {
        iRouter.setObjectByKey(EventKey.IsChangedPaintColor, true);
        iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(colorSelectData);
    }

    @Override
    public void onChangeShape(OnShapeChangeModel model) {
        // The shape model itself is the payload that turns on graph drawing.
        iRouter.getSubjectByKey(EventKey.GraphDrawEnable).onNext(model);
    }

    @Override
    public void onChangeWidth(WidthSelectData widthSelectData) {
        // Uses a width event key separate from the one the pen window uses.
        iRouter.getSubjectByKey(EventKey.CustomGraphWidthChange).onNext(widthSelectData);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposableOfColorAllChange != null) {
            disposableOfColorAllChange.dispose();
            disposableOfColorAllChange = null;
        }
    }
}
