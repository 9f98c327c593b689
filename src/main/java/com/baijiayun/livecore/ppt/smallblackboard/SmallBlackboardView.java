/*
 * Wraps a ViewPager whose adapter reads the shared layers list, so the page count and each page's
 * layer always follow the last initData call. initViewpager must run first, because every method
 * except the constructor and setOnShapeSelectedListener uses the pager it creates. The pager
 * itself makes and drops the pages. Each page goes to the callback right after it is added to the
 * pager and again right before it is destroyed.
 */
package com.baijiayun.livecore.ppt.smallblackboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baijiayun.livecore.ppt.whiteboard.Whiteboard;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a small blackboard: one whiteboard page per layer (the teacher's board, then each
 * student's), in a pager turned by the window (goToPage, nextPage, prePage). Each page is handed
 * to the window to be set up when made and let go when dropped; the page turned to is reported
 * with its layer.
 */
public class SmallBlackboardView {
    private final Context context;
    private final IWhiteboardViewCallback callback;
    /**
     * Page i shows layers.get(i). The adapter's count and the page-change report both read this
     * list.
     */
    private final List<String> layers = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Zero leaves the boards with their own background.
     */
    private int backgroundColorRes;
    /**
     * Read only when a page is made, so pages made earlier keep the listener they were given.
     */
    private Whiteboard.OnShapeSelectedListener onShapeSelectedListener;

    public SmallBlackboardView(Context context, IWhiteboardViewCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Makes the pager; its boards are drawn on the colour resource backgroundColorRes. */
    public void initViewpager(int backgroundColorRes) {
        this.backgroundColorRes = backgroundColorRes;
        viewPager = new ViewPager(context);
        // A unique id, which Android needs in order to save and restore a view's state.
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return layers.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes every notifyDataSetChanged destroy and remake all made
                // pages, so no page keeps the layer of an older list.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                WhiteboardView board = new WhiteboardView(context);
                if (SmallBlackboardView.this.backgroundColorRes != 0) {
                    board.setBackgroundColor(ContextCompat.getColor(context, SmallBlackboardView.this.backgroundColorRes));
                }
                board.setZoomable(false);
                // The tag holds the page's index in the list it was made from.
                board.setTag(position);
                board.setOnViewTapListener(callback::onViewTap);
                board.setOnShapeSelectedListener(onShapeSelectedListener);
                // Sized to the container's current size, which is 0 x 0 if the pager has not been
                // laid out yet.
                board.resetDisplayRec(container.getWidth(), container.getHeight());
                container.addView(board, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                callback.instantiateWhiteboardView(board, layers.get(position), container.getWidth(), container.getHeight());
                return board;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                WhiteboardView board = (WhiteboardView) object;
                container.removeView(board);
                // The callback gets the board after it has left the container but before destroy()
                // runs on it.
                callback.destroyWhiteboardView(board);
                board.destroy();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Skips a position past the end of the list.
                if (position < layers.size()) {
                    callback.onPageChange(position, layers.get(position));
                }
            }
        });
    }

    /** How many pages on each side of the shown one are kept made. */
    public void setMaxPage(int maxPage) {
        // ViewPager treats a limit below 1 as 1.
        viewPager.setOffscreenPageLimit(maxPage);
    }

    public void setOnShapeSelectedListener(Whiteboard.OnShapeSelectedListener onShapeSelectedListener) {
        this.onShapeSelectedListener = onShapeSelectedListener;
    }

    /** The boards' layers, in page order. */
    public void initData(List<String> layerList) {
        // The caller's list is copied, so later changes to it have no effect until initData is
        // called again.
        layers.clear();
        layers.addAll(layerList);
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public View getView() {
        return viewPager;
    }

    public void goToPage(int position) {
        if (position >= 0 && position < layers.size()) {
            // Out-of-range positions are ignored. Passing false jumps straight to the page without
            // the scroll animation.
            viewPager.setCurrentItem(position, false);
        }
    }

    public void nextPage() {
        // On the last page, current + 1 equals the count, so goToPage ignores it. prePage on page
        // 0 asks for -1 and is ignored the same way.
        goToPage(viewPager.getCurrentItem() + 1);
    }

    public void prePage() {
        goToPage(viewPager.getCurrentItem() - 1);
    }

    /** How many boards (pages) there are. Added for the group-class small blackboard window. */
    public int getItemCount() {
        return layers.size();
    }
}
