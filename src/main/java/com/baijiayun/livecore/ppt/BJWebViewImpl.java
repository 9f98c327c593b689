/*
 * A web view on the X5 core that both constructors set up the same way, through init: JavaScript
 * and DOM storage on, and a client that keeps links in this view. Caching and a script bridge are
 * extra steps a caller can take after construction, and each one changes the shared settings
 * object.
 */
package com.baijiayun.livecore.ppt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The SDK's web view (on the X5 browser core): pages with JavaScript and DOM storage, an optional
 * page cache, and a JavaScript bridge object.
 */
public class BJWebViewImpl extends WebView {

    public BJWebViewImpl(Context context) {
        super(context);
        init();
    }

    public BJWebViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Without this client, a link the page follows would be left to the X5 core's default
        // handling instead of being loaded here.
        setWebViewClient(new BJWebViewClient());
    }

    /** Pages are taken from the cache when it has them, else from the network. */
    public void enableCache() {
        WebSettings settings = getSettings();
        settings.setAppCacheEnabled(true);
        // The cache is stored under the app's private cache directory, so it goes away when that
        // directory is cleared.
        settings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /** Makes bridge callable from the page's JavaScript as window.name. */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void enableJavaScript(Object bridge, String name) {
        // JavaScript is switched on again here so that the bridge still works even if the settings
        // were changed after init.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(bridge, name);
    }

    /** Keeps links inside this web view. */
    public static class BJWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Loading the URL in the same view and returning true marks the navigation as handled,
            // so it never leaves this view.
            webView.loadUrl(url);
            return true;
        }
    }
}
