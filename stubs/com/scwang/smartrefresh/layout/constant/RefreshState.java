// Stand-in for SmartRefreshLayout 1.x's RefreshState (not served here; the served 2.x kernel is
// built on the old support library).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish, Loading, LoadFinish
}
