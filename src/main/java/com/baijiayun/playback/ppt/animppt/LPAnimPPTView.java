/*
 * Hosts the animated courseware H5 page in a WebView and exchanges JSON with it over a JavaScript
 * bridge named bridge. Messages from the page enter through send and go to the presenter. Replies
 * and commands go back through callJS, which posts a javascript:bridge.receive(...) load to the UI
 * thread. Loading is watched by a per-second timer and by error callbacks, which report to the
 * router listener until the presenter signals onLoadFinish. Document page-change messages from the
 * presenter are held in a map and sent only once the page reports finishing a change to the same
 * document and page.
 */
package com.baijiayun.playback.ppt.animppt;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import io.reactivex.disposables.Disposable;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.videoplayer.LogReporter;
import com.baijiayun.videoplayer.log.BJLog;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;

public class LPAnimPPTView extends WebView implements LPAnimPPTContract.View, LPAnimPPTRouterListener {

    private static final String TAG = "LPAnimPPTView";

    /**
     * Number of one-second timer ticks after a page starts loading before a load error is
     * reported.
     */
    public static final int ANIM_PPT_MAX_WAIT_TIME = 15;

    /**
     * Error code that the request-based onReceivedError neither reports nor logs.
     */
    public static final int ERROR_UNSUPPORTED_SCHEME = -10;

    private PBRoom pbRoom;

    private Disposable disposableOfAnimPPTWaitTimer;

    private LPAnimPPTContract.Presenter presenter;
    /**
     * Set by onLoadFinish; once true, WebView load errors are no longer forwarded to the listener.
     */
    private boolean isJsConnected;
    /**
     * False from a page_change_start until the next page_change_end. Queued document messages are
     * matched immediately only while this is true.
     */
    private boolean isPageChangeFinished = false;

    private LPAnimPPTRouterCallbackListener listener;

    private int webViewWidth;
    private int webViewHeight;

    /**
     * Model from the last page_change_end, used to match messages that are queued after that
     * change finished.
     */
    private LPAnimChangeModel pageChangeEndModel;
    /**
     * Keyed by the full JSON message, so an identical message queued twice is held once. Each
     * value is the document page that its message waits for.
     */
    private final Map<String, LPResRoomDocListModel> pageChangeWithEventMap = new HashMap<>();

    public LPAnimPPTView(Context context) {
        this(context, null, 0);
    }

    public LPAnimPPTView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The presenter is created before init, but it gets its room only in setPBRoom.
     */
    public LPAnimPPTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        presenter = new LPAnimPPTPresenter(this);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The name must match the bridge object called in sendToBridge's script and the one the
        // page uses to call send.
        addJavascriptInterface(this, "bridge");

        // 取消垂直滚动条
        setVerticalScrollBarEnabled(false);

        // 添加 Web 缓存
        webSettings.setDomStorageEnabled(true);
        // App cache limit of 8 MB: 8 * 1024 * 1024 = 8388608 bytes, stored under the application
        // cache directory.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        // Fixed at 100 so the system font scale does not resize the page's text.
        webSettings.setTextZoom(100);
        String appCacheDir = getContext()
                .getApplicationContext()
                .getCacheDir()
                .getAbsolutePath();
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setAppCacheEnabled(true);

        WebView.setWebContentsDebuggingEnabled(false);

