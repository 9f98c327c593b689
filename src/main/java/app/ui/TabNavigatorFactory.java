/*
 * Builds MagicIndicator tab bars bound to a ViewPager. setupNavigator installs a CommonNavigator
 * adapter that takes its title views and indicator from the factory methods here, binds it to the
 * pager, and moves both to the starting tab. Styling comes from comparing the selectedIndex passed
 * in with the static selectedIndex: a match gets larger title sizes and a fixed-width gradient
 * line, anything else gets normal sizes and a solid wrap-content line. The static field is read
 * when the indicator is built and again on every title transition, so changing it later alters
 * title sizing but not an indicator that already exists.
 */
package app.ui;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dranevia.R;
import com.dranevia.view.BoldTransitionPagerTitleView;

import util.DensityUtil;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class TabNavigatorFactory {
    public static int defaultIndex = 1;
    /**
     * Defaults to 0 until a caller sets it, so only calls that pass 0 get the highlighted styling
     * at first.
     */
    public static int selectedIndex;

    /**
     * Title with bold transition and a fixed text size of 16; tapping it moves the pager to its
     * index.
     */
    private static BoldTransitionPagerTitleView createTitleView(Context context, int index, int normalColor,
                                                                int selectedColor, String title, ViewPager viewPager) {
        BoldTransitionPagerTitleView colorTransitionPagerTitleView = new BoldTransitionPagerTitleView(context);
        colorTransitionPagerTitleView.setNormalColor(normalColor);
        colorTransitionPagerTitleView.setSelectedColor(selectedColor);
        colorTransitionPagerTitleView.setTextSize(16.0f);
        colorTransitionPagerTitleView.setText(title);
        colorTransitionPagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
        return colorTransitionPagerTitleView;
    }

    /**
     * Example: with the static field at 0, passing 0 gives a 20 dp gradient line, while passing 1
     * gives a wrap-content line in the main color.
     */
    public static LinePagerIndicator createIndicator(Context context, int selectedIndex) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // EXACTLY is the starting mode, and the non-matching branch below replaces it with
        // WRAP_CONTENT.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        if (selectedIndex == TabNavigatorFactory.selectedIndex) {
            indicator.setLineWidth(DensityUtil.dpToPx(20.0f));
        } else {
            indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        }
        indicator.setRoundRadius(DensityUtil.dpToPx(2.0f));
        if (selectedIndex == TabNavigatorFactory.selectedIndex) {
            // The gradient spans the 20 dp line width set above, from the start color to the end
            // color.
            LinearGradient linearGradient = new LinearGradient(0, 0, indicator.getLineWidth(), 0,
                    ContextCompat.getColor(context, R.color.design_start_color),
                    ContextCompat.getColor(context, R.color.design_end_color),
                    Shader.TileMode.MIRROR);
            indicator.getPaint().setShader(linearGradient);
        } else {
            // Non-matching indicators get a single solid color and no shader.
            indicator.setColors(ContextCompat.getColor(context, R.color.common_main_color));
        }
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        return indicator;
    }

    public static ColorTransitionPagerTitleView createColorTitleView(Context context, int index, int normalColor,
                                                                     int selectedColor, String title, ViewPager viewPager,
                                                                     int selectedIndex) {
        // getDimension returns pixels as a float, and the int casts drop the fractions; the sizes
        // are captured once, when the view is built.
        int unSelectedSize = (int) context.getResources().getDimension(R.dimen.design_indicator_text_un_selected);
        int selectedSize = (int) context.getResources().getDimension(R.dimen.design_indicator_text_selected);
        int normalSize = (int) context.getResources().getDimension(R.dimen.design_indicator_text_normal);
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context) {

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                super.onLeave(index, totalCount, leavePercent, leftToRight);
                // A leaving title shrinks to the unselected size in the matching style and to the
                // normal size otherwise, so in the non-matching style the size never changes.
                float textSize = selectedIndex == TabNavigatorFactory.selectedIndex ? unSelectedSize : normalSize;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                super.onEnter(index, totalCount, enterPercent, leftToRight);
                // An entering title grows to the selected size only when the indices match.
                float textSize = selectedIndex == TabNavigatorFactory.selectedIndex ? selectedSize : normalSize;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

        };
        colorTransitionPagerTitleView.setNormalColor(normalColor);
        colorTransitionPagerTitleView.setSelectedColor(selectedColor);
        colorTransitionPagerTitleView.setText(title);
        // Allowing multiple lines lets long titles wrap instead of being cut off at a single line.
        colorTransitionPagerTitleView.setSingleLine(false);
        colorTransitionPagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
        return colorTransitionPagerTitleView;
    }

    /**
     * titleLists sets the tab count and each title's text by index, so it has to line up with the
     * pager's pages; the defaultIndex parameter, not the static field, picks the starting tab.
     */
    public static void setupNavigator(Context context, MagicIndicator magicIndicator, ViewPager viewPager,
                                      final String[] titleLists, final int normalColor, final int selectedColor,
                                      final int defaultIndex, boolean adjustMode, final int selectedIndex) {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(adjustMode);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The adapter reads the array on each call, so the tab count equals the array
                // length.
                return titleLists.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                return createColorTitleView(
                        context,
                        index,
                        normalColor,
                        selectedColor,
                        titleLists[index],
                        viewPager,
                        selectedIndex
                );
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return createIndicator(context, selectedIndex);
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // The page is also selected on the indicator directly, so it shows defaultIndex even when
        // the pager reports no page change.
        viewPager.setCurrentItem(defaultIndex);
        magicIndicator.onPageSelected(defaultIndex);
    }
}
