// Stand-in for SmartRefreshLayout 1.x's layout (not served here): the same layout as the app's fork
// (com.nj.baijiayun.refresh.SmartRefreshLayout, which this extends), inflated from XML. Its first
// child in the layout file is the content; a ClassicsFooter child is the load-more line, shown
// while a load-more runs. autoLoadMore (what a pull at the bottom does) asks the
// ScrollBoundaryDecider first.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends com.nj.baijiayun.refresh.SmartRefreshLayout {
    private ScrollBoundaryDecider scrollBoundaryDecider;
    private View footerView;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View builtInFooter = getChildAt(0);
        View content = null;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsFooter) {
                footerView = child;
            } else if (content == null) {
                content = child;
            }
        }
        if (content != null) {
            removeView(content);
            setRefreshContent(content);
        }
        if (footerView != null) {
            removeView(builtInFooter);
            footerView.setVisibility(GONE);
        }
    }

    /**
     * This replaces the combined listener, so an earlier refresh listener is dropped; the library
     * keeps refresh and load-more listeners apart.
     */
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        return setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                listener.onLoadMore(refreshLayout);
            }
        });
    }

    public RefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        this.scrollBoundaryDecider = decider;
        return this;
    }

    @Override
    public boolean autoLoadMore() {
        if (!isEnableLoadMore() || getState() != RefreshState.None) {
            return false;
        }
        // The library's autoLoadMore does not consult the decider, which there only governs pulls
        // by touch.
        if (scrollBoundaryDecider != null && !scrollBoundaryDecider.canLoadMore(getRefreshContent())) {
            return false;
        }
        if (footerView != null) {
            footerView.setVisibility(VISIBLE);
        }
        return super.autoLoadMore();
    }

    @Override
    public RefreshLayout finishLoadMore() {
        super.finishLoadMore();
        if (footerView != null && getState() == RefreshState.None) {
            footerView.setVisibility(GONE);
        }
        return this;
    }

    /** Ends the load-more after this many milliseconds. */
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(this::finishLoadMore, delayed);
        return this;
    }
}
