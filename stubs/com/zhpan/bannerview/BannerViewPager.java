// Stand-in for zhpan's BannerViewPager (not served here): a ViewPager of the adapter's pages with
// an indicator, auto-play that loops through the pages at the interval, page margin and reveal
// width, and a page-click listener. Page styles are recorded only.
package com.zhpan.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhpan.indicator.base.IIndicator;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T> extends RelativeLayout {
    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> data = new ArrayList<>();
    private BaseBannerAdapter<T> adapter;
    private IIndicator indicator;
    private OnPageClickListener onPageClickListener;
    private boolean canLoop = true;
    private boolean autoPlay;
    private boolean looping;
    private int interval = 3000;
    private int indicatorGravity;
    private int indicatorVisibility = VISIBLE;
    private int pageStyle;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) {
                int position = viewPager.getCurrentItem() + 1;
                if (position >= data.size()) {
                    // With looping on, it scrolls smoothly from the last page back across every
                    // page to page 0, whereas the real banner keeps scrolling forward over a very
                    // large item count.
                    position = canLoop ? 0 : data.size() - 1;
                }
                viewPager.setCurrentItem(position, true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public BannerViewPager(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        viewPager.setClipToPadding(false);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.onPageSelected(position);
                }
            }
        });
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflates a fresh holder for each page shown, always with view type 0; the real
                // banner recycles holders and asks the adapter for each page's view type.
                BaseViewHolder<T> holder = adapter.createViewHolder(container, 0);
                adapter.bindData(holder, data.get(position), position, data.size());
                holder.itemView.setOnClickListener(v -> {
                    if (onPageClickListener != null) {
                        onPageClickListener.onPageClick(position);
                    }
                });
                holder.itemView.setTag(position);
                container.addView(holder.itemView);
                return holder.itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (indicator != null) {
            indicator.setPageSize(data.size());
            indicator.onPageSelected(0);
            indicator.notifyDataChanged();
        }
    }

    public List<T> getData() {
        return data;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item, false);
    }

    public View getPageView(int position) {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (child.getTag() != null && (Integer) child.getTag() == position) {
                return child;
            }
        }
        return null;
    }

    public BannerViewPager<T> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public void startLoop() {
        if (autoPlay && !looping && data.size() > 1) {
            looping = true;
            handler.postDelayed(next, interval);
        }
    }

    public void stopLoop() {
        looping = false;
        handler.removeCallbacks(next);
    }

    public boolean isLooping() {
        return looping;
    }

    public BannerViewPager<T> setIndicatorView(IIndicator indicator) {
        if (this.indicator instanceof View) {
            removeView((View) this.indicator);
        }
        this.indicator = indicator;
        if (indicator instanceof View) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(indicatorGravity == 0 ? CENTER_HORIZONTAL : indicatorGravity == 2 ? ALIGN_PARENT_END : ALIGN_PARENT_START);
            params.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density);
            addView((View) indicator, params);
            ((View) indicator).setVisibility(indicatorVisibility);
        }
        return this;
    }

    /**
     * Ignores the mode, which the real banner passes on to its indicator.
     */
    public BannerViewPager<T> setIndicatorSlideMode(int slideMode) {
        return this;
    }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        indicatorVisibility = visibility;
        if (indicator instanceof View) {
            ((View) indicator).setVisibility(visibility);
        }
        return this;
    }

    public BannerViewPager<T> setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        if (indicator != null) {
            setIndicatorView(indicator);
        }
        return this;
    }

    public BannerViewPager<T> setPageMargin(int pageMargin) {
        viewPager.setPageMargin(pageMargin);
        return this;
    }

    public BannerViewPager<T> setRevealWidth(int revealWidth) {
        viewPager.setPadding(revealWidth + viewPager.getPageMargin(), 0, revealWidth + viewPager.getPageMargin(), 0);
        return this;
    }

    public BannerViewPager<T> setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        this.onPageClickListener = listener;
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }
}
