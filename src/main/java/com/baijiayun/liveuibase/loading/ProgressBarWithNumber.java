/*
 * Draws a horizontal progress bar with its current percentage as text above the filled end and a
 * small downward-pointing triangle under the text. By default the text, the triangle and both bar
 * layers use the theme's product color. init sets the padding, the paints and the bar tint once.
 * onDraw maps the progress to an x position inside the horizontal padding and draws the marker
 * there. setDescColor and setProgressBarColor recolor the marker or the bar from color strings
 * later.
 */
package com.baijiayun.liveuibase.loading;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

public class ProgressBarWithNumber extends ProgressBar {
    private static final int TEXT_SIZE_IN_SP = 14;
    private static final int DEFAULT_PADDING_IN_DP = 20;
    private static final int DEFAULT_PADDING_TOP_IN_DP = 20;
    private static final int DEFAULT_TRIANGLE_HEIGHT = 3;
    private static final int DEFAULT_TRIANGLE_HALF_WIDTH = 3;
    private int triangleH;
    private int triangleHalfW;

    public Paint mTextPaint;
    public Paint trianglePaint;
    /**
     * Horizontal padding in pixels, applied on both sides of the view and reused in onDraw to map
     * progress to an x coordinate.
     */
    private int padding;
    private Path trianglePath;

    public ProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarWithNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressBarWithNumber(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mTextPaint = new Paint();
        mTextPaint.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_live_product_color));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(DisplayUtils.sp2px(getContext(), TEXT_SIZE_IN_SP));

        padding = DisplayUtils.dip2px(getContext(), DEFAULT_PADDING_IN_DP);
        int paddingTop = DisplayUtils.dip2px(getContext(), DEFAULT_PADDING_TOP_IN_DP);
        // The top padding leaves room above the bar for the percentage text and triangle; the
        // bottom padding is zero.
        setPadding(padding, paddingTop, padding, 0);

        trianglePaint = new Paint();
        trianglePaint.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_live_product_color));
        trianglePaint.setAntiAlias(true);
        trianglePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        triangleH = DisplayUtils.dip2px(getContext(), DEFAULT_TRIANGLE_HEIGHT);
        triangleHalfW = DisplayUtils.dip2px(getContext(), DEFAULT_TRIANGLE_HALF_WIDTH);
        trianglePath = new Path();

        // Gives the view a software layer; the second call replaces the layer paint set by the
        // first.
        setLayerType(LAYER_TYPE_SOFTWARE, mTextPaint);
        setLayerType(LAYER_TYPE_SOFTWARE, trianglePaint);

        // Requires the progress drawable to be a LayerDrawable that has both progress and
        // secondaryProgress layers; otherwise the cast or the color filter calls throw.
        LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();
        Drawable progressLayer = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        Drawable buffLayer = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
        int progressBarColor = ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_live_product_color);
        progressLayer.setColorFilter(progressBarColor, PorterDuff.Mode.SRC_IN);
        buffLayer.setColorFilter(progressBarColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Float division gives the filled fraction, e.g. progress 30 with max 100 gives 0.3.
        float progressRatio = getProgress() * 1.0f / getMax();

        //Draw text
        String text = getProgress() + "%";
        float textWidth = mTextPaint.measureText(text);
        // Ascent is negative, so this sum is negative; e.g. ascent -30 and descent 8 give -22, and
        // drawText below uses baseline y 22 + 2 = 24, which puts the text near the top.
        float textHeight = mTextPaint.descent() + mTextPaint.ascent();
        // E.g. width 1000 and padding 60 leave 880 px of track, and 0.3 of that is 264, so the
        // marker x is 264 + 60 = 324. The text is then shifted left by half its width to center it
        // on that x.
        float progressWidth = (getWidth() - padding * 2) * progressRatio;

        canvas.drawText(text, progressWidth + padding - textWidth * 0.5f, -textHeight + 2, mTextPaint);

        //Draw triangle
        float triangleY = getHeight() - triangleH * 2;

        // The tip sits at triangleY, which is two triangle heights above the bottom, and the base
        // lies one height higher. The path is reset on each draw so that shapes do not accumulate.
        trianglePath.reset();
        trianglePath.moveTo(progressWidth + padding, triangleY);
        trianglePath.lineTo(progressWidth + padding - triangleHalfW, triangleY - triangleH);
        trianglePath.lineTo(progressWidth + padding + triangleHalfW, triangleY - triangleH);
        trianglePath.lineTo(progressWidth + padding, triangleY);
        trianglePath.close();


        canvas.drawPath(trianglePath, trianglePaint);
    }

    /**
     * 设置描述文字和三角形的颜色，为空时使用主题色
     */
    public void setDescColor(String desctopColor) {
        // Null or empty input restores the theme color on both paints.
        if (TextUtils.isEmpty(desctopColor)) {
            mTextPaint.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_live_product_color));
            trianglePaint.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_live_product_color));
        } else {
            // The text color is parsed first, so an unparsable string changes neither paint; the
            // exception is printed and swallowed.
            try {
                mTextPaint.setColor(Color.parseColor(desctopColor));
                trianglePaint.setColor(Color.parseColor(desctopColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置进度条及缓冲进度的颜色，为空时不做修改
     */
    public void setProgressBarColor(String progressBarColor) {
        LayerDrawable layerDrawable;
        Drawable progressLayer;
        Drawable buffLayer;
        // Empty input leaves the current tint. Unlike setDescColor, a parse failure here is not
        // caught and reaches the caller.
        if (!TextUtils.isEmpty(progressBarColor)) {
            layerDrawable = (LayerDrawable) getProgressDrawable();
            progressLayer = layerDrawable.findDrawableByLayerId(android.R.id.progress);
            buffLayer = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
            progressLayer.setColorFilter(Color.parseColor(progressBarColor), PorterDuff.Mode.SRC_IN);
            buffLayer.setColorFilter(Color.parseColor(progressBarColor), PorterDuff.Mode.SRC_IN);
        }
    }
}
