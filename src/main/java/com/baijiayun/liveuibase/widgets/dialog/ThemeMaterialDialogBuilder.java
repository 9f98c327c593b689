/*
 * Presets a MaterialDialog builder with the live theme's colours; callers chain their own title,
 * content and buttons on it as on any builder.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.content.Context;

import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

/**
 * A dialog builder in the live-class theme: the positive button in the theme's product colour,
 * the list items in the product colour resource, the negative button in the negative text colour.
 */
public class ThemeMaterialDialogBuilder extends MaterialDialog.Builder {
    /**
     * The positive and negative colours are read from the theme config by attribute, while the
     * item colour is a fixed colour resource.
     */
    public ThemeMaterialDialogBuilder(Context context) {
        super(context);
        positiveColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color));
        negativeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color));
        itemsColorRes(R.color.base_theme_live_product);
    }
}
