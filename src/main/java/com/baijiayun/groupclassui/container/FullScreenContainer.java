/*
 * Fills this frame with one full-screen layer, created by init, which every constructor reaches.
 * The layer supplies the toolbar window, and the drag-update listener is passed through to it. The
 * null checks on the layer only matter if init has not run.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.layer.FullScreenLayer;
import com.baijiayun.groupclassui.widget.DragRelativeLayout;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class FullScreenContainer extends FrameLayout {

    private FullScreenLayer mFullScreenLayer;

    public FullScreenContainer(@NonNull Context context) {
        this(context, null);
    }

    public FullScreenContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = 21)
    public FullScreenContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The layer is sized MATCH_PARENT, so it always covers the whole container.
        mFullScreenLayer = new FullScreenLayer(getContext());
        addView(mFullScreenLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds the toolbar window's view to the layer. It calls getView on the result of
     * getToolBarVindow without a null check, so it expects the layer to supply a toolbar window.
     */
    public void addToolbarWindow() {
        if (mFullScreenLayer != null) {
            mFullScreenLayer.addView(getToolBarVindow().getView());
        }
    }

    /**
     * Returns null only when the layer is absent. Otherwise it returns whatever the layer holds.
     */
    public ToolbarWindow getToolBarVindow() {
        return mFullScreenLayer == null ? null : mFullScreenLayer.getToolBarWindow();
    }

    public void setOnUpdateLayoutParamsListener(DragRelativeLayout.OnUpdateLayoutParamsListener listener) {
        if (mFullScreenLayer == null) {
            return;
        }
        mFullScreenLayer.setOnUpdateLayoutParamsListener(listener);
    }
}
