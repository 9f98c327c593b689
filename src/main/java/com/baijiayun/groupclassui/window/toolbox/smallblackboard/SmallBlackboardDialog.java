/*
 * Builds a full-size overlay with a centred, themed card that holds one message line and a
 * cancel/confirm button pair, all made in code without an XML layout. The constructors chain down
 * to init, which creates the card, its text and both buttons and keeps them in fields. The
 * chainable setters then fill in the message and hand click listeners to the buttons, so they only
 * work after construction. Touches that reach the overlay itself are consumed, so the layer blocks
 * interaction with whatever lies beneath it.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import androidx.core.content.ContextCompat;

public class SmallBlackboardDialog extends RelativeLayout {

    private TextView content;
    private Button confirm;
    private Button cancel;

    public SmallBlackboardDialog(Context context) {
        this(context, null);
    }

    public SmallBlackboardDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallBlackboardDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Creates the card background from the theme window colour, the shared corner radius and a 1dp
     * stroke. It then nests the message and a horizontal button row inside the card. Last, it
     * centres the card in this layout at the fixed dialog width and height taken from resources.
     */
    private void init(Context context) {
        Drawable bg = new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .strokeWidth(DisplayUtils.dip2px(context, 1))
                .strokeColor(ContextCompat.getColor(context, R.color.bjysc_bg_stroke_10))
                .build();


        RelativeLayout rlDialog = new RelativeLayout(getContext());
        rlDialog.setGravity(Gravity.CENTER);
        rlDialog.setBackground(bg);
        // These are kept in fields because setContent and the two listener setters act on these
        // exact instances after init returns.
        content = new TextView(getContext());
        confirm = new Button(getContext());
        cancel = new Button(getContext());

        confirm.setText(R.string.bjysc_confirm);
        cancel.setText(R.string.bjysc_cancel);
        confirm.setTextSize(12);
        cancel.setTextSize(12);

        confirm.setGravity(Gravity.CENTER);
        confirm.setPadding(0, 0, 0, 0);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, 0, 0, 0);

        // Confirm uses the theme's product colour and cancel uses the negative-dialog colour. Both
        // share the card's corner radius but have no stroke.
        confirm.setBackground(new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build());

        cancel.setBackground(new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build());

        content.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_window_main_text_color));
        confirm.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_dialog_positive_text_color));
        cancel.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_dialog_negative_text_color));

        content.setGravity(Gravity.CENTER);

        // The button row is placed with a BELOW rule that refers to the message by id, so the
        // message needs an id. Without one the row would not sit under the text.
        content.setId(View.generateViewId());

        rlDialog.addView(content, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams lp = new LayoutParams((int) getResources().getDimension(R.dimen.bjysc_sbb_dialog_btn_width)
                , (int) getResources().getDimension(R.dimen.bjysc_sbb_dialog_btn_height));
        // Cancel is added first, so it sits on the left and confirm on the right.
        ll.addView(cancel, lp);
        // Confirm gets its own params object so that the 24dp left margin set below, which
        // separates the two buttons, applies only to confirm.
        lp = new LayoutParams((int) getResources().getDimension(R.dimen.bjysc_sbb_dialog_btn_width)
                , (int) getResources().getDimension(R.dimen.bjysc_sbb_dialog_btn_height));
        lp.leftMargin = DisplayUtils.dip2px(getContext(), 24);
        ll.addView(confirm, lp);

        // The button row is centred horizontally and placed 16dp under the message.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(BELOW,content.getId());
        lp.addRule(CENTER_HORIZONTAL);
        lp.topMargin = DisplayUtils.dip2px(getContext(), 16);
        rlDialog.addView(ll, lp);

        lp = new LayoutParams((int) getResources().getDimension(R.dimen.bjysc_sbb_dialog_width)
                , (int) getResources().getDimension(R.dimen.bjysc_sbb_dialog_height));
        lp.addRule(CENTER_IN_PARENT);

        addView(rlDialog, lp);
    }

    /**
     * Returns this so calls can be chained, as the two listener setters below also allow.
     */
    public SmallBlackboardDialog setContent(String contentStr) {
        this.content.setText(contentStr);
        return this;
    }

    public SmallBlackboardDialog setOnCancelClickListener(OnClickListener onCancelClickListener) {
        cancel.setOnClickListener(onCancelClickListener);
        return this;
    }

    public SmallBlackboardDialog setOnConfirmClickListener(OnClickListener onConfirmClickListener) {
        confirm.setOnClickListener(onConfirmClickListener);
        return this;
    }

    /**
     * Always reports the event as handled. Any touch not taken by a button stops here instead of
     * falling through to views behind the overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
