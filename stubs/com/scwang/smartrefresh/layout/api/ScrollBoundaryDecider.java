// Stand-in for SmartRefreshLayout 1.x's ScrollBoundaryDecider (not served here): tells the layout
// whether its content may be pulled for a refresh or a load-more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}
