/*
 * Builds three screens in one Robolectric activity to show UI helpers at work, printing each step
 * and saving a screenshot through Screens. The helpers are a tab strip from TabNavigatorFactory
 * bound to a ViewPager, TextViews styled by SpanUtils, and PromptDialogHelper's prompt after
 * failed requests. Tab titles and the search keyword come from system properties with defaults.
 * Each part replaces the activity's content view and idles the main looper before reading state,
 * so layout, clicks and dialog showing have run.
 */
package com.dranevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.PromptDialogHelper;
import app.ui.SpanUtils;
import app.ui.TabNavigatorFactory;

/**
 * README example of the app's helpers that no first-commit code calls, each with its caller's part:
 * TabNavigatorFactory's tab titles over a ViewPager (-Dtabs=A,B,C), SpanUtils on a search result
 * (-Dkeyword=WORD) and PromptDialogHelper's prompt for a failed request. Prints each step and writes
 * a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHelpersExample {

    /**
     * Prefixes each line with [helpers] so this output can be picked out of the test log.
     */
    static void step(String message) {
        System.out.println("[helpers] " + message);
    }

    @Test
    public void run() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The titles are comma-separated; for example, -Dtabs=A,B gives two titles and two pages.
        String[] titles = System.getProperty("tabs", "Courses,Live,Downloads").split(",");

        step("1. TabNavigatorFactory.setupNavigator: " + String.join(", ", titles) + " over a ViewPager");
        MagicIndicator indicator = new MagicIndicator(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        // The adapter makes one TextView per title, adds it to the container on demand and removes
        // it when the pager drops it. isViewFromObject can use identity because the page object is
        // the view itself.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(activity);
                page.setText("Page: " + titles[position]);
                page.setPadding(32, 32, 32, 32);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Forwards page changes to the indicator, so its selected tab follows swipes as well as
        // taps.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
        // Passes the text colours for normal and selected tabs; the selected tab starts at
        // TabNavigatorFactory.selectedIndex.
        TabNavigatorFactory.setupNavigator(activity, indicator, pager, titles, Color.DKGRAY,
                ContextCompat.getColor(activity, R.color.common_main_color), 0, true, TabNavigatorFactory.selectedIndex);
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        // The indicator gets a fixed 120 px height; the pager's zero height with weight 1 makes it
        // fill the rest of the screen.
        screen.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        screen.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();
        // The navigator's title views exist only after layout, hence the idle above. The last one
        // is tapped to move the pager to the last page.
        View last = (View) ((CommonNavigator) indicator.getNavigator()).getPagerTitleView(titles.length - 1);
        last.performClick();
        // One second of looper time lets the page change and the indicator animation finish before
        // getCurrentItem is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        step("  tapped \"" + ((TextView) last).getText() + "\": pager on page " + pager.getCurrentItem() + "; screen: "
                + Screens.save(activity.getWindow().getDecorView(), "helpers-01-tabs").getName());

        String keyword = System.getProperty("keyword", "fraction");
        step("2. SpanUtils: a search result for \"" + keyword + "\"");
        TextView result = new TextView(activity);
        result.setTextSize(18);
        // Colours the keyword inside the result sentence with the app's main colour.
        result.setText(SpanUtils.highlightText(ContextCompat.getColor(activity, R.color.common_main_color), "Lesson 1: Fractions, simple fractions", keyword));
        TextView price = new TextView(activity);
        // The dot is escaped so the pattern matches 99.00 literally. Bold, red and 22-size spans
        // are all applied to that match.
        price.setText(SpanUtils.spannableExact("Price 99.00, was 129.00", "99\\.00", SpanUtils.boldSpan(), SpanUtils.colorSpan(Color.RED), SpanUtils.absoluteSizeSpan(22)));
        LinearLayout results = new LinearLayout(activity);
        results.setOrientation(LinearLayout.VERTICAL);
        results.setPadding(32, 32, 32, 32);
        results.addView(result);
        results.addView(price);
        activity.setContentView(results);
        shadowOf(Looper.getMainLooper()).idle();
        // Counts every span on each text, so the printed numbers show how many spans each helper
        // attached.
        step("  \"" + result.getText() + "\": " + ((Spanned) result.getText()).getSpans(0, result.length(), Object.class).length
                + " highlighted; \"" + price.getText() + "\": " + ((Spanned) price.getText()).getSpans(0, price.length(), Object.class).length
                + " spans on the price; screen: " + Screens.save(activity.getWindow().getDecorView(), "helpers-02-spans").getName());

        step("3. PromptDialogHelper.showPromptIfNeeded: failed requests");
        // No prompt is expected for this path; the check reads whether any dialog has been shown
        // at all.
        PromptDialogHelper.showPromptIfNeeded("/api/app/config timeout", "/api/app/config");
        shadowOf(Looper.getMainLooper()).idle();
        step("  /api/app/config (an ignored path): prompt " + (ShadowDialog.getLatestDialog() == null ? "not shown" : "shown"));
        // The second argument becomes the prompt's content text, which is read back from
        // content_txt below.
        PromptDialogHelper.showPromptIfNeeded("/api/course/list 500", "The course list could not be loaded");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        step("  /api/course/list: prompt \"" + ((TextView) prompt.findViewById(R.id.content_txt)).getText() + "\" on the top activity; screen: "
                + Screens.save(prompt.getWindow().getDecorView(), "helpers-03-prompt").getName());
        // Tapping the positive button should dismiss the prompt; isShowing after idling reports
        // whether it did.
        prompt.findViewById(R.id.positive_txt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        step("  \"" + ((TextView) prompt.findViewById(R.id.positive_txt)).getText() + "\" tapped: prompt " + (prompt.isShowing() ? "still shown" : "closed"));
    }
}
