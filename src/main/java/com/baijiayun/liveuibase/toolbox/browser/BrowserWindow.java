/*
 * Hosts one WebView in a titled board window and keeps it on the room's page. The constructor
 * shows the room's current page and follows its updates. A teacher or assistant also gets an
 * address bar whose Open asks the room to open the address and shows it locally. The url and id
 * fields stop one address from reloading and give the page a stable board id.
 */
package com.baijiayun.liveuibase.toolbox.browser;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.liveuibase.base.BaseTitleWindow2;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The web page the teacher opens for the class, on the synced board. The teacher (or assistant)
 * types an address and opens it for the room; everyone sees the room's page
 * ({@code ToolBoxVM.getWebPageInfo()} and its updates). Moves, scales and state changes go to the
 * {@link BrowserChangeListener} (the container syncs them); {@link #isAdd} is true while the page
 * is opened for the room.
 */
public class BrowserWindow extends BaseTitleWindow2 {

    /** The page is open for the room (the container's add/remove sync reads it). */
    public boolean isAdd;
    private BrowserChangeListener browserChangeListener;
    private WebView webView;
    private EditText addressView;
    /**
     * The page's board id; a room update with an id replaces it, otherwise getId makes one.
     */
    private String id;
    /**
     * The address now loaded, compared against each update so that the same page is not reloaded.
     */
    private String url;

    public BrowserWindow(Context context) {
        super(context);
        // Only admins forward moves and scales, so a student's local drag is not sent to the
        // listener.
        setOnWindowRepositionListener(new OnWindowRepositionListener() {
            @Override
            public void OnWindowScale(int width, int height) {
                if (browserChangeListener != null && isAdmin()) {
                    browserChangeListener.onRepositionWebpage(new Tuple("scale", getId(), width, height));
                }
            }

            @Override
            public void onWindowMove(int x, int y) {
                if (browserChangeListener != null && isAdmin()) {
                    // A move sends the new left and top in the Tuple's width and height fields.
                    browserChangeListener.onRepositionWebpage(new Tuple("move", getId(), x, y));
                }
            }
        });
        LiveRoom liveRoom = getLiveRoom();
        if (liveRoom != null) {
            setAllowTouch(liveRoom.isTeacherOrAssistant());
            // showPage uses webView, so the content view must exist by now. The room's current
            // page is shown first, then every later update.
            showPage(liveRoom.getToolBoxVM().getWebPageInfo());
            compositeDisposable.add(liveRoom.getToolBoxVM().getObservableOfWebPageInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showPage));
        }
    }

    private LiveRoom getLiveRoom() {
        return routerListener == null ? null : routerListener.getLiveRoom();
    }

    private boolean isAdmin() {
        return getLiveRoom() != null && getLiveRoom().isTeacherOrAssistant();
    }

    @Override
    public void onCreateContentView(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LiveRoom liveRoom = routerListener == null ? null : routerListener.getLiveRoom();
        // Students get no address bar, so addressView stays null for them and showPage checks it.
        if (liveRoom != null && liveRoom.isTeacherOrAssistant()) {
            LinearLayout bar = new LinearLayout(context);
            addressView = new EditText(context);
            addressView.setSingleLine();
            addressView.setHint("https://");
            // Zero width with weight 1 lets the field take all the room the Open button leaves.
            bar.addView(addressView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView open = new TextView(context);
            open.setText("Open");
            open.setPadding(16, 8, 16, 8);
            open.setOnClickListener(v -> openForRoom(addressView.getText().toString()));
            bar.addView(open);
            column.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        webView = new WebView(context);
        // With a WebViewClient set, links load inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Zero height with weight 1 fills what is left below the bar.
        column.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        contentContainer.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The teacher opens the address for the whole room; the page is then added to the board. */
    public void openForRoom(String address) {
        // Empty input or no room does nothing; otherwise the address is sent exactly as typed.
        if (TextUtils.isEmpty(address) || getLiveRoom() == null) {
            return;
        }
        LPWebPageInfoModel model = new LPWebPageInfoModel();
        model.id = getId();
        model.url = address;
        model.status = 1;
        model.actionType = 1;
        model.userId = getLiveRoom().getCurrentUser().getUserId();
        getLiveRoom().getToolBoxVM().requestOpenWebPage(model);
        // Shown locally at once; because url is then set, the room's echo of the same address does
        // not reload it.
        showPage(model);
        // Set before the listener runs, so its add sync reads true.
        isAdd = true;
        if (browserChangeListener != null) {
            browserChangeListener.onOpenWebpage(this);
        }
    }

    private void showPage(LPWebPageInfoModel model) {
        // Updates not in open status are ignored, so the last page stays on screen.
        if (model == null || !model.isOpenStatus()) {
            return;
        }
        if (!TextUtils.isEmpty(model.id)) {
            id = model.id;
        }
        // Two updates with the same address load it once; an empty address leaves the current
        // page.
        if (!TextUtils.isEmpty(model.url) && !TextUtils.equals(model.url, url)) {
            url = model.url;
            setTitle(url);
            if (addressView != null) {
                addressView.setText(url);
            }
            webView.loadUrl(url);
        }
    }

    /** The page's id on the board (the room's web page id, or one made when the teacher opens it). */
    public String getId() {
        if (id == null) {
            // Made once from the clock and then kept; clearBroadcastCache drops it, so the next
            // call makes a new one.
            id = "webpage_" + System.currentTimeMillis();
        }
        return id;
    }

    public void setBrowserChangeListener(BrowserChangeListener browserChangeListener) {
        this.browserChangeListener = browserChangeListener;
    }

    /** Forgets the page the room had shown, so that a new window starts empty. */
    public void clearBroadcastCache() {
        // Clearing url lets the same address load again on the next update.
        url = null;
        id = null;
        webView.stopLoading();
        webView.loadUrl("about:blank");
    }

    @Override
    protected void onClose() {
        if (browserChangeListener != null) {
            browserChangeListener.onCloseBrowser();
        }
    }

    @Override
    protected void onStateChanged() {
        if (browserChangeListener == null) {
            return;
        }
        // Only minimise-in-sync is reported here; the other state changes are reported by the
        // overrides below.
        if (isMinInSync()) {
            browserChangeListener.onMinInSync(this);
        }
    }

    @Override
    public void maxInSync() {
        // The base change happens first, so the listener sees the window in its new state.
        super.maxInSync();
        if (browserChangeListener != null) {
            browserChangeListener.onMaxInSync(this);
        }
    }

    @Override
    public void resetInSync() {
        super.resetInSync();
        if (browserChangeListener != null) {
            browserChangeListener.onResetMaxInSync(this);
        }
    }

    @Override
    public void maxInFull() {
        super.maxInFull();
        if (browserChangeListener != null) {
            browserChangeListener.onMaxInFull(this);
        }
    }

    @Override
    public void resetInFull() {
        super.resetInFull();
        if (browserChangeListener != null) {
            browserChangeListener.onResetInFull(this);
        }
    }

    @Override
    public void resetMinInSync() {
        super.resetMinInSync();
        if (browserChangeListener != null) {
            browserChangeListener.onResetMinInSync(this);
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed here, so nothing may load into it after onDestroy.
        webView.destroy();
        super.onDestroy();
    }

    /** What the board hears of the window. */
    public interface BrowserChangeListener {
        void onCloseBrowser();

        void onOpenBrowser(boolean isOpened);

        /**
         * Gets the move and scale Tuples, which come from admins only.
         */
        void onRepositionWebpage(Tuple tuple);

        void onOpenWebpage(BrowserWindow browserWindow);

        void onMinInSync(BaseTitleWindow2 window);

        void onResetMinInSync(BaseTitleWindow2 window);

        void onMaxInFull(BaseTitleWindow2 window);

        void onMaxInSync(BaseTitleWindow2 window);

        void onResetInFull(BaseTitleWindow2 window);

        void onResetMaxInSync(BaseTitleWindow2 window);
    }
}
