/*
 * A popup list of study-room modes. The constructor reads the room's current mode and which
 * optional modes are enabled, builds one row per mode, and measures the list once. show uses that
 * width to place the popup, and a row tap passes its mode to the listener set through
 * setItemClickListener. Rows and the selection are fixed when the popup is built, so a mode change
 * in the room shows only in a new instance.
 */
package com.baijiayun.groupclassui.window.study;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.util.InteractiveUtils;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow;

/**
 * The study room's mode picker above the bottom menu's mode button: self-study always, discussion
 * and tutoring when the room enables them; the room's mode now is selected. A tap hands the mode
 * to the listener and closes the popup.
 */
public class StudyModeWindow extends BaseAutoArrangePopupWindow {

    private final IRouter router;
    private OnItemClickListener itemClickListener;
    /**
     * The list's natural width, measured in the constructor so show can offset by half of it
     * before the popup is laid out.
     */
    private final int viewWidth;

    public StudyModeWindow(Context context, IRouter router) {
        super(context);
        this.router = router;
        setDirectionMode(1);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackground(new DrawableBuilder()
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke_10))
                .strokeWidth(1)
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color))
                .build());
        InteractiveUtils.setRoundCorner(container, context.getResources().getDimension(R.dimen.bjy_base_common_bg_radius));
        // The current mode is read once; its row is marked selected and coloured with the product
        // colour.
        LPConstants.StudyRoomMode current = router.getLiveRoom().getStudyRoomVM().getStudyRoomMode();
        addItem(container, LPConstants.StudyRoomMode.SelfStudy, R.string.bjysc_study_room_mode_study, current);
        if (router.getLiveRoom().getStudyRoomVM().enableDiscussMode()) {
            addItem(container, LPConstants.StudyRoomMode.Discuss, R.string.bjysc_study_room_mode_discuss, current);
        }
        if (router.getLiveRoom().getStudyRoomVM().enableTutorMode()) {
            addItem(container, LPConstants.StudyRoomMode.Tutor, R.string.bjysc_study_room_mode_tutor, current);
        }
        // Measured after all rows are added, with unspecified specs, so the width is that of the
        // widest label plus padding.
        container.measure(0, 0);
        viewWidth = container.getMeasuredWidth();
        createView(container, false);
    }

    private void addItem(LinearLayout container, LPConstants.StudyRoomMode mode, int textRes, LPConstants.StudyRoomMode current) {
        TextView textView = new TextView(context);
        textView.setText(textRes);
        textView.setTag(mode);
        // Rows are also tagged with their mode.
        textView.setSelected(mode == current);
        textView.setTextColor(mode == current
                ? ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)
                : ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
        int padding = DisplayUtils.dip2px(context, 8);
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        textView.setOnClickListener(v -> {
            // With no listener set, a tap only closes the popup.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(mode);
            }
            dismiss();
        });
        container.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void initViewDataHashMap() {
    }

    @Override
    public void show(View anchor) {
        // Shifts the popup left by half the measured list width.
        initCustomOffset(-viewWidth / 2, 0);
        showWithViewOfDirection(anchor, 1);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public IRouter getRouter() {
        return router;
    }

    public interface OnItemClickListener {
        void onItemClick(LPConstants.StudyRoomMode mode);
    }
}
