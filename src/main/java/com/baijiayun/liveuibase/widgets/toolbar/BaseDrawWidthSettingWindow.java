/*
 * Builds the popup that sets stroke width and color for the pencil or the marker. The isMarker
 * flag picks one size array and one pair of icon arrays, and the constructor turns them into four
 * width items. It hands these with a color group to the superclass, builds the view and checks
 * index 1. Clicks become WidthSelectData or ColorSelectData tagged Marker or Brush and go to the
 * abstract onChangeWidth and onChangeColor.
 */
package com.baijiayun.liveuibase.widgets.toolbar;

import android.content.Context;
import android.view.View;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseDrawWidthSettingWindow extends BaseAutoArrangePopupWindow {

    /**
     * Width values matched by index to the four icons: a width click sends paintSize[i] for the
     * icon at position i.
     */
    public static final float[] pencilPaintSize = {2f, 4f, 6f, 8f};
    public static final float[] markerPaintSize = {8f, 12f, 14f, 24f};
    private final int widthGroupId = 1;
    private final int colorGroupId = 2;

    public BaseDrawWidthSettingWindow(boolean isMarker, Context context) {
        super(context);

        // 根据是否是Marker工具，获取对应的线宽数组
        float[] paintSize = isMarker ? markerPaintSize : pencilPaintSize;

        // 初始化线宽组图标资源
        int[] drawWidthPress = new int[]{
                R.drawable.base_ic_marker_width_1_press,
                R.drawable.base_ic_marker_width_2_press,
                R.drawable.base_ic_marker_width_3_press,
                R.drawable.base_ic_marker_width_4_press};

        int[] pencilDrawWidthPress = new int[]{
                R.drawable.base_ic_brush_width_1_press,
                R.drawable.base_ic_brush_width_2_press,
                R.drawable.base_ic_brush_width_3_press,
                R.drawable.base_ic_brush_width_4_press};

        int[] drawPressIds = isMarker ? drawWidthPress : pencilDrawWidthPress;

        int[] drawWidthNormal = new int[]{
                R.drawable.base_ic_marker_width_1_unpress,
                R.drawable.base_ic_marker_width_2_unpress,
                R.drawable.base_ic_marker_width_3_unpress,
                R.drawable.base_ic_marker_width_4_unpress};

        int[] pencilDrawWidthNormal = new int[]{
                R.drawable.base_ic_brush_width_1_unpress,
                R.drawable.base_ic_brush_width_2_unpress,
                R.drawable.base_ic_brush_width_3_unpress,
                R.drawable.base_ic_brush_width_4_unpress};

        int[] drawNormalIds = isMarker ? drawWidthNormal : pencilDrawWidthNormal;

        // 创建资源集列表并为每个线宽添加资源集
        List<ResSet> sets = new ArrayList<>();
        // The bound uses pencilPaintSize.length, which is 4, the same as the marker array and
        // every icon array, so it fits either mode.
        for (int i = 0; i < pencilPaintSize.length; i++) {
            // pos holds this iteration's index for the lambda; for a marker item at i = 2, a click
            // sends 14f.
            int pos = i;
            float[] finalPaintSize = paintSize;
            sets.add(new ResSet(getDrawable(drawNormalIds[i]), getDrawable(drawPressIds[i], true), widthGroupId, "", view -> onWidthItemClick(isMarker, finalPaintSize, pos, view)));
        }

        // 设置合并颜色资源和颜色组ID
        setResSetsMergeColors(sets, colorGroupId, color -> onColorItemClick(isMarker, color));
        setSelectMode(3);
        setContentPadding(0, 0, 0, 4); // 设置内容的内边距
        createView(); // 创建视图

        // 默认选择第二项资源集
        updateCheckedIndex(1);
    }

    /**
     * Example: isMarker false and i = 0 give WidthSelectData(Brush, 2f), while isMarker true and i
     * = 3 give WidthSelectData(Marker, 24f).
     */
    private void onWidthItemClick(boolean isMarker, float[] paintSize, int i, View view) {
        onChangeWidth(new WidthSelectData(isMarker ? BaseUIConstant.SelectSrc.Marker : BaseUIConstant.SelectSrc.Brush, paintSize[i]));
    }

    private void onColorItemClick(boolean isMarker, int color) {
        onChangeColor(new ColorSelectData(isMarker ? BaseUIConstant.SelectSrc.Marker : BaseUIConstant.SelectSrc.Brush, color));
    }

    /**
     * Stores layout data for both the width group and the color group, each under its own key.
     */
    @Override
    public void initViewDataHashMap() {
        viewDataHashMap = new HashMap<>();
        viewDataHashMap.put(widthGroupId, new GroupViewData(context, 130, 35, 32, 32, 4));
        viewDataHashMap.put(colorGroupId, new GroupViewData(context, 130, 35, 24, 24, 4));
    }

    public abstract void onChangeWidth(WidthSelectData selectData);

    public abstract void onChangeColor(ColorSelectData selectData);

    @Override
    public void show(View view) {
        showWithViewOfDirection(view, -1);
    }
}
