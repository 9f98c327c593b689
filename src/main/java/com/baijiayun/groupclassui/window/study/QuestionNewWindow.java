/*
 * Shows a small popup holding one tappable text row built in code; tapping it reports position 0
 * to the listener and then dismisses the popup. The constructor puts the row in a vertical,
 * rounded, stroked container, records the row's measured width, and hands the container to
 * createView. show() uses that stored width to shift the popup left by half its width before
 * showing it in direction 1 from the anchor.
 */
package com.baijiayun.groupclassui.window.study;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.util.InteractiveUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow;

import androidx.core.content.ContextCompat;

public final class QuestionNewWindow extends BaseAutoArrangePopupWindow {

  /**
   * Read once in the constructor from the single row, and used only by show() to compute the
   * horizontal offset.
   */
  private int viewWidth;

  private final IRouter router;

  private OnItemClickListener itemClickListener;

  public QuestionNewWindow(Context context, IRouter router) {
    super(context);
    this.router = router;
    LinearLayout linearLayout = new LinearLayout(context);
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    setDirectionMode(1);
    linearLayout.setBackground(new DrawableBuilder()
        .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
        .strokeColor(ContextCompat
            .getColor(context, R.color.base_bg_stroke_10))
            .strokeWidth(1)
        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
            R.attr.base_theme_brand_container_color))
        .build());
    InteractiveUtils.setRoundCorner(linearLayout, context.getResources().getDimension(R.dimen.bjy_base_common_bg_radius));
    View v = addViews(linearLayout, context.getString(R.string.bjysc_study_room_question_new_msg));
    // The listener is null-checked because it is normally set after construction through
    // setItemClickListener, and may never be set at all.
    v.setOnClickListener(v1 -> {
      if (itemClickListener != null) {
        // Position is always 0 because the container holds exactly one row.
        itemClickListener.onItemClick(0);
      }
      dismiss();
    });
    // Taken after addViews returns, so it reflects whatever measurement the row has at that
    // moment.
    viewWidth = v.getMeasuredWidth();
    createView(linearLayout, false);
  }

  private View addViews(LinearLayout ll_container, String title) {
    TextView textView = new TextView(context);
    textView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
        R.attr.base_theme_window_main_text_color));
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    textView.setText(title);
    layoutParams.gravity = Gravity.CENTER;
    // Vertical padding is 8dp and horizontal padding is doubled to 16dp.
    int padding = DisplayUtils.dip2px(context, 8);
    textView.setPadding(padding * 2, padding, padding * 2, padding);
    ll_container.addView(textView, layoutParams);
    return textView;
  }

  @Override
  public void initViewDataHashMap() {

  }

  @Override
  public void show(View anchor) {
    // With viewWidth 200 the x offset is -100, so the popup is pulled left by half its width; Java
    // division truncates, so 201 also gives -100.
    initCustomOffset(-viewWidth / 2, 0);
    showWithViewOfDirection(anchor, 1);
  }

  public final OnItemClickListener getItemClickListener() {
    return itemClickListener;
  }

  public final void setItemClickListener(OnItemClickListener onItemClickListener) {
    this.itemClickListener = onItemClickListener;
  }

  public final IRouter getRouter() {
    return this.router;
  }

  /**
   * Callback for row taps; the position identifies which row was tapped, and only 0 is ever sent.
   */
  public interface OnItemClickListener {

    void onItemClick(int position);

  }
}
