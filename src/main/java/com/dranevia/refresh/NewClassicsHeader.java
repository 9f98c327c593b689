/*
 * Implements the refresh library's header as a vertical LinearLayout with two TextViews. The
 * refresh layout drives it. onStateChanged sets the prompt for pulling, releasing and refreshing.
 * onFinish shows the result, stamps the time and tells the layout how long to hold.
 * setPrimaryColors takes the background and text colours from the theme colours it is given.
 */
package com.dranevia.refresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The pull-to-refresh header: a title that follows the refresh state and, below it, the time of
 * the last refresh.
 */
public class NewClassicsHeader extends LinearLayout implements RefreshHeader {
    private final TextView titleText;
    private final TextView timeText;

    public NewClassicsHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        timeText = new TextView(context);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(timeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts on the pull prompt and the current time, so the header reads correctly before any
        // state change arrives.
        titleText.setText("下拉可以刷新");
        updateTime();
    }

    /**
     * Sets the time line's top margin in dp and returns this, so it can be chained after the
     * constructor.
     */
    public NewClassicsHeader setTextTimeMarginTop(float dp) {
        LayoutParams params = (LayoutParams) timeText.getLayoutParams();
        // Converts dp to pixels and truncates: 4dp at density 2.5 gives 10px.
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        timeText.setLayoutParams(params);
        return this;
    }

    public CharSequence getTitle() {
        return titleText.getText();
    }

    private void updateTime() {
        // Month and day without leading zeros, then 24-hour time, formatted with the China locale.
        timeText.setText("上次更新 " + new SimpleDateFormat("M-d HH:mm", Locale.CHINA).format(new Date()));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // Each colour is optional: an empty array changes nothing, and a single entry sets only
        // the background.
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            titleText.setTextColor(colors[1]);
            timeText.setTextColor(colors[1]);
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not listed keep the current text, so the result that onFinish set stays visible
        // while the header closes.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                titleText.setText("下拉可以刷新");
                break;
            case ReleaseToRefresh:
                titleText.setText("释放立即刷新");
                break;
            case Refreshing:
                titleText.setText("正在刷新...");
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        titleText.setText(success ? "刷新完成" : "刷新失败");
        updateTime();
        // The refresh layout waits this many milliseconds before closing the header, so the result
        // text can be read.
        return 500;
    }
}
