/*
 * Shows the product the host is explaining as a card over the live show. observeActions registers
 * a lifecycle-free observer, and when it receives true, initSuccess subscribes to two streams on
 * the main thread. An explain event with a new id fills the card through initProduct and shows it
 * large, with a countdown, or small, as the partner config decides. An empty id hides the card.
 * The sell-product list hides it when the shown product is no longer on shelf. onDestroy disposes
 * every subscription and removes the observer.
 */
package com.baijiayun.liveshow.ui.shop;

import androidx.lifecycle.Observer;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.reactivex.disposables.Disposable;

import com.bumptech.glide.Glide;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowBaseFragment;
import com.baijiayun.liveuibase.utils.UtilsKt;
import com.baijiayun.liveuibase.widgets.RadiusImageView;
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;

import io.reactivex.Observable;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 直播讲解商品
 */
public final class ShopExplainFragment extends LiveShowBaseFragment {

    /**
     * Ticks the large card's countdown; it is disposed before a new one starts and when the card
     * shrinks, so two timers never drive the label.
     */
    private Disposable disposableOfTimer;
    private Disposable disposableOfExplain;
    /**
     * The product on the card, or null when none is shown; explain events and product-list updates
     * compare their ids against it.
     */
    private LPLiveProductModel product;
    private Disposable disposableOfProductUpdate;

    @Override
    public int getLayoutId() {
        return R.layout.bjy_show_shop_explain_fragment;
    }

