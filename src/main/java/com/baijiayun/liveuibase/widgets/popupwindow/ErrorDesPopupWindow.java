/*
 * Wraps one padded, themed TextView in a popup sized to its text. updateErrorMsg sets the text and
 * show drops the popup below an anchor, so the message has to be set before show.
 */
package com.baijiayun.liveuibase.widgets.popupwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

/**
 * The small popup under a failed upload row's "why" link that tells why the upload or the
 * conversion failed. One is kept per row and given the message before each show.
 */
public class ErrorDesPopupWindow extends PopupWindow {
    private final TextView tvMessage;

    public ErrorDesPopupWindow(Context context) {
        super(context);
        tvMessage = new TextView(context);
        int padding = DisplayUtils.dip2px(context, 8);
        tvMessage.setPadding(padding, padding, padding, padding);
        tvMessage.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
        tvMessage.setBackground(ThemeDataUtil.getPopWindowBg(context));
        // Caps the width at 240dp so a long message wraps into lines instead of widening the
        // popup.
        tvMessage.setMaxWidth(DisplayUtils.dip2px(context, 240));
        setContentView(tvMessage);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches plus focus let a tap outside, or the back key, close the popup.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void updateErrorMsg(String message) {
        tvMessage.setText(message);
    }

    /** Shows the message under the anchor (the row's "why" link). */
    public void show(View anchor) {
        // showAsDropDown does nothing while the popup is already showing, so the popup is closed
        // first to reopen it under the new anchor.
        if (isShowing()) {
            dismiss();
        }
        showAsDropDown(anchor);
    }
}
