/*
 * Builds a popup whose only content is an orange rounded label with the points, and shows it
 * centred above a given view.
 */
package com.baijiayun.liveuibase.toolbox.bonuspoints;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

/**
 * The "+N bonus points" note a student sees above the bonus-points button when the class gives
 * them points (the menu closes it after a while).
 */
public class BonusPointsPopupWindow extends PopupWindow {

    private final TextView textView;

    public BonusPointsPopupWindow(Context context, Integer bonusPoints) {
        super(context);
        textView = new TextView(context);
        int padding = DisplayUtils.dip2px(context, 8);
        // 8 dp left and right, half that above and below.
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        // A null count is shown as 0.
        textView.setText(context.getString(R.string.base_bonus_points_add, bonusPoints == null ? 0 : bonusPoints));
        textView.setBackground(new DrawableBuilder()
                .solidColor(Color.rgb(0xFF, 0xB3, 0x00))
                .cornerRadius(DisplayUtils.dip2px(context, 12))
                .build());
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable together with setOutsideTouchable lets a touch outside
        // the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /** Shows the note centred just above the anchor. */
    public void show(View anchor) {
        // Unspecified measure specs give the label its natural size before it is on screen.
        textView.measure(0, 0);
        int xOff = (anchor.getWidth() - textView.getMeasuredWidth()) / 2;
        // showAsDropDown places the popup under the anchor, so moving it up by both heights puts
        // it just above. An anchor of 100×48 and a label of 60×30 give xOff 20 and yOff -78.
        int yOff = -(anchor.getHeight() + textView.getMeasuredHeight());
        showAsDropDown(anchor, xOff, yOff);
    }
}
