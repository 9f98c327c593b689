/*
 * Builds the popup for choosing a shape, its stroke width and its color. The constructor lists
 * nine shape items, then four width items (dotted, tiny, small, medium), then a color group. Every
 * click goes through onItemClick, which picks onChangeShape, onChangeWidth or onChangeColor by
 * group number and tags width and color with the Graph source. In the order built, list positions
 * 0 to 8 are the shapes, 9 is dotted and 10 is tiny, so the constructor checks the straight line
 * and the tiny width. It then passes a separate straight-line model, flagged isInitDrawable, to
 * initDefaultDrawable.
 */
package com.baijiayun.liveuibase.widgets.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseGraphMenuWindow extends BaseAutoArrangePopupWindow {


    private final float paintSizeTiny = 2;
    private final float paintSizeSmall = 4;
    private final float paintSizeMedium = 6;
    /**
     * The dotted option sends a width of 0 rather than a stroke size.
     */
    private final float paintSizeDotted = 0;
    private final int imgGroupId = 1;
    private final int widthGroupId = 2;
    private final int colorGroupId = 3;

    /**
     * The array order sets the order of the shape group and the index that onShapeItemClick looks
     * up; all of these drawables are loaded once, when the window is built.
     */
    private final OnShapeChangeModel[] models = new OnShapeChangeModel[]{
            new OnShapeChangeModel(LPConstants.ShapeType.StraightLine, R.drawable.base_ic_graph_line_unpress, R.drawable.base_ic_graph_line_press),
            new OnShapeChangeModel(LPConstants.ShapeType.Arrow, R.drawable.base_ic_graph_arrow_unpress, R.drawable.base_ic_graph_arrow_press),
            new OnShapeChangeModel(LPConstants.ShapeType.DoubleArrow, R.drawable.base_ic_graph_doublearrow_unpress, R.drawable.base_ic_graph_doublearrow_press),
            new OnShapeChangeModel(LPConstants.ShapeType.Rect, R.drawable.base_ic_graph_rect_unpress, R.drawable.base_ic_graph_rect_press),
            new OnShapeChangeModel(LPConstants.ShapeType.Oval, R.drawable.base_ic_graph_oval_unpress, R.drawable.base_ic_graph_oval_press),
            new OnShapeChangeModel(LPConstants.ShapeType.Triangle, R.drawable.base_ic_graph_triangle_unpress, R.drawable.base_ic_graph_triangle_press),
            new OnShapeChangeModel(LPConstants.ShapeType.RectSolid, R.drawable.base_ic_graph_solid_rect_unpress, R.drawable.base_ic_graph_solid_rect_press),
            new OnShapeChangeModel(LPConstants.ShapeType.OvalSolid, R.drawable.base_ic_graph_solid_oval_unpress, R.drawable.base_ic_graph_solid_oval_press),
            new OnShapeChangeModel(LPConstants.ShapeType.TriangleSolid, R.drawable.base_ic_graph_solid_triangle_unpress, R.drawable.base_ic_graph_solid_triangle_press),
    };

    public BaseGraphMenuWindow(Context context) {
        super(context);

        List<ResSet> sets = new ArrayList<>();
        for (int i = 0; i < models.length; i++) {
            int pos = i;
            // pos keeps this item's index so that its click resolves to models[pos].
            sets.add(new ResSet(models[i].normalDrawable, models[i].selectDrawable, imgGroupId, null, view -> onShapeItemClick(pos, view)));
        }

        sets.add(new ResSet(getDrawable(R.drawable.base_iv_graph_group_dotted_nor), getDrawable(R.drawable.base_iv_graph_group_dotted_select, true), widthGroupId, null, this::onDottedWidthClick));
        sets.add(new ResSet(getDrawable(R.drawable.base_draw_graph_width_1_unpress), getDrawable(R.drawable.base_draw_graph_width_1_press, true), widthGroupId, null, this::onTinyWidthClick));
        sets.add(new ResSet(getDrawable(R.drawable.base_draw_graph_width_2_unpress), getDrawable(R.drawable.base_draw_graph_width_2_press, true), widthGroupId, null, this::onSmallWidthClick));
        sets.add(new ResSet(getDrawable(R.drawable.base_draw_graph_width_3_unpress), getDrawable(R.drawable.base_draw_graph_width_3_press, true), widthGroupId, null, this::onMediumWidthClick));

        setResSetsMergeColors(sets, colorGroupId, this::onColorClick);
        setSelectMode(3);
        setContentPadding(0, 0, 0, 4);

        createView();
        // In the sets list, index 0 is the straight line and index 10 is the tiny width, because
        // the 9 shapes take 0 to 8 and dotted takes 9.
        updateCheckedIndex(0);
        updateCheckedIndex(10);

        // A new model rather than models[0], so the isInitDrawable flag set here stays off the
        // instance that shape clicks pass on.
        OnShapeChangeModel model = new OnShapeChangeModel(LPConstants.ShapeType.StraightLine, R.drawable.base_ic_graph_line_unpress, R.drawable.base_ic_graph_line_press);
        model.setInitDrawable(true);
        initDefaultDrawable(model);
    }

    private void onShapeItemClick(int i, View view) {
        onItemClick(1, models[i]);
    }

    private void onDottedWidthClick(View view) {
        onItemClick(2, paintSizeDotted);
    }

    private void onTinyWidthClick(View view) {
        onItemClick(2, paintSizeTiny);
    }

    /**
     * Dispatches by group: 1 is shape, 2 is width, and any other number is treated as color. The
     * casts need a Float for group 2 and an Integer otherwise, which the float fields and int
     * colors supply by autoboxing; any other type would throw ClassCastException.
     */
    private void onItemClick(int groupId, Object data) {
        if (groupId == 1) {
            onChangeShape((OnShapeChangeModel) data);
        } else if (groupId == 2) {
            onChangeWidth(new WidthSelectData(BaseUIConstant.SelectSrc.Graph, (float) data));
        } else {
            onChangeColor(new ColorSelectData(BaseUIConstant.SelectSrc.Graph, (int) data));
        }
    }

    private void onSmallWidthClick(View view) {
        onItemClick(2, paintSizeSmall);
    }

    private void onMediumWidthClick(View view) {
        onItemClick(2, paintSizeMedium);
    }

    private void onColorClick(int color) {
        onItemClick(3, color);
    }

    /**
     * Gives each of the three groups its own layout data under its key.
     */
    @Override
    public void initViewDataHashMap() {
        viewDataHashMap = new HashMap<>();
        viewDataHashMap.put(imgGroupId, new GroupViewData(context, 140, 38, 32, 32, 3));
        viewDataHashMap.put(widthGroupId, new GroupViewData(context, 130, 32, 24, 32, 4));
        viewDataHashMap.put(colorGroupId, new GroupViewData(context, 130, 32, 24, 24, 4));
    }

    public abstract void onChangeShape(OnShapeChangeModel model);

    public abstract void initDefaultDrawable(OnShapeChangeModel model);

    public abstract void onChangeWidth(WidthSelectData selectData);

    public abstract void onChangeColor(ColorSelectData selectData);

    @Override
    public void show(View view) {
        showWithViewOfDirection(view, -1);
    }

    /**
     * An inner class rather than a static one, because its constructor loads drawables through the
     * enclosing window's getDrawable; it can only be created from a window instance.
     */
    public class OnShapeChangeModel {

        public LPConstants.ShapeType shapeType;
        public Drawable selectDrawable, normalDrawable;
        /**
         * This is false for every entry of models; only the constructor's default model sets it to
         * true.
         */
        public boolean isInitDrawable = false;

        /**
         * The pressed drawable is loaded through getDrawable(id, true) and the normal one through
         * the single-argument form, the same as for the other items.
         */
        public OnShapeChangeModel(LPConstants.ShapeType shapeType, int unpressId, int pressId) {
            this.shapeType = shapeType;
            this.selectDrawable = getDrawable(pressId, true);
            this.normalDrawable = getDrawable(unpressId);
        }

        public Drawable getNormalDrawable() {
            return normalDrawable;
        }

        public Drawable getSelectDrawable() {
            return selectDrawable;
        }

        public LPConstants.ShapeType getShapeType() {
            return shapeType;
        }

        public boolean isInitDrawable() {
            return isInitDrawable;
        }

        public void setInitDrawable(boolean initDrawable) {
            isInitDrawable = initDrawable;
        }
    }
}
