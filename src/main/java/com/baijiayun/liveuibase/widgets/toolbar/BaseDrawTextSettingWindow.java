/*
 * Builds the popup that sets how drawn text looks: a collapsible list of 13 font sizes, bold and
 * italic toggles, and a color group handed to the superclass. The constructor inflates the layout.
 * init() then looks up the two containers, paints their backgrounds, fills the size list and wires
 * the click listeners, and after that the color group, content view and shadow are set up. Size
 * and color picks go to the abstract onChangeTextSize and onChangeColor, while bold and italic are
 * written straight into static ShapeUtils flags. Whether the size list is open is kept as the
 * selected state of textSizeContainer, and show() closes it each time.
 */
package com.baijiayun.liveuibase.widgets.toolbar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.livecore.ppt.util.ShapeUtils;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow;

import java.util.HashMap;

import androidx.core.content.ContextCompat;

public abstract class BaseDrawTextSettingWindow extends BaseAutoArrangePopupWindow {

    /**
     * Group key used both for the layout entry in initViewDataHashMap and for the color group
     * passed to setResSetsMergeColors.
     */
    private final int colorsGroupId = 1;
    private final View contentView;
    /**
     * Size entry whose label currently has the highlight color; it is null until the first size
     * click, so that click has no earlier label to reset.
     */
    private TextView lastCheckedTv = null;
    private final ShadowUtil shadowUtil;
    /**
     * Local bold and italic states; each toggle flips one of them and copies it into the matching
     * ShapeUtils flag.
     */
    private boolean isTextStrength = false;
    private boolean isTextTilt = false;
    private View textSizeContainer;
    private View textSettingContainer;

