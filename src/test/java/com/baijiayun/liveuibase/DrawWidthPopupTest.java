/*
 * Two Robolectric tests of the whiteboard toolbar popups, each subclassing the window to record
 * its callback arguments in a list. The width popup is shown over the activity content, its
 * clickable views are gathered in depth-first order, and two of them are tapped. The test checks
 * that the width and colour picks carry the Marker source. The text popup is driven by view IDs to
 * pick a size and toggle bold; bold lands in the static flag ShapeUtils.isFontWeight rather than
 * in a callback.
 */
package com.baijiayun.liveuibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.widgets.toolbar.BaseDrawWidthSettingWindow;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;
import com.dranevia.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The marker's width/colour popup (BaseAutoArrangePopupWindow): a width item and a colour item report what was picked. */
@RunWith(RobolectricTestRunner.class)
public class DrawWidthPopupTest {
    @Test
    public void markerWidthAndColourPicks() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Object> picks = new ArrayList<>();
        // With true, the window reports its picks with the Marker source, which the assertions
        // check for both the width and the colour.
        BaseDrawWidthSettingWindow window = new BaseDrawWidthSettingWindow(true, activity) {
            @Override
            public void onChangeWidth(WidthSelectData selectData) {
                picks.add(selectData);
            }

            @Override
            public void onChangeColor(ColorSelectData selectData) {
                picks.add(selectData);
            }
        };
        View anchor = activity.findViewById(android.R.id.content);
        window.show(anchor);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window.isShowing());
        Screens.save(window.getContentView(), "liveuibase-draw-width-popup");

        List<View> clickable = new ArrayList<>();
        collectClickable(window.getContentView(), clickable);
        // Entries 2 and 4 of the depth-first list are a width item and a colour item, and the
        // width one reports 14. Any change to the popup's layout, or to which views have click
        // listeners, shifts these indexes.
        clickable.get(2).performClick();
        clickable.get(4).performClick();

        WidthSelectData width = (WidthSelectData) picks.get(0);
        assertEquals(BaseUIConstant.SelectSrc.Marker, width.getSelectSrc());
        assertEquals(14f, width.getSelectWidth(), 0f);
        assertEquals(BaseUIConstant.SelectSrc.Marker, ((ColorSelectData) picks.get(1)).getSelectSrc());
    }

    @Test
    public void textPopupSizeAndBoldReachTheDrawing() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Object> picks = new ArrayList<>();
        com.baijiayun.liveuibase.widgets.toolbar.BaseDrawTextSettingWindow window =
                new com.baijiayun.liveuibase.widgets.toolbar.BaseDrawTextSettingWindow(activity) {
            @Override
            public void onChangeTextSize(int textSize) {
                picks.add(textSize);
            }

            @Override
            public void onChangeColor(ColorSelectData selectData) {
                picks.add(selectData);
            }
        };
        window.show(activity.findViewById(android.R.id.content));
        shadowOf(Looper.getMainLooper()).idle();
        View content = window.getContentView();
        content.findViewById(R.id.base_toolbar_text_setting_text_size).performClick();
        ViewGroup sizes = content.findViewById(R.id.base_toolbar_text_setting_size_selector_sizes);
        // The eleventh entry of the size list reports 40, the value that both the callback and the
        // preview label show.
        sizes.getChildAt(10).performClick();
        content.findViewById(R.id.base_toolbar_text_setting_bold).performClick();
        Screens.save(content, "liveuibase-draw-text-popup");

        // Only the size reaches the list, because the bold tap calls neither overridden method.
        assertEquals(List.of(40), picks);
        assertEquals("40", ((android.widget.TextView) content.findViewById(R.id.base_toolbar_text_setting_size_selector_preview)).getText().toString());
        assertTrue(com.baijiayun.livecore.ppt.util.ShapeUtils.isFontWeight);
        // A second tap clears the static flag again, so the bold state does not carry over into
        // later tests in the same JVM.
        content.findViewById(R.id.base_toolbar_text_setting_bold).performClick();
        assertTrue(!com.baijiayun.livecore.ppt.util.ShapeUtils.isFontWeight);
    }

    private static void collectClickable(View view, List<View> out) {
        // Pre-order: a view is added before its children, so the list follows the layout's nesting
        // from the content root down.
        if (view.hasOnClickListeners()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectClickable(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
