/*
 * A small orange popup that tells the teacher who raised a hand last and how many others wait.
 * Only the Builder makes one; setHandsUpCount sets the first text and returns the window for
 * chaining, and setRemindText changes the text of a window already built. The text lives in its
 * one TextView, and getRemindText reads it back.
 */
package com.baijiayun.groupclassui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

/**
 * The teacher's reminder beside the user-list button that students raised their hands: who raised
 * one last and how many are waiting. The menus build it once and then only change its text; a tap
 * on it opens the hands-up list (the menu sets that click).
 */
public class HandsUpRemindPopupWindow extends PopupWindow {

    private final TextView textView;

    /**
     * Private, so the Builder is the only way to make one.
     */
    private HandsUpRemindPopupWindow(Context context) {
        super(context);
        textView = new TextView(context);
        // Eight dp on the sides and half of that above and below, e.g. 16 px and 8 px at density
        // 2.
        int padding = DisplayUtils.dip2px(context, 8);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        textView.setBackground(new DrawableBuilder()
                .solidColor(Color.rgb(0xFB, 0x8C, 0x00))
                .cornerRadius(DisplayUtils.dip2px(context, 4))
                .build());
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /** The count of raised hands and the name of the latest one. */
    public HandsUpRemindPopupWindow setHandsUpCount(int count, String name) {
        setRemindText(count, name);
        return this;
    }

    /**
     * Rewrites the one TextView, so the shown popup changes in place without being reopened.
     */
    public void setRemindText(int count, String name) {
        Context context = textView.getContext();
        // Above one, the many-form gets the name and the count of the others, e.g. count 3 shows
        // the name and 2; a count of 1, 0 or less uses the one-form with the name only.
        textView.setText(count > 1
                ? context.getString(R.string.bjy_group_hands_up_remind_many, name, count - 1)
                : context.getString(R.string.bjy_group_hands_up_remind_one, name));
    }

    /**
     * Whatever the TextView shows now, i.e. the last text set.
     */
    public String getRemindText() {
        return textView.getText().toString();
    }

    /**
     * Returns this same window.
     */
    public HandsUpRemindPopupWindow getPopupWindow() {
        return this;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public HandsUpRemindPopupWindow build() {
            return new HandsUpRemindPopupWindow(context);
        }
    }
}