    public BaseDrawTextSettingWindow(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.uibase_window_draw_text_setting, null);
        init();
        setResSetsMergeColors(null, colorsGroupId, this::onTextColorItemClick);
        generateView((LinearLayout) contentView.findViewById(R.id.base_toolbar_text_setting_color_container));
        setShowShadow(false);
        createView(contentView, false);
        // Created only after init(), so the updateSizesContainerParams call made from initView
        // during construction still sees shadowUtil as null.
        shadowUtil = ShadowUtil.Create(DisplayUtils.dip2px(context, 2), DisplayUtils.dip2px(context, 24));
        ShadowUtil.setViewBoundShadow(textSizeContainer, shadowUtil);
        ShadowUtil.setViewBoundShadow(textSettingContainer);
    }

    /**
     * Flipping the selected state switches the state-list background set in initDrawable and,
     * through updateSizesContainerParams, shows or hides the size list.
     */
    private void toggleTextSizeContainer(View view) {
        textSizeContainer.setSelected(!textSizeContainer.isSelected());
        updateSizesContainerParams();
    }

    private void init() {
        textSizeContainer = contentView.findViewById(R.id.base_toolbar_text_setting_sizes_container);
        textSettingContainer = contentView.findViewById(R.id.base_toolbar_text_setting_container);

        // initDrawable and initView use the two containers looked up above, so those lookups must
        // come first.
        initViewDataHashMap();
        initDrawable();
        initView();
        // Starts collapsed, and show() puts it back to this state before every display.
        textSizeContainer.setSelected(false);
        contentView.findViewById(R.id.base_toolbar_text_setting_text_size).setOnClickListener(this::toggleTextSizeContainer);
        contentView.findViewById(R.id.base_toolbar_text_setting_bold).setOnClickListener(this::toggleTextStrength);
        contentView.findViewById(R.id.base_toolbar_text_setting_tilt).setOnClickListener(this::toggleTextTilt);
    }

    private void initDrawable() {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color));
        gd.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius));
        gd.setStroke(DisplayUtils.dip2px(context, 1), ContextCompat.getColor(context, R.color.base_bg_stroke_10));

        textSettingContainer.setBackground(gd);
        // This background appears only while the size container is selected, using the same brand
        // color and corner radius as the outer container; the unselected state maps to null, so
        // nothing is drawn then.
        StateListDrawable d = new StateListDrawable();
        GradientDrawable onTextSize = new GradientDrawable();
        onTextSize.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color));
        onTextSize.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius));
        d.addState(new int[]{android.R.attr.state_selected}, onTextSize);
        d.addState(new int[]{-android.R.attr.state_selected}, null);
        textSizeContainer.setBackground(d);
    }

    private void initView() {
        // Every label is drawn at 20sp in monospace whatever number it shows, so the list reads as
        // uniform cells 32dp wide.
        int[] textSizes = {12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 40, 60, 80};
        LinearLayout sizesContainer = contentView.findViewById(R.id.base_toolbar_text_setting_size_selector_sizes);
        for (int textSize : textSizes) {
            LinearLayout layout = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 32), ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.START;
            layoutParams.setMarginStart(DisplayUtils.dip2px(context, 2));
            layout.setLayoutParams(layoutParams);
            layout.setGravity(Gravity.START);

            TextView tv = new TextView(context);
            tv.setLayoutParams(layoutParams);
            tv.setTextSize(20);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tv.setTypeface(Typeface.MONOSPACE);
            tv.setText(String.valueOf(textSize));
            // Size 20 starts in the highlight color, and all other sizes use the assistant text
            // color.
            tv.setTextColor(textSize == 20 ? ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color) : getColor(R.color.base_assistant_text_color));
            layout.addView(tv);
            // The listener sits on the wrapper layout, and the lambda captures this entry's
            // TextView and size value.
            layout.setOnClickListener(view -> onTextSizeItemClick(tv, textSize, view));
            sizesContainer.addView(layout);
        }
        updateSizesContainerParams();
    }

    /*
    加粗
     */
    private void toggleTextStrength(View view) {
        // ShapeUtils.isFontWeight is static, so the new state reaches every reader of that flag,
        // not just this window; while bold is on, the icon swaps to the pressed drawable.
        isTextStrength = !isTextStrength;
        ShapeUtils.isFontWeight = isTextStrength;
        ImageView textBold = contentView.findViewById(R.id.base_toolbar_text_setting_bold);
        textBold.setImageDrawable(isTextStrength ? getDrawable(R.drawable.base_draw_text_strength_press, true) : ContextCompat.getDrawable(context, R.drawable.base_draw_text_strength));
    }

    /*
    倾斜
     */
    private void toggleTextTilt(View view) {
        // Same pattern as bold, but it writes the static ShapeUtils.isFontItalic flag.
        isTextTilt = !isTextTilt;
        ShapeUtils.isFontItalic = isTextTilt;
        ImageView textTilt = contentView.findViewById(R.id.base_toolbar_text_setting_tilt);
        textTilt.setImageDrawable(isTextTilt ? getDrawable(R.drawable.base_draw_text_tilt_press, true) : ContextCompat.getDrawable(context, R.drawable.base_draw_text_tilt));
    }

    /**
     * Example: with 16 highlighted, clicking 24 turns the 16 label back to the assistant color,
     * colors the 24 label, calls onChangeTextSize(24) and sets the preview to "24". Clicking the
     * same entry twice resets it and then recolors it, so it stays highlighted.
     */
    private void onTextSizeItemClick(TextView textView, int textSize, View v) {
        if (lastCheckedTv != null) {
            lastCheckedTv.setTextColor(getColor(R.color.base_assistant_text_color));
        }
        textView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color));
        onChangeTextSize(textSize);
        TextView preview = contentView.findViewById(R.id.base_toolbar_text_setting_size_selector_preview);
        preview.setText(String.valueOf(textSize));
        lastCheckedTv = textView;
    }

    /**
     * Tags the picked color with the Text source before handing it to the subclass.
     */
    private void onTextColorItemClick(int textColor) {
        onChangeColor(new ColorSelectData(BaseUIConstant.SelectSrc.Text, textColor));
    }

    /**
     * The size list, its divider line and the shadow view all follow
     * textSizeContainer.isSelected(). The null checks cover the call made during construction,
     * before shadowUtil exists, and a shadow util that has no shadow view.
     */
    private void updateSizesContainerParams() {
        View sizes = contentView.findViewById(R.id.base_toolbar_text_setting_sizes);
        sizes.setVisibility(textSizeContainer.isSelected() ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.base_toolbar_text_setting_sizes_divider_line).setVisibility(textSizeContainer.isSelected() ? View.VISIBLE : View.GONE);

        if (shadowUtil != null && shadowUtil.getShadowView() != null) {
            shadowUtil.getShadowView().setVisibility(textSizeContainer.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Registers layout data for one group only, the color group.
     */
    @Override
    public void initViewDataHashMap() {
        viewDataHashMap = new HashMap<>();
        viewDataHashMap.put(colorsGroupId, new GroupViewData(context, 130, 32, 24, 24, 4));
    }

    public abstract void onChangeTextSize(int textSize);

    public abstract void onChangeColor(ColorSelectData selectData);

    /**
     * Collapses the size list and reinitializes the shadow before positioning the popup against
     * the given view.
     */
    @Override
    public void show(View view) {
        textSizeContainer.setSelected(false);
        updateSizesContainerParams();
        ShadowUtil.reInit(shadowUtil);
        showWithViewOfDirection(view, -1);
    }
}
