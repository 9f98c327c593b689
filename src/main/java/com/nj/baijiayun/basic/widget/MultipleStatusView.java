/*
 * A FrameLayout whose children are the spinner, the error text and, once shown, the inflated
 * content. show makes one child visible and sets every other child GONE. The content resource must
 * be set before the first showContent, which inflates and adds the layout once and reuses it
 * afterwards.
 */
package com.nj.baijiayun.basic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranevia.R;

/**
 * Shows one of three states in place: loading (a spinner), error (a message that retries on a
 * click) or the content layout, which is inflated as a direct child the first time it shows.
 */
public class MultipleStatusView extends FrameLayout {
    private int contentViewResId;
    private View contentView;
    private final ProgressBar loadingView;
    private final TextView errorView;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        errorView = new TextView(context);
        errorView.setText(R.string.status_error_retry);
        errorView.setGravity(Gravity.CENTER);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Passing null hides both children, so a new view shows nothing until one of the show
        // methods runs.
        show(null);
    }

    public void setContentViewResId(int layoutResId) {
        contentViewResId = layoutResId;
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showError() {
        show(errorView);
    }

    public void showContent() {
        // With no layout id set, contentView stays null and showContent hides every child.
        if (contentView == null && contentViewResId != 0) {
            // attachToRoot is false, so the layout's own params are read against this FrameLayout
            // but the view is added only once, just below.
            contentView = LayoutInflater.from(getContext()).inflate(contentViewResId, this, false);
            addView(contentView);
        }
        show(contentView);
    }

    private void show(View shown) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Any other child added later is hidden too, unless it is the one passed in.
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }
}
