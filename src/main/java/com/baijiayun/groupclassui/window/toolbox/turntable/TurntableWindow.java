/*
 * Shows a wheel of eight numbered sectors with a pointer over its top, a result line and a turn
 * button. teacherTurn draws a result from 1 to SECTORS; studentTurn takes such a value as text,
 * spins the wheel to it through angleOf and writes the result under the wheel when the spin ends.
 * The spinning flag is set by studentTurn and cleared when the animation ends, and while it is set
 * the turn button ignores taps. WheelView draws sector 1 from the top going clockwise, which is
 * the layout angleOf assumes, so the two must change together.
 */
package com.baijiayun.groupclassui.window.toolbox.turntable;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.liveuibase.toolbox.ToolWindowViews;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Random;

import kotlin.jvm.functions.Function0;

/**
 * The lucky turntable: a wheel of {@link #SECTORS} numbered sectors. The owner (teacher) taps
 * "Turn": the result is picked ({@link #teacherTurn()}) and sent to the room; every window then
 * spins to it ({@link #studentTurn(String)}) and shows it.
 */
public class TurntableWindow extends InteractiveBaseWindow {

    /**
     * Sector count shared by the drawing, angleOf, teacherTurn and parseSector; each sector sweeps
     * 360 / 8 = 45 degrees.
     */
    static final int SECTORS = 8;
    /**
     * Sector colours, reused in turn: sector i+1 takes COLORS[i % 4], so sectors 1 and 5 share a
     * colour.
     */
    private static final int[] COLORS = {Color.parseColor("#FF7043"), Color.parseColor("#FFCA28"),
            Color.parseColor("#66BB6A"), Color.parseColor("#42A5F5")};

    private final Random random = new Random();
    private WheelView wheel;
    private TextView tvTurn;
    private TextView tvClose;
    private TextView tvResult;
    private Function0<?> closeListener;
    /**
     * True from the start of a spin until its animation ends.
     */
    private boolean spinning;

    public TurntableWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context) {
        LinearLayout column = ToolWindowViews.column(context);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout title = ToolWindowViews.add(column, ToolWindowViews.row(context));
        ToolWindowViews.add(title, ToolWindowViews.text(context, context.getString(R.string.bjy_group_turntable_title), 16));
        tvClose = ToolWindowViews.add(title, ToolWindowViews.button(context, "X", ToolWindowViews.GREY));
        // Close only calls back; whoever set the listener does the closing.
        tvClose.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.invoke();
            }
        });
        FrameLayout wheelBox = new FrameLayout(context);
        wheel = new WheelView(context);
        // A square wheel of 150 dp, centred in the box with the pointer over its top edge.
        int size = com.baijiayun.liveuibase.utils.DisplayUtils.dip2px(context, 150);
        wheelBox.addView(wheel, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        TextView pointer = ToolWindowViews.text(context, "\u25BC", 18);
        wheelBox.addView(pointer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        column.addView(wheelBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvResult = ToolWindowViews.add(column, ToolWindowViews.text(context, "", 14));
        tvTurn = ToolWindowViews.add(column, ToolWindowViews.button(context, context.getString(R.string.bjy_group_turntable_turn), ToolWindowViews.BLUE));
        return column;
    }

    public void setCloseEnable(boolean enable) {
        tvClose.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setCloseListener(Function0<?> closeListener) {
        this.closeListener = closeListener;
    }

    /** The owner's tap on "Turn" (ignored while the wheel spins). */
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener is wrapped so that a tap during a spin is dropped.
        tvTurn.setOnClickListener(v -> {
            if (!spinning) {
                listener.onClick(v);
            }
        });
    }

    public void setClickable(boolean clickable) {
        // For those who may not turn, the button is hidden rather than disabled.
        tvTurn.setVisibility(clickable ? View.VISIBLE : View.GONE);
    }

    /** Picks the sector the wheel will stop at: 1 to {@link #SECTORS}. */
    public JsonElement teacherTurn() {
        // nextInt(SECTORS) gives 0 to 7, so the result is 1 to 8, always inside what parseSector
        // accepts.
        return new JsonPrimitive(1 + random.nextInt(SECTORS));
    }

    /** Spins the wheel to the sector in {@code value} (as the room sent it) and shows it. */
    public void studentTurn(String value) {
        int sector = parseSector(value);
        // parseSector returns 0 for anything unusable, so a bad value leaves the wheel and the
        // result line untouched.
        if (sector < 1) {
            return;
        }
        spinning = true;
        tvResult.setText("");
        // Five full turns plus the sector's angle; e.g. sector 3 gives 1800 + 247.5 = 2047.5
        // degrees.
        float target = 360f * 5 + angleOf(sector);
        // Folding the current rotation into a single turn gives every spin about the same length
        // and keeps rotation from growing without bound; e.g. 2047.5 becomes 247.5 before the next
        // spin.
        wheel.setRotation(wheel.getRotation() % 360f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(wheel, View.ROTATION, wheel.getRotation(), target);
        animator.setDuration(3000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                spinning = false;
                // The result appears only once the wheel has stopped.
                tvResult.setText(context.getString(R.string.bjy_group_turntable_result, sector));
            }
        });
        animator.start();
    }

    /** The sector in a value the room sent ("3" or "\"3\""), or 0 when it is none of 1..SECTORS. */
    public static int parseSector(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // Quotes are stripped so that both the JSON string form and the number form parse;
            // e.g. "\"3\"" gives 3, "9" is out of range and gives 0, and text or an int overflow
            // throws and gives 0.
            int sector = Integer.parseInt(value.replace("\"", "").trim());
            return sector >= 1 && sector <= SECTORS ? sector : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The rotation that brings the middle of {@code sector} under the pointer at the top. */
    public static float angleOf(int sector) {
        // With a sweep of 45, sector 1 gives 360 - 22.5 = 337.5 and sector 8 gives 360 - 337.5 =
        // 22.5; turning the view clockwise by that amount carries the sector's middle round to the
        // top.
        float sweep = 360f / SECTORS;
        // Sector 1 starts at the top (-90 degrees) and the sectors follow clockwise.
        return 360f - ((sector - 1) * sweep + sweep / 2);
    }

    private static class WheelView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();

        WheelView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Drawing in a square of the smaller side keeps the wheel round.
            float size = Math.min(getWidth(), getHeight());
            oval.set(0, 0, size, size);
            float sweep = 360f / SECTORS;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(size / 10);
            for (int i = 0; i < SECTORS; i++) {
                paint.setColor(COLORS[i % COLORS.length]);
                // Canvas angles grow clockwise from three o'clock, so -90 + i * sweep starts
                // sector i+1 at the top, and true fills the wedge to the centre.
                canvas.drawArc(oval, -90 + i * sweep, sweep, true, paint);
                double middle = Math.toRadians(-90 + i * sweep + sweep / 2);
                paint.setColor(Color.BLACK);
                // Labels sit a third of the size out from the centre on the sector's middle line;
                // adding a third of the text size to y lowers the baseline so the digit looks
                // centred.
                canvas.drawText(String.valueOf(i + 1), (float) (size / 2 + Math.cos(middle) * size / 3),
                        (float) (size / 2 + Math.sin(middle) * size / 3) + paint.getTextSize() / 3, paint);
            }
        }
    }
}
