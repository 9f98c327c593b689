/*
 * Refresh layout that, on each layout request, also posts its relayoutTask runnable to run later
 * on the UI thread; the manager that created it stays reachable through a public field.
 */
package com.dranevia.manager;

import android.content.Context;

import com.nj.baijiayun.refresh.SmartRefreshLayout;

public class RelayoutRefreshLayout extends SmartRefreshLayout {
    public final RefreshManager refreshManager;
    private final Runnable relayoutTask=new RelayoutTask(this);

    public RelayoutRefreshLayout(RefreshManager mRefreshManager,Context context) {
        super(context);
        this.refreshManager = mRefreshManager;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        post(relayoutTask);
    }
}
