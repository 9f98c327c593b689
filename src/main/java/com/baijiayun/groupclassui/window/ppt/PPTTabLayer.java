/*
 * Reads the open document windows and the full-screen or maximised one from the shared router, and
 * draws one tab per window with the shown one highlighted. Tapping another tab asks the shown
 * window to switch to it and then rebuilds the tabs; the end button asks the shown window to leave
 * its full or max state. Nothing is drawn or switched while the router is missing.
 */
package com.baijiayun.groupclassui.window.ppt;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.liveuibase.utils.DisplayUtils;

/**
 * The teacher's tab bar over a maximised or full-screen document: one tab per open document
 * window (the router's PPTWindows), the shown one marked; a tab moves the max/full place to its
 * window. The button at the end puts the shown window back to normal.
 */
public class PPTTabLayer extends BaseLayer {

    private LinearLayout tabs;
    private TextView restoreButton;

    public PPTTabLayer(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // A 28 dp bar along the top: the scrolling tabs take the free width, and the restore
        // button keeps its own width at the end.
        LinearLayout bar = new LinearLayout(getContext());
        bar.setBackgroundColor(0xCC333333);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        HorizontalScrollView scroller = new HorizontalScrollView(getContext());
        tabs = new LinearLayout(getContext());
        scroller.addView(tabs);
        // Zero width with weight 1 gives the tab scroller all the space the button leaves.
        bar.addView(scroller, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        restoreButton = new TextView(getContext());
        restoreButton.setTextColor(Color.WHITE);
        restoreButton.setPadding(dp(8), dp(4), dp(8), dp(4));
        restoreButton.setOnClickListener(v -> restoreShownWindow());
        bar.addView(restoreButton);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(28));
        lp.gravity = Gravity.TOP;
        addView(bar, lp);
    }

    private int dp(int value) {
        return DisplayUtils.dip2px(getContext(), value);
    }

    /** The tab bar takes no touches outside its bar. */
    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        return false;
    }

    /** Shows the bar, while a document is maximised or in full screen (there is nothing to switch else). */
    public void show(boolean show) {
        // Even when asked to show, the bar stays hidden if there is no full or max window, as when
        // the router is not set.
        setVisibility(show && shownWindow() != null ? View.VISIBLE : View.GONE);
    }

    private PPTWindow shownWindow() {
        if (router == null) {
            return null;
        }
        PPTWindow full = router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
        // A full-screen window wins over a maximised one when both are set.
        return full != null ? full : router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
    }

    /** One tab per open document window. */
    public void refreshTabs() {
        // The tabs are rebuilt from scratch each time, so this must run again whenever windows
        // open, close or switch.
        tabs.removeAllViews();
        if (router == null) {
            return;
        }
        PPTWindow shown = shownWindow();
        for (PPTWindow window : router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class)) {
            TextView tab = new TextView(getContext());
            // A window without a title is labelled by its id.
            CharSequence title = window.tvTitle() == null ? window.getId() : window.tvTitle();
            tab.setText(title);
            tab.setSingleLine();
            tab.setTextColor(window == shown ? Color.WHITE : 0xFFBBBBBB);
            tab.setBackgroundColor(window == shown ? 0xFF1795FF : Color.TRANSPARENT);
            tab.setPadding(dp(8), dp(4), dp(8), dp(4));
            tab.setOnClickListener(v -> {
                PPTWindow current = shownWindow();
                // Tapping the shown tab does nothing; another tab hands over the place, then the
                // redraw moves the highlight.
                if (current != null && current != window) {
                    current.switchTab(window);
                    refreshTabs();
                }
            });
            tabs.addView(tab);
        }
    }

    /** The end button: for a full-screen window it leaves full screen, else it leaves max. */
    public void refreshBtn(boolean isFullScreen) {
        restoreButton.setText(isFullScreen ? R.string.bjy_group_ppt_exit_full_screen : R.string.bjy_group_ppt_exit_max);
        // The tag keeps the last flag; the restore action below asks the window itself instead.
        restoreButton.setTag(isFullScreen);
    }

    private void restoreShownWindow() {
        PPTWindow shown = shownWindow();
        if (shown == null) {
            return;
        }
        // Max inside full screen is checked first; a window in neither state is left as it is.
        if (shown.isMaxInFull()) {
            shown.resetInFull(false);
        } else if (shown.isMaxInSync()) {
            shown.resetInSync(false);
        }
    }
}
