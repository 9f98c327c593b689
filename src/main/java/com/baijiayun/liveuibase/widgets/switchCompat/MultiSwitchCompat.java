/*
 * Draws a row of labelled segments in place of a CompoundButton's usual look and maps taps onto
 * them. onTouchEvent keeps the x of the finger's release in touchX. The base class then runs
 * performClick, which calls toggle. toggle turns that x into a position, resets touchX, and calls
 * setCheckedPosition and the listener. With no options set, measuring, drawing and toggling all
 * fall back to the plain CompoundButton.
 */
package com.baijiayun.liveuibase.widgets.switchCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A switch with several positions drawn side by side, exactly one checked; a tap on an option
 * checks it and tells the listener its position (a tap with no position, as performClick, moves
 * to the next one). As a CompoundButton it is "checked" on position 0: setChecked(true) selects
 * position 0, setChecked(false) leaves position 0 for position 1.
 */
public class MultiSwitchCompat extends CompoundButton {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CompoundButton view, int position);
    }

    private final List<String> options = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * -1 means no position is selected. After the option list shrinks it may also exceed the
     * option count, and then nothing is highlighted.
     */
    private int checkedPosition = -1;
    private OnCheckedChangeListener listener;
    /**
     * The x of the last release, or -1 when no touch is waiting for toggle.
     */
    private float touchX = -1;

    public MultiSwitchCompat(Context context) {
        this(context, null);
    }

    public MultiSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setSubOptionList(List<String> labels) {
        options.clear();
        options.addAll(labels);
        // Reapplies the current position so the boolean checked state matches it. requestLayout is
        // needed because the measured width depends on the labels.
        setCheckedPosition(checkedPosition);
        requestLayout();
    }

    public void setCheckedPosition(int position) {
        checkedPosition = position;
        // Uses the base setChecked, so the override leaves the position alone; through the
        // override, setCheckedPosition(-1) with two or more options would end on position 1.
        super.setChecked(position == 0);
        invalidate();
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Called from CompoundButton's constructor, before this class's fields are set.
        if (options == null) {
            return;
        }
        // true always selects 0. false moves off 0, or off no selection, to 1, or to -1 with a
        // single option; it leaves a position above 0 as it is.
        if (checked) {
            checkedPosition = 0;
        } else if (checkedPosition <= 0) {
            checkedPosition = options.size() > 1 ? 1 : -1;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            touchX = event.getX();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void toggle() {
        // Without options the view behaves as a two-state button.
        if (options.isEmpty()) {
            super.toggle();
            return;
        }
        int position;
        if (touchX >= 0 && getWidth() > 0) {
            // Example: width 300, three options, release at x 250 gives 250*3/300 = 2. A release
            // at x 300 would give 3, which min keeps at 2.
            position = Math.min(options.size() - 1, (int) (touchX * options.size() / getWidth()));
        } else {
            // Without a touch, as with a programmatic performClick, the position cycles: -1
            // becomes 0, and the last position wraps to 0.
            position = (checkedPosition + 1) % options.size();
        }
        // Cleared so that a later click with no touch cycles instead of reusing an old x.
        touchX = -1;
        setCheckedPosition(position);
        if (listener != null) {
            listener.onCheckedChanged(this, position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (options.isEmpty()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Each label gets pad on both sides. Example: text size 20 gives pad 12 and height 20 + 24
        // = 44; labels 40 and 60 wide give width 64 + 84 = 148.
        int pad = Math.round(getTextSize() * 0.6f);
        float width = 0;
        for (String option : options) {
            width += getPaint().measureText(option) + 2 * pad;
        }
        int height = Math.round(getTextSize() + 2 * pad);
        setMeasuredDimension(resolveSize(Math.round(width), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (options.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        // A radius of half the height makes the ends of the track and of the highlight
        // semicircles.
        float radius = getHeight() / 2f;
        paint.setColor(isEnabled() ? 0xFFDDE3EA : 0xFFEEEEEE);
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The width is split evenly, so every segment gets the same share whatever its label's
        // length.
        float segment = getWidth() / (float) options.size();
        if (checkedPosition >= 0 && checkedPosition < options.size()) {
            paint.setColor(isEnabled() ? 0xFF1795FF : 0xFF9E9E9E);
            rect.set(checkedPosition * segment, 0, (checkedPosition + 1) * segment, getHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        Paint text = new Paint(getPaint());
        for (int i = 0; i < options.size(); i++) {
            // A label wider than its part of the switch is drawn smaller.
            text.setTextSize(getTextSize());
            float width = text.measureText(options.get(i));
            if (width > segment - 4) {
                // Example: segment 100 and label 120 wide scale the size by 96/120 = 0.8, so the
                // label just fits with 2 pixels on either side.
                text.setTextSize(getTextSize() * (segment - 4) / width);
                width = text.measureText(options.get(i));
            }
            text.setColor(i == checkedPosition ? Color.WHITE : 0xFF333333);
            // ascent is negative, so this baseline centres the text vertically in the view.
            float baseline = getHeight() / 2f - (text.descent() + text.ascent()) / 2f;
            canvas.drawText(options.get(i), i * segment + (segment - width) / 2f, baseline, text);
        }
    }
}