    @Override
    public void init(@NotNull View view) {
        super.init(view);

        // The card and its large-mode close bar start hidden until an explain event arrives, and
        // the list price is struck through so it reads as the pre-discount price.
        getView().findViewById(R.id.shop_explain_product_container).setVisibility(View.GONE);
        getView().findViewById(R.id.shop_explain_close_container).setVisibility(View.GONE);
        ((TextView) getView().findViewById(R.id.shop_explain_product_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

    }

    @Override
    public void observeActions() {
        // observeForever is not bound to the view lifecycle, so onDestroy must remove this same
        // observer instance.
        getRouterViewModel().getActionNavigateToMain().observeForever(getNavigateToMainObserver());
    }

    /**
     * Binds the name and click target. Prices and the image are set only while a context exists. A
     * discount price of zero or below shows 免费, otherwise two decimals, e.g. 9.5 becomes "9.50"
     * inside the price prefix string.
     */
    private void initProduct(final LPLiveProductModel product) {
        this.product = product;
        getView().findViewById(R.id.shop_explain_product_container).setOnClickListener(view ->
                openProductDetail(product.getBuyUrl()));
        ((TextView) getView().findViewById(R.id.shop_explain_product_name)).setText(product.getName());
        Context context = getContext();
        if (context != null) {
            if (product.getDiscountPrice() <= 0) {
                ((TextView) getView().findViewById(R.id.shop_explain_product_real_price)).setText("免费");
            } else {
                ((TextView) getView().findViewById(R.id.shop_explain_product_real_price)).setText(String.format(context.getString(R.string.live_show_sell_price_prefix), new DecimalFormat("0.00").format(product.getDiscountPrice())));
            }
            ((TextView) getView().findViewById(R.id.shop_explain_product_price)).setText(String.format(context.getString(R.string.live_show_sell_price_prefix), new DecimalFormat("0.00").format(product.getPrice())));
            Glide.with(context).asBitmap().load(product.getImgUrl()).into(((RadiusImageView) getView().findViewById(R.id.shop_explain_product_icon)));
        }
    }

    private void initSuccess() {
        // The filter drops explain events for teacher or assistant roles, so only other viewers
        // get the card.
        disposableOfExplain = getRouterViewModel().getLiveRoom().getLiveShowVM().getObservableOfProductExplain()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(product -> !getRouterViewModel().getLiveRoom().isTeacherOrAssistant())
                .subscribe(product -> {
                    // An empty id means the explanation ended, so both containers are hidden and
                    // the product is forgotten.
                    boolean resetExplain = TextUtils.isEmpty(product.getId());
                    if (resetExplain) {
                        getView().findViewById(R.id.shop_explain_product_container).setVisibility(View.GONE);
                        getView().findViewById(R.id.shop_explain_close_container).setVisibility(View.GONE);
                        this.product = null;
                        return;
                    }
                    // A repeat of the shown id is ignored so the card is not rebuilt and the
                    // countdown is not restarted.
                    if (product.getId().equals(this.product == null ? null : this.product.getId())) {
                        return;
                    }
                    this.product = product;

                    initProduct(product);
                    if (getRouterViewModel().getLiveRoom().getPartnerConfig().enableLiveSellrecommendProductPopup) {
                        showExplainProductBig();
                    } else {
                        showExplainProductSmall();
                    }
                });
        // Each list emission is scanned for the shown id. If the product is absent or off shelf,
        // or nothing is shown, reset stays true and the card is hidden. For example, a list
        // holding the current id with isOnShelf false hides it.
        disposableOfProductUpdate = getRouterViewModel().getLiveRoom().getLiveShowVM().getObservableOfSellProducts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(products -> {
                    boolean reset = true;
                    for (LPLiveProductModel product : products) {
                        if (TextUtils.equals(product.getId(), this.product == null ? null : this.product.getId())
                                && product.isOnShelf()) {
                            reset = false;
                            break;
                        }
                    }

                    if (reset) {

                        getView().findViewById(R.id.shop_explain_product_container).setVisibility(View.GONE);
                        getView().findViewById(R.id.shop_explain_close_container).setVisibility(View.GONE);
                        this.product = null;
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every subscription writes to getView(), so they are disposed here and cannot touch the
        // destroyed fragment.
        LPRxUtils.dispose(disposableOfTimer);
        LPRxUtils.dispose(disposableOfExplain);
        LPRxUtils.dispose(disposableOfProductUpdate);
        getRouterViewModel().getActionNavigateToMain().removeObserver(getNavigateToMainObserver());
    }

    /**
     * The lazy holder yields one Observer object, so the instance given to observeForever is the
     * same one removeObserver later receives.
     */
    private final Lazy<Observer<Boolean>> navigateToMainObserver$delegate = LazyKt.lazy(() -> it -> {
        if (Boolean.TRUE.equals(it)) {
            initSuccess();
        }
    });


    private Observer<Boolean> getNavigateToMainObserver() {
        return navigateToMainObserver$delegate.getValue();
    }

    /**
     * The web view's opt listener hides the web view again. The URL is loaded before the web view
     * is made visible.
     */
    private void openProductDetail(final String url) {
        ((ControllerWebView) getView().findViewById(R.id.shop_explain_product_detail_webview)).setOnOptListener(() -> getView().findViewById(R.id.shop_explain_product_detail_webview).setVisibility(View.GONE));
        ((ControllerWebView) getView().findViewById(R.id.shop_explain_product_detail_webview)).resetUrl(url);
        getView().findViewById(R.id.shop_explain_product_detail_webview).setVisibility(View.VISIBLE);
    }

    private void showExplainProductBig() {
        LPRxUtils.dispose(disposableOfTimer);
        // interval emits 0, 1, 2 and so on each second, starting at once, so the label reads 15s
        // at tick 0 and 0s at tick 15. At that tick the timer is disposed and the card shrinks to
        // small. The close bar does the same early.
        disposableOfTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    ((TextView) getView().findViewById(R.id.shop_explain_time)).setText(15 - aLong + "s后 关闭");
                    if (aLong == 15) {
                        LPRxUtils.dispose(disposableOfTimer);
                        showExplainProductSmall();
                    }
                });
        getView().findViewById(R.id.shop_explain_close_container).setOnClickListener(view -> {
            LPRxUtils.dispose(disposableOfTimer);
            showExplainProductSmall();
        });


        // Large mode swaps the small close button for the close bar. It constrains the card to all
        // parent edges (id 0) with zero sizes, so its width is the parent minus 35dp per side and
        // its height follows from the 296 : 319.47 ratio.
        getView().findViewById(R.id.shop_explain_close_small).setVisibility(View.GONE);
        getView().findViewById(R.id.shop_explain_close_container).setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
        layoutParams.startToStart = 0;
        layoutParams.endToEnd = 0;
        layoutParams.topToTop = 0;
        layoutParams.bottomToBottom = 0;
        layoutParams.dimensionRatio = "h, 296 : 319.47";
        layoutParams.setMarginStart((int) UtilsKt.getDp(35.0F));
        layoutParams.setMarginEnd((int) UtilsKt.getDp(35.0F));
        getView().findViewById(R.id.shop_explain_product_container).setLayoutParams(layoutParams);
        getView().findViewById(R.id.shop_explain_product_container).setVisibility(View.VISIBLE);
    }


    private void showExplainProductSmall() {
        // This close button only hides the card and keeps the product field. A repeat of the same
        // id is then ignored, so the card stays hidden until a different product is explained.
        getView().findViewById(R.id.shop_explain_close_small).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.shop_explain_close_small).setOnClickListener(view ->
                getView().findViewById(R.id.shop_explain_product_container).setVisibility(View.GONE));
        getView().findViewById(R.id.shop_explain_close_container).setVisibility(View.GONE);


        // Small mode uses a fixed 122dp width and a height from the 120 : 152 ratio. The card is
        // anchored bottom-end with an 8dp end margin and an 83dp bottom margin.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                (int) UtilsKt.getDp(122.0F),
                0);
        layoutParams.endToEnd = 0;
        layoutParams.bottomToBottom = 0;
        layoutParams.dimensionRatio = "h, 120 : 152";
        layoutParams.setMarginEnd((int) UtilsKt.getDp(8.0F));
        layoutParams.bottomMargin = (int) UtilsKt.getDp(83.0F);
        getView().findViewById(R.id.shop_explain_product_container).setLayoutParams(layoutParams);
        getView().findViewById(R.id.shop_explain_product_container).setVisibility(View.VISIBLE);
    }

    /**
     * The static Companion is built through the marker constructor with null and only offers
     * newInstance, which creates a fresh fragment with no arguments.
     */
    @NotNull
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        @NotNull
        public final ShopExplainFragment newInstance() {
            return new ShopExplainFragment();
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

}
