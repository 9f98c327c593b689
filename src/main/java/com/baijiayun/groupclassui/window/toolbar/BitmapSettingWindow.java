/*
 * A toolbar popup for a selected bitmap shape on the board. Its controls publish events on router
 * subjects: a seek bar sends scale values, four buttons send layer-order codes, and one button
 * sends an erase request. The seek bar gets a custom two-layer progress drawable, and a tracking
 * flag keeps it from publishing unless the user is touching it. It holds no state of its own
 * beyond that flag.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.LayerDrawableBuilder;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.core.content.ContextCompat;

public class BitmapSettingWindow extends ToolbarBaseWindow {

    /**
     * Set only between onStartTrackingTouch and onStopTrackingTouch, and read in
     * onProgressChanged.
     */
    private AtomicBoolean isStartTracking = new AtomicBoolean(false);

    public BitmapSettingWindow(Context context) {
        super(context);
        init();
    }

    @Override
    public View onCreateView(Context context) {
        // Assigns the inherited view field as well as returning it, because init later looks up
        // children through $.
        view = LayoutInflater.from(context).inflate(R.layout.activity_bitmap_setting_window, null);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Called from the constructor after super(context), so it relies on the view and the $ query
     * already being in place when the superclass constructor returns.
     */
    private void init() {

        SeekBar seekBar = (SeekBar) $.id(R.id.activity_bitmap_setting_bar).view();
        // Background track: a white rounded line with a 20 dp corner radius and a 2 dp stroke.
        Drawable progressDrawable = new DrawableBuilder()
                .line()
                .cornerRadius(DisplayUtils.dip2px(context, 20))
                .solidColor(ContextCompat.getColor(context, R.color.bjysc_white))
                .strokeWidth(DisplayUtils.dip2px(context, 2))
                .strokeColor(ContextCompat.getColor(context, R.color.bjysc_white))
                .build();

        // Filled portion: the same line shape, tinted with the theme's product color.
        Drawable colorDrawable = new DrawableBuilder()
                .line()
                .cornerRadius(DisplayUtils.dip2px(context, 20))
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .strokeWidth(DisplayUtils.dip2px(context, 2))
                .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .build();

        // With CENTER gravity and HORIZONTAL orientation, the clip reveals the colored line
        // symmetrically around the middle as its level rises, rather than from the left edge.
        ClipDrawable clipDrawable = new ClipDrawable(colorDrawable, Gravity.CENTER,
                ClipDrawable.HORIZONTAL);

        // White track first, then the clipped color layer on top.
        seekBar.setProgressDrawable(new LayerDrawableBuilder()
                .add(progressDrawable)
                .add(clipDrawable)
                .build());
        ((SeekBar) $.id(R.id.activity_bitmap_setting_bar).view()).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // only forward scale changes while the user is dragging
                if (isStartTracking.get()) {
                    // A progress change set by code while no drag is active, for example
                    // setProgress(50), is not published.
                    iRouter.getSubjectByKey(EventKey.BitmapShapeScale).onNext(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isStartTracking.set(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isStartTracking.set(false);
            }
        });
        $.id(R.id.activity_bitmap_setting_down_layer).clicked(this::moveLayerDown);
        $.id(R.id.activity_bitmap_setting_to_bottom).clicked(this::moveToBottom);
        $.id(R.id.activity_bitmap_setting_up_layer).clicked(this::moveLayerUp);
        $.id(R.id.activity_bitmap_setting_to_top).clicked(this::moveToTop);
        $.id(R.id.activity_bitmap_setting_clear).clicked(this::clearBitmap);
    }

    private void moveLayerDown(View v) {
        // All four layer buttons publish on the same BitmapShapeLayerSwitch subject and differ
        // only in the integer they send: 1 here, 3, 0 and 2 for the others.
        iRouter.getSubjectByKey(EventKey.BitmapShapeLayerSwitch).onNext(1);
    }

    private void moveToBottom(View v) {
        iRouter.getSubjectByKey(EventKey.BitmapShapeLayerSwitch).onNext(3);
    }

    private void moveLayerUp(View v) {
        iRouter.getSubjectByKey(EventKey.BitmapShapeLayerSwitch).onNext(0);
    }

    private void moveToTop(View v) {
        iRouter.getSubjectByKey(EventKey.BitmapShapeLayerSwitch).onNext(2);
    }

    private void clearBitmap(View v) {
        // The erase request is a separate subject and always carries true.
        iRouter.getSubjectByKey(EventKey.BitmapShapeErase).onNext(true);
    }

}
