/*
 * Drives three app helpers the way their callers do: TabNavigatorFactory links a MagicIndicator to
 * a ViewPager, SpanUtils styles the parts of a string that match, and PromptDialogHelper shows a
 * request-error dialog. Each test builds its own inputs and checks only the visible result. That
 * result is the pager's current item, the number of style spans in the returned text, or the
 * dialogs Robolectric recorded.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's helpers as their callers use them: tab titles over a pager, highlighted search text, the request-error prompt. */
@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {

    @Test
    public void tappingATabTitleMovesThePager() {
        // A set-up activity supplies the context that the pager, its pages and the indicator are
        // built with.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // The adapter has three pages, so index 2 exists. instantiateItem adds a bare View to the
        // container and returns that same View, which isViewFromObject then matches by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
        });
        MagicIndicator indicator = new MagicIndicator(activity);
        // There are three titles, one for each page, so the title view at index 2 belongs to the
        // third page.
        TabNavigatorFactory.setupNavigator(activity, indicator, pager, new String[]{"A", "B", "C"}, Color.GRAY, Color.BLUE, 0, true, 0);
        ((View) ((CommonNavigator) indicator.getNavigator()).getPagerTitleView(2)).performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void highlightIgnoresCaseAndMarksEveryMatch() {
        // The search text is upper case and the two words differ in case from it, so two spans
        // show that the match ignores case and that every occurrence is marked, not just the
        // first.
        CharSequence text = SpanUtils.highlightText(Color.RED, "Fractions and fractions", "FRACTION");
        assertEquals(2, ((android.text.Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void highlightTakesTheSearchTextLiterally() {
        // The plus signs in "c++" would mean something else if the text were read as a pattern.
        // Two spans, for "C++" and "c++", show that the characters are matched as written and
        // without regard to case.
        CharSequence text = SpanUtils.highlightText(Color.RED, "C++ basics, then c++ templates", "c++");
        assertEquals(2, ((android.text.Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void everyExactMatchGetsTheStyle() {
        // This call is given an already escaped pattern, "99\\.00". Two spans are expected, one
        // for each "99.00" in the sentence.
        CharSequence text = SpanUtils.spannableExact("99.00 now, 99.00 later", "99\\.00", SpanUtils.colorSpan(Color.RED));
        assertEquals(2, ((android.text.Spanned) text).getSpans(0, text.length(), android.text.style.CharacterStyle.class).length);
    }

    @Test
    public void anIgnoredPathShowsNoPromptAndOnePromptShowsAtATime() {
        Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup();
        // The message contains the path "/api/app/systemSet", which the helper skips, so no dialog
        // follows even after the looper is idled.
        PromptDialogHelper.showPromptIfNeeded("/api/app/systemSet failed", "x");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        PromptDialogHelper.showPromptIfNeeded("/api/order 500", "first");
        // The second call comes while the first prompt is still up, so only one dialog shows, and
        // its text is "first".
        PromptDialogHelper.showPromptIfNeeded("/api/order 500", "second");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        TextView content = ShadowDialog.getLatestDialog().findViewById(com.dranevia.R.id.content_txt);
        assertEquals("first", content.getText().toString());
        // Closes the prompt that the static helper opened, so it does not stay shown after the
        // test ends.
        PromptDialogHelper.dismissPrompt();
    }
}
