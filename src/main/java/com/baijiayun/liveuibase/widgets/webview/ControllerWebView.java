/*
 * A FrameLayout that inflates a web view together with complete, refresh, back and forward
 * controls and a URL label, and wires each control to the web view. Navigation state comes back
 * through the web view client: after a page finishes, each arrow's enabled state is set from
 * canGoBack and canGoForward. resetUrl and onPageFinished share the mClearHistoryOnFinish flag, so
 * history is cleared once more after the new page loads. In-page http and https links load in the
 * same view and update the label, while other schemes go to an ACTION_VIEW intent.
 */
package com.baijiayun.liveuibase.widgets.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.livecore.ppt.BJWebViewImpl;
import com.baijiayun.liveuibase.R;
import com.tencent.smtt.sdk.WebView;

import androidx.annotation.Nullable;

public class ControllerWebView extends FrameLayout {

    private BJWebViewImpl mWebView;
    private ImageView ivRefresh, ivBack, ivForward;
    private TextView tvComplete, tvUrl;
    private IOnOptListener mOnOptListener;
    /**
     * One-shot flag: resetUrl sets it, and the next onPageFinished clears it and wipes history.
     */
    private boolean mClearHistoryOnFinish;

    public interface IOnOptListener {
        void onComplete();
    }

    public ControllerWebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ControllerWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * History is cleared before the listener runs. The listener is optional and skipped when null.
     */
    private void onCompleteClick(View view) {
        mWebView.clearHistory();
        if (mOnOptListener != null) {
            mOnOptListener.onComplete();
        }
    }

    private void onRefreshClick(View view) {
        mWebView.reload();
    }

    /**
     * Guarded so a tap with no history does nothing; the arrow is also disabled in that case by
     * onPageFinished.
     */
    private void onBackClick(View view) {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    private void onForwardClick(View view) {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    private void initView(Context context) {
        // The layout must be inflated into this view before any findViewById call; every field
        // below comes from it.
        LayoutInflater.from(context).inflate(R.layout.uibase_controller_webview, this);
        tvComplete = this.findViewById(R.id.uibase_controller_webview_complete);
        tvUrl = this.findViewById(R.id.uibase_controller_webview_url);
        ivRefresh = this.findViewById(R.id.uibase_controller_webview_refresh);
        mWebView = this.findViewById(R.id.uibase_controller_webview_main);
        ivBack = this.findViewById(R.id.uibase_controller_webview_opt_back);
        ivForward = this.findViewById(R.id.uibase_controller_webview_opt_forward);

        mWebView.enableCache();
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Must run after mWebView, ivBack and ivForward are bound, because the client uses all
        // three.
        initWebView();
        tvComplete.setOnClickListener(this::onCompleteClick);
        ivRefresh.setOnClickListener(this::onRefreshClick);
        ivBack.setOnClickListener(this::onBackClick);
        ivForward.setOnClickListener(this::onForwardClick);

    }

    private void initWebView() {
        mWebView.setWebViewClient(new BJWebViewImpl.BJWebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The flag is reset first, so only the first page that finishes after resetUrl
                // clears history.
                if (mClearHistoryOnFinish) {
                    mClearHistoryOnFinish = false;
                    mWebView.clearHistory();
                }
                ivBack.setEnabled(mWebView.canGoBack());
                ivForward.setEnabled(mWebView.canGoForward());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    webView.loadUrl(url);
                    tvUrl.setText(url);
                    return false;
                }
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    // no app can open this link; ignore it
                }
                // Returning true tells the web view not to load a non-http URL itself.
                return true;
            }
        });
    }


    /**
     * Clears history, cache and form data and disables both arrows before loading, and clears history
     * again once the new page finishes, so the old page is not reachable. The URL label is left as it was.
     */
    public void resetUrl(String url) {
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.clearFormData();
        ivBack.setEnabled(false);
        ivForward.setEnabled(false);
        // Set before loadUrl so the finish callback of this load sees it.
        mClearHistoryOnFinish = true;
        mWebView.loadUrl(url);
    }


    /**
     * Replaces any earlier listener; passing null is allowed because onCompleteClick checks for
     * it.
     */
    public void setOnOptListener(IOnOptListener onOptListener) {
        mOnOptListener = onOptListener;
    }
}
