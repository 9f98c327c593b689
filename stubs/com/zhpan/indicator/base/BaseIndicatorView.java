// Stand-in for the zhpan indicator library's BaseIndicatorView (BannerViewPager is not served
// here): a view that knows the page count and the current page, and redraws when they change.
package com.zhpan.indicator.base;

import android.content.Context;
import android.view.View;

public abstract class BaseIndicatorView extends View implements IIndicator {
    private int pageSize;
    private int currentPosition;

    public BaseIndicatorView(Context context) {
        super(context);
    }

    @Override
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        invalidate();
    }

    @Override
    public void notifyDataChanged() {
        requestLayout();
        invalidate();
    }
}
