/*
 * Helpers that put small-blackboard prompts straight into a given root view: a confirm/cancel
 * overlay, a corner tip that can remove itself after a delay, and a plain text popup window.
 * showDialog adds a full-size SmallBlackboardDialog to the root and wraps the caller's listeners,
 * so each button first removes the overlay through removeView and then forwards the click.
 * showTips returns the tip view so callers can remove it themselves. showPopupWindow only builds
 * the window and leaves showing it to the caller.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import androidx.core.content.ContextCompat;

public class SmallBlackboardDialogUtil {

    /**
     * The walk starts at the clicked button, so for a dialog added by showDialog it climbs past
     * the button row and card and stops at the SmallBlackboardDialog, and the whole overlay goes.
     * A null parent also fails the View check, so a view already detached is ignored.
     */
    private static void removeView(View rootView, View targetView) {
        // 找到目标 View 在 rootView 下的直接子 View
        View rootViewOfParent = targetView;
        while (rootViewOfParent.getParent() != rootView) {
            if (rootViewOfParent.getParent() instanceof View) {
                rootViewOfParent = (View) rootViewOfParent.getParent();
            } else {
                // 如果父容器不是 View，则说明目标 View 没有在 rootView 中
                return;
            }
        }
        // 将包含目标 View 的子 View 移除
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).removeView(rootViewOfParent);
        }
    }

    /**
     * Passes no cancel listener, so the cancel button only dismisses the overlay.
     */
    public static void showDialog(View uiRoot, String content, View.OnClickListener onConfirmClickListener) {
        showDialog(uiRoot, content, onConfirmClickListener, null);
    }

    /**
     * Builds a wrap-content, focusable popup showing the text but never shows it; the caller must
     * anchor and display the returned window.
     */
    public static PopupWindow showPopupWindow(View uiRoot, String content) {
        PopupWindow popupWindow = new PopupWindow();
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A non-null background, here fully transparent, goes with outside-touchable so that a tap
        // outside the popup can dismiss it.
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        TextView tv = new TextView(uiRoot.getContext());
        tv.setText(content);
        tv.setTextColor(Color.parseColor("#ffededee"));
        popupWindow.setContentView(tv);
        return popupWindow;

    }

    /**
     * A count of zero means the tip is never removed automatically.
     */
    public static View showTips(View uiRoot, String tip) {
        return showTips(uiRoot, tip, 0);
    }

    public static void showDialog(View uiRoot, String content, View.OnClickListener onConfirmClickListener, View.OnClickListener onCancelClickListener) {
        // Only a ViewGroup can host the overlay, so any other root makes the call do nothing.
        if (!(uiRoot instanceof ViewGroup)) {
            return;
        }
        SmallBlackboardDialog dialog = new SmallBlackboardDialog(uiRoot.getContext())
                .setContent(content)
                .setOnConfirmClickListener(view -> {
                    removeView(uiRoot, view);
                    if (onConfirmClickListener != null) {
                        onConfirmClickListener.onClick(view);
                    }
                })
                .setOnCancelClickListener(view -> {
                    removeView(uiRoot, view);
                    if (onCancelClickListener != null) {
                        onCancelClickListener.onClick(view);
                    }
                });

        ((ViewGroup) uiRoot).addView(dialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * uiRoot must be a ViewGroup, because it is cast below without a check.
     */
    public static View showTips(View uiRoot, String content, int timeSeconds) {



        Drawable bg = new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(uiRoot.getContext(), R.attr.base_theme_window_bg_color))
                .cornerRadius(uiRoot.getContext().getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .strokeWidth(DisplayUtils.dip2px(uiRoot.getContext(), 1))
                .strokeColor(ContextCompat.getColor(uiRoot.getContext(), R.color.bjysc_bg_stroke_10))
                .build();



        LinearLayout rlRoot = new LinearLayout(uiRoot.getContext());
        rlRoot.setBackground(bg);
        rlRoot.setGravity(Gravity.CENTER);
        TextView content_tv = new TextView(uiRoot.getContext());
        int topBottomPadding = DisplayUtils.dip2px(uiRoot.getContext(), 4);
        int rightLeftPadding = DisplayUtils.dip2px(uiRoot.getContext(), 12);
        content_tv.setId(R.id.lp_sbb_tip_content_tv);
        content_tv.setPadding(rightLeftPadding, topBottomPadding, rightLeftPadding, topBottomPadding);
        content_tv.setText(content);
        content_tv.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(uiRoot.getContext(),
                R.attr.base_theme_window_main_text_color));
        rlRoot.addView(content_tv);


        // These rules pin the tip to the top right, 42dp down and inset by the same 12dp used as
        // horizontal text padding. They take effect when uiRoot is a RelativeLayout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.topMargin = DisplayUtils.dip2px(uiRoot.getContext(), 42);
        lp.rightMargin = rightLeftPadding;

        ((ViewGroup) uiRoot).addView(rlRoot, lp);

        // With a positive count the tip removes itself after that many seconds; for example, 3
        // gives a 3000 ms delay. Otherwise it stays until the caller removes the returned view.
        if (timeSeconds > 0) {
            uiRoot.postDelayed(() -> ((ViewGroup) uiRoot).removeView(rlRoot), timeSeconds * 1000);
        }
        return rlRoot;
    }
}