        // When the X5 extension is present, its own user-gesture requirement for video playback is
        // also turned off, alongside the standard setting below.
        if (getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("require", false);
            getX5WebViewExtension().invokeMiscMethod("setVideoPlaybackRequiresUserGesture", data);
        }
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setMixedContentMode(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                BJLog.d(TAG, "onPageFinished " + url);
                LogReporter.getInstance().logInfo("动态课件加载成功 " + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 超时未加载成功则回调加载错误
                if (!pbRoom.getDocListVM().isContainH5PPTDoc()) {
                    startAnimPPTWaitTimer();
                }
                if (listener != null) {
                    listener.onAnimPageLoadStart();
                }
                BJLog.d(TAG, "onPageStart " + url);
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Any resource error stops the wait timer, so the timeout cannot report a second
                // failure.
                LPRxUtils.dispose(disposableOfAnimPPTWaitTimer);
                if (!isJsConnected) {
                    // Errors with code ERROR_UNSUPPORTED_SCHEME are neither reported nor logged.
                    if (webResourceError.getErrorCode() != ERROR_UNSUPPORTED_SCHEME) {
                        if (listener != null) {
                            listener.onAnimPageLoadError(webResourceError.getErrorCode(), String.valueOf(webResourceError.getDescription()));
                        }
                        LogReporter.getInstance().logError("动效课件出错回调,code:" + webResourceError.getErrorCode() + "  msg:" + webResourceError.getDescription());
                    }
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // From API 23 the request-based overload above handles errors, so this legacy
                // overload returns to avoid reporting twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                if (!isJsConnected) {
                    if (listener != null) {
                        listener.onAnimPageLoadError(errorCode, description);
                    }
                }
                LogReporter.getInstance().logError("动效课件出错回调,code:" + errorCode + "  msg:" + description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https load inside the WebView. Any other scheme goes to an external
                // activity as a browsable VIEW intent with component and selector cleared, and
                // true is returned so the WebView does not load it. A missing handler is only
                // logged.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    BJLog.d(TAG, "no activity for " + url);
                }
                return true;
            }

        });
    }

    /**
     * Order matters: the presenter needs the room before start subscribes to its page-change
     * stream.
     */
    public void setPBRoom(PBRoom pbRoom) {
        this.pbRoom = pbRoom;
        presenter.setPBRoom(pbRoom);
        presenter.start();
    }

    public void setRouterListener(LPAnimPPTRouterCallbackListener listener) {
        this.listener = listener;
    }

    /**
     * Called by the page's script; empty or null messages are ignored.
     */
    @JavascriptInterface
    public void send(String msg) {
        BJLog.d(TAG, "h5 ->" + msg);
        if (!TextUtils.isEmpty(msg)) {
            presenter.onJSCallBack(msg);
        }
    }

    @Override
    public void onPageChangeFinish(LPAnimChangeModel lpAnimChangeModel) {
        // Handling is posted to the UI thread, where the timer, the flags and the queued messages
        // are also changed.
        post(() -> handlePageChangeFinish(lpAnimChangeModel));
    }

    /**
     * Sends and removes only the first queued message whose docId and page match. The break right
     * after remove ends the loop over the key set before it can see the change. Example: with
     * messages queued for doc A page 2 and page 3, a finish on page 2 sends only the page-2
     * message, and the other keeps waiting.
     */
    private void checkJsData(LPAnimChangeModel pageChangeEndModel) {
        Set<String> keys = pageChangeWithEventMap.keySet();
        for (String key : keys) {
            LPResRoomDocListModel value = pageChangeWithEventMap.get(key);
            if (value != null && TextUtils.equals(pageChangeEndModel.docId, value.docId) && pageChangeEndModel.page == value.page) {
                callJS(key);
                pageChangeWithEventMap.remove(key);
                break;
            }
        }
    }

    @Override
    public void callJS(String msg) {
        BJLog.d(TAG, "callJS h5 <-" + msg);
        // The message is logged now but loaded later, on the UI thread.
        post(() -> sendToBridge(msg));
    }

    @Override
    public void callJSWithPageChangeFinish(String msg, LPResRoomDocListModel pageChangeWithEventModel) {
        // The message is queued first. It goes out right away if the last finished change is on
        // the same document and page; otherwise it waits for handlePageChangeFinish.
        pageChangeWithEventMap.put(msg, pageChangeWithEventModel);
        if (pageChangeEndModel != null && isPageChangeFinished) {
            checkJsData(pageChangeEndModel);
        }
    }

    private void sendToBridge(String msg) {
        try {
            // Reparsing requires msg to be a JSON object. Text that fails to parse is dropped with
            // a printed stack trace and never reaches the page.
            String js = "javascript:bridge.receive(" + (new JSONObject(msg)) + ")";
            this.loadUrl(js);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        // The WebView is torn down first, then the presenter, whose destroy disposes the
        // page-change subscription and clears its view reference.
        super.destroy();
        presenter.destroy();
        presenter = null;
        listener = null;
        LPRxUtils.dispose(disposableOfAnimPPTWaitTimer);
    }

    @Override
    public void onPageCountChange(String url, int totalPages) {

    }

    private void startAnimPPTWaitTimer() {
        LPRxUtils.dispose(disposableOfAnimPPTWaitTimer);
        // interval(0, 1, SECONDS) emits 0 at once and then 1, 2, ... each second, so tick 15
        // arrives about 15 seconds after start. Any earlier timer is disposed first, so only one
        // runs at a time.
        disposableOfAnimPPTWaitTimer = Observable.interval(0L, 1L, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::onWaitTimerTick);
    }

    private void onWaitTimerTick(Long aLong) throws Exception {
        BJLog.d("h5", "aLong= " + aLong);
        // At the limit, reports -10086 and disposes the timer. Without a listener the timer still
        // stops, but nothing is reported.
        if (aLong >= ANIM_PPT_MAX_WAIT_TIME) {
            if (listener != null) {
                listener.onAnimPageLoadError(-10086, "PPT动画加载失败！");
                LogReporter.getInstance().logError("PPT动画加载失败！");
            }
            LPRxUtils.dispose(disposableOfAnimPPTWaitTimer);
        }
    }

    @Override
    public void onLoadFinish() {
        // Reached after the presenter has sent every document; from here on, WebView load errors
        // are ignored.
        isJsConnected = true;
        if (listener != null) {
            listener.onLoadFinish();
            LogReporter.getInstance().logInfo("animPPT rs send success");
        }
    }

    @Override
    public void gotoPage(LPAnimChangeModel animChangeModel) {
        // Only docId, page and step are sent; absoluteIndex and the model's flags are not.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "goto_page");
            jsonObject.put("doc_id", animChangeModel.docId);
            jsonObject.put("page", animChangeModel.page);
            jsonObject.put("step", animChangeModel.step);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(jsonObject.toString());
    }

    @Override
    public void sizeChange() {
        // Carries only the name, asking the page to handle a size change.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "size_change");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(jsonObject.toString());
    }

    @Override
    public void onMaxPageChanged(int totalPages, boolean hasPrevStep, boolean hasNextStep) {
        if (listener != null) {
            listener.onAnimMaxPageChanged(totalPages, hasPrevStep, hasNextStep);
        }
    }

    @Override
    public void onPageChangeStart(boolean isStepChange) {
        post(() -> handlePageChangeStart(isStepChange));
    }

    @Override
    public void onPageSize(int width, int height, boolean useRelativePage) {
        if (listener != null) {
            // Forwards only when the size differs from the last forwarded one, so (800, 600)
            // arriving twice is reported once. With no listener the stored size is not updated, so
            // that size is still forwarded once a listener is set.
            if (width != webViewWidth || height != webViewHeight) {
                webViewWidth = width;
                webViewHeight = height;
                listener.onAnimPageSize(width, height);
            }
        }
    }

    private void handlePageChangeFinish(LPAnimChangeModel lpAnimChangeModel) {
        // A finished page change shows the page is running, so the load timeout is cancelled.
        LPRxUtils.dispose(disposableOfAnimPPTWaitTimer);
        isPageChangeFinished = true;
        pageChangeEndModel = lpAnimChangeModel;
        // The model is stored before matching, so messages queued later can also be matched
        // against it.
        checkJsData(lpAnimChangeModel);
        LogReporter.getInstance().logInfo("onPageChangeFinish 动效课件翻页回调。 page=" + lpAnimChangeModel.page + ", step=" + lpAnimChangeModel.step);
        if (listener != null) {
            listener.onAnimPageChangeFinish(lpAnimChangeModel);
        }
    }

    private void handlePageChangeStart(boolean isStepChange) {
        if (listener != null) {
            listener.onAnimPageChangeStart(isStepChange);
        }
        // Cleared so that messages queued during this change wait for its page_change_end.
        isPageChangeFinished = false;
        LogReporter.getInstance().logInfo("onPageChangeStart 动效课件开始翻页回调 isStepChange=" + isStepChange);
    }
}
