/*
 * Shows the live-show product list as a bottom dialog, with a RecyclerView fed by the room's
 * live-show view model, empty-state views, a product-visibility switch for teachers and
 * assistants, and a web view for product pages. setLiveRoom must be called before the view is
 * created, because onViewCreated and the adapter constructor read liveRoom at once. onViewCreated
 * binds views and seeds the list and count from the view model's current values, then subscribe()
 * keeps them in step through Rx streams that onDestroyView disposes. Paging is pulled from the
 * view: reaching the end by scrolling, touching when no further downward scroll is possible, or a
 * list update that leaves the list unable to scroll down each call requestNextPage. The adapter
 * shows a buy button to viewers and shelf and explain controls to teachers and assistants, and
 * hands clicks to the activity's shop callback when one is set.
 */
package com.baijiayun.liveshow.ui.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import com.bumptech.glide.Glide;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveshow.ui.LiveShowActivity;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveuibase.base.BaseDialogFragment;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager;
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 商品列表
 */
public class ShopFragment extends BaseDialogFragment {

    private RecyclerView recyclerView;
    private ProductAdapter productAdapter;
    private TextView tvCount;
    private LiveRoom liveRoom;
    private Switch swShowShop;
    private TextView tvShowShop;
    private ControllerWebView mWebView;
    private ImageView ivEmptyIcon;
    private TextView tvEmptyDesc;
    private Button btEmptyRefresh;
    private LiveShowRouterViewModel routerViewModel;
    private CompositeDisposable disposables;
    /**
     * Time in milliseconds of the last requestNextPage sent from the scroll or touch path; both
     * require more than 1000 ms since it, so a fling that ends at the bottom and a touch right
     * after do not both request a page.
     */
    private long lastReqNextPageTime = 0;
    /**
     * Holds the dy of the latest onScrolled call, not an absolute offset; if it is not -1 when the
     * view is rebuilt, onViewCreated scrolls by that amount once and resets it to -1.
     */
    private int lastRecyclerPos = -1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_show_shop;
    }

    @Override
    public void init(Bundle savedInstanceState, Bundle arguments) {
        hideBackground();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Scoped to the activity, so this fragment shares the instance with whatever else the
        // activity creates; onAttach runs before onDestroyView, so the field is set when the close
        // flag is posted there.
        routerViewModel = new ViewModelProvider(getActivity()).get(LiveShowRouterViewModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //关闭商品列表后，同时设置商品列表展开状态为关闭
        routerViewModel.getActionCloseShopFragment().setValue(true);
        // Releases the subscriptions made in subscribe(), so view-model emissions stop reaching
        // views of the destroyed layout.
        LPRxUtils.dispose(disposables);
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentBackgroundColor(Color.TRANSPARENT);

        // dismissAllowingStateLoss lets the tap close the dialog even if the host's state has
        // already been saved.
        view.findViewById(R.id.live_show_product_close_bg).setOnClickListener(this::closeFragment);
        // The constructor reads liveRoom.isTeacherOrAssistant(), so liveRoom must already be set
        // here.
        productAdapter = new ProductAdapter(liveRoom);
        tvCount = view.findViewById(R.id.tv_count);

        mWebView = view.findViewById(R.id.live_show_product_detail_webview);
        // The web view's own option callback hides it again, undoing openProductDetail.
        mWebView.setOnOptListener(this::hideProductDetail);
        ivEmptyIcon = view.findViewById(R.id.live_show_product_empty_icon);
        tvEmptyDesc = view.findViewById(R.id.live_show_product_empty_desc);
        btEmptyRefresh = view.findViewById(R.id.live_show_product_empty_refresh);
        swShowShop = view.findViewById(R.id.show_shop_sw);
        tvShowShop = view.findViewById(R.id.show_shop_tv);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutWrapManager(getContext()));
        recyclerView.setAdapter(productAdapter);
        // Touches also trigger paging, which covers drags on a list that is already at the bottom
        // and so never scrolls to a new end.
        recyclerView.setOnTouchListener(this::onRecyclerTouch);
        if (lastRecyclerPos != -1) {
            recyclerView.scrollBy(0, lastRecyclerPos);
            lastRecyclerPos = -1;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set by onScrolled; true only when the most recent scroll step moved the content
            // downward.
            public boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滑动时
                if (manager != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的itemPosition
                    int lastItemPosition = manager.findLastCompletelyVisibleItemPosition();
                    // Example: with 20 items, the last fully visible index 19, a downward last
                    // step and 1500 ms since the last request, a page is requested and the time
                    // stamped; at 800 ms the request is skipped.
                    int itemCount = manager.getItemCount();
                    // 判断是否滑动到了最后一个item, 并且是向下滑动
                    if (lastItemPosition == (itemCount - 1) && isSlidingToLast) {
                        if (new Date().getTime() - lastReqNextPageTime > 1000) {
                            liveRoom.getLiveShowVM().requestNextPage();
                            lastReqNextPageTime = new Date().getTime();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                //根据dy的正负判断滑动方向,大于0向下滑动,小于0向上滑动,等于0未滑动
                isSlidingToLast = dy > 0;
                // Records only the last step's dy, which the restore above replays when the view
                // is recreated.
                lastRecyclerPos = dy;
            }
        });

        // Only teachers and assistants can toggle whether products are shown to the room.
        if (liveRoom.isTeacherOrAssistant()) {
            swShowShop.setVisibility(View.VISIBLE);
            tvShowShop.setVisibility(View.VISIBLE);
        } else {
            swShowShop.setVisibility(View.GONE);
            tvShowShop.setVisibility(View.GONE);
        }

        swShowShop.setShowText(false);
        // The listener is attached before setChecked so a state change there updates the label; if
        // the switch already has that state, CompoundButton does not call the listener and the
        // label keeps its layout text.
        swShowShop.setOnCheckedChangeListener(this::onShowShopChanged);
        swShowShop.setChecked(liveRoom.getLiveShowVM().isProductVisible());

        // Current values are applied before subscribe(), so the list is filled even if the streams
        // emit nothing until the next change.
        updateProductList(liveRoom.getLiveShowVM().getSellProductsAll());
        setTvCount(liveRoom.getLiveShowVM().getProductCount());
        // A partner rename of "product" also replaces the word in the empty-state text.
        if (!TextUtils.isEmpty(liveRoom.getPartnerConfig().productCustomRename)) {
            tvEmptyDesc.setText("暂无" + liveRoom.getPartnerConfig().productCustomRename);
        }
        subscribe();
    }

    private boolean onRecyclerTouch(View v, MotionEvent event) {
        // canScrollVertically with a positive direction is false once the list cannot move further
        // down, which also holds for a list shorter than the screen; the same 1000 ms gate as the
        // scroll path applies.
        if (!recyclerView.canScrollVertically(2) && new Date().getTime() - lastReqNextPageTime > 1000) {
            liveRoom.getLiveShowVM().requestNextPage();
            lastReqNextPageTime = new Date().getTime();
        }
        // Passing the event to the view's own onTouchEvent and returning its result keeps normal
        // scrolling, and a true result stops the framework from dispatching the event to
        // onTouchEvent a second time.
        return v.onTouchEvent(event);
    }

    private void onShowShopChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            tvShowShop.setText(getString(R.string.live_show_show_shop));
            tvShowShop.setTextColor(ContextCompat.getColor(getContext(), R.color.base_theme_live_product));
        } else {
            tvShowShop.setText(getString(R.string.live_show_hide_shop));
            tvShowShop.setTextColor(ContextCompat.getColor(getContext(), R.color.base_assistant_text_color));
        }
        // When the check state came from the view model through updateShowShopSwitch, the values
        // already match, so no request is echoed back.
        if (liveRoom.getLiveShowVM().isProductVisible() != isChecked) {
            liveRoom.getLiveShowVM().setProductVisible(isChecked);
        }
    }

    @Override
    public void setWindowParams(WindowManager.LayoutParams lp) {
        if (getContext() == null) return;
        // Height is screen height minus the status bar, and the context is cast to Activity, so
        // the dialog must be hosted by an activity.
        lp.height = DisplayUtils.getScreenHeightPixels(getContext()) - DisplayUtils.getStatusBarHeight((Activity) getContext());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM | Gravity.END;
        lp.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim;
    }

    /**
     * Must be called before the dialog's view is created; every later path dereferences liveRoom.
     */
    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    private void closeFragment(View v) {
        dismissAllowingStateLoss();
    }

    private void hideProductDetail() {
        mWebView.setVisibility(View.GONE);
    }

    /**
     * The URL is loaded before the web view is shown so it does not appear with the previous page.
     */
    private void openProductDetail(String url) {
        mWebView.resetUrl(url);
        mWebView.setVisibility(View.VISIBLE);
    }

    private void setTvCount(int count) {
        if (tvCount != null) {
            // Example: count 3 with no rename gives "共3件商品"; with rename "课程" it gives "共3件课程".
            if (TextUtils.isEmpty(liveRoom.getPartnerConfig().productCustomRename)) {
                tvCount.setText("共" + count + "件商品");
            } else {
                tvCount.setText("共" + count + "件" + liveRoom.getPartnerConfig().productCustomRename);
            }
        }
        // The empty-state views are dereferenced unconditionally, so this only runs after
        // onViewCreated has bound them; a count of 0 shows the empty state and hides the list, any
        // other count does the reverse.
        boolean isShow = count == 0;
        ivEmptyIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tvEmptyDesc.setVisibility(isShow ? View.VISIBLE : View.GONE);
        btEmptyRefresh.setVisibility(isShow ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    private void subscribe() {
        // A fresh container is made on each view creation and disposed in onDestroyView.
        disposables = new CompositeDisposable();
        // throttleFirst passes the first refresh tap and drops further taps within the next 1000
        // ms.
        disposables.add(LPRxUtils.clicks(btEmptyRefresh)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(this::onRefreshClick));
        // Emissions are moved to the main thread because every handler here updates views.
        disposables.add(liveRoom.getLiveShowVM().getObservableOfSellProducts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateProductList));
        disposables.add(liveRoom.getLiveShowVM().getObservableOfProductCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> this.setTvCount((int) i)));
        disposables.add(liveRoom.getLiveShowVM().getObservableOfProductVisible()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateShowShopSwitch));
        // A change of the explained product needs a full rebind, since each row's explain label
        // and shelf button depend on that one id.
        disposables.add(liveRoom.getLiveShowVM().getObservableOfProductExplain()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onProductExplainChanged));
    }

    /**
     * The clicked value carries nothing needed; only the refresh request is sent.
     */
    private void onRefreshClick(Integer integer) throws Exception {
        liveRoom.getLiveShowVM().refreshProductList();
    }

    private void updateShowShopSwitch(Boolean visible) throws Exception {
        // setChecked calls onShowShopChanged only when the state changes, and its equality check
        // keeps it from writing back.
        swShowShop.setChecked(visible);
    }

    private void onProductExplainChanged(LPLiveProductModel productExplain) throws Exception {
        productAdapter.notifyDataSetChanged();
    }

    private void updateProductList(List<LPLiveProductModel> products) {
        // The adapter keeps the given list reference and redraws all rows.
        productAdapter.setData(products);
        // Posted so the check runs after the new rows are laid out; if they do not fill the list,
        // the next page is requested at once, and each further update repeats the check.
        recyclerView.post(this::requestNextPageIfAtBottom);
    }

    private void requestNextPageIfAtBottom() {
        // Unlike the scroll and touch paths, this has no 1000 ms gate and does not update
        // lastReqNextPageTime.
        if (!recyclerView.canScrollVertically(2)) {
            liveRoom.getLiveShowVM().requestNextPage();
        }
    }


    /**
     * Inner, non-static class, because rows use the fragment's context, its web view and
     * openProductDetail.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<LPLiveProductModel> productList;
        private final LiveRoom liveRoom;
        /**
         * Role is read once at construction, so a role change needs a new adapter.
         */
        private final boolean isTeacherOrAssistant;

        public ProductAdapter(LiveRoom liveRoom) {
            this.liveRoom = liveRoom;
            this.isTeacherOrAssistant = liveRoom.isTeacherOrAssistant();
        }

        /**
         * A registered shop callback handles buying; without one the buy URL opens in the
         * fragment's web view.
         */
        private void onBuyClick(LPLiveProductModel product, View v) {
            if (LiveShowActivity.getLPShopProductCallback() != null) {
                LiveShowActivity.getLPShopProductCallback().onOpenBrowserToBuy(
                        getContext(),
                        mWebView,
                        product);
            } else {
                openProductDetail(product.getBuyUrl());
            }
        }

        /**
         * Teachers and assistants request the opposite shelf state; the callback, for any role,
         * gets the same target value computed from the not-yet-updated product, and nothing
         * changes locally.
         */
        private void onShelfStateClick(LPLiveProductModel product, View v) {
            if (isTeacherOrAssistant) {
                liveRoom.getLiveShowVM().requestChangeShelfState(
                        product.getId(),
                        !product.isOnShelf());
            }
            if (LiveShowActivity.getLPShopProductCallback() != null) {
                LiveShowActivity.getLPShopProductCallback().onProductShelfStateChanged(
                        getContext(),
                        product,
                        !product.isOnShelf());
            }
        }

        /**
         * Without a callback, details fall back to the product's buy URL in the web view.
         */
        private void onDetailClick(LPLiveProductModel product, View v) {
            if (LiveShowActivity.getLPShopProductCallback() != null) {
                LiveShowActivity.getLPShopProductCallback().onOpenProductDetail(
                        getContext(),
                        mWebView,
                        product);
            } else {
                openProductDetail(product.getBuyUrl());
            }
        }

        /**
         * Toggle: if product "p1" is being explained, tapping p1 sends "" to cancel, while tapping
         * p2 sends "p2"; the callback gets the clicked product in both cases.
         */
        private void onExplainClick(LPLiveProductModel product, View v) {
            if (!TextUtils.isEmpty(liveRoom.getLiveShowVM().getExplainProduct().getId())
                    && TextUtils.equals(product.getId(), liveRoom.getLiveShowVM().getExplainProduct().getId())) {
                // 取消讲解
                liveRoom.getLiveShowVM().requestExplainProduct("");
            } else {
                // 进行讲解
                liveRoom.getLiveShowVM().requestExplainProduct(product.getId());
            }
            if (LiveShowActivity.getLPShopProductCallback() != null) {
                LiveShowActivity.getLPShopProductCallback().onExplainProduct(
                        getContext(),
                        mWebView,
                        product);
            }
        }

        /**
         * Negative orders show as "0", so -1 shows "0" and 5 shows "5".
         */
        private String initOrder(int order) {
            if (order < 0) {
                return String.valueOf("0");
            }
            return String.valueOf(order);
        }

        @Override
        public int getItemCount() {
            // Before the first setData the list is null and the adapter shows no rows.
            return productList == null ? 0 : productList.size();
        }

        public void setData(List<LPLiveProductModel> products) {
            this.productList = products;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ShopFragment.ViewHolder holder, int position) {
            LPLiveProductModel product = productList.get(position);
            holder.tvProductName.setText(product.getName());
            holder.tvOrder.setText(initOrder(product.getOrder()));
            // Teachers and assistants get shelf and explain controls instead of the buy button;
            // every visibility is set in both branches because holders are recycled.
            if (isTeacherOrAssistant) {
                holder.tvBuy.setVisibility(View.GONE);
                holder.optContainer.setVisibility(View.VISIBLE);
                holder.tvSellState.setVisibility(View.VISIBLE);
                holder.tvProductExplain.setVisibility(View.VISIBLE);
                holder.tvSellState.setSelected(product.isOnShelf());
                holder.tvSellState.setText(getContext().getString(
                        product.isOnShelf() ?
                                R.string.live_show_product_on_sell :
                                R.string.live_show_product_no_shelf));

                holder.tvChangeShelfState.setText(product.isOnShelf() ? "下架" : "上架");
                // The shelf toggle is disabled and greyed only for the product being explained;
                // with nothing explained every row's toggle is enabled.
                holder.tvChangeShelfState.setEnabled(
                        TextUtils.isEmpty(liveRoom.getLiveShowVM().getExplainProduct().getId())
                                || !product.getId().equals(liveRoom.getLiveShowVM().getExplainProduct().getId()));
                holder.tvChangeShelfState.setTextColor(
                        ResourcesCompat.getColor(getContext().getResources(),
                                !TextUtils.isEmpty(liveRoom.getLiveShowVM().getExplainProduct().getId())
                                        && product.getId().equals(liveRoom.getLiveShowVM().getExplainProduct().getId())
                                        ? R.color.base_assistant_text_color : R.color.base_black, null));

                // The explain label uses the partner rename when one is set, otherwise "商品", and
                // reads "取消讲解" only on the explained row.
                if (TextUtils.isEmpty(liveRoom.getLiveShowVM().getExplainProduct().getId())) {
                    // 没有商品在讲解
                    holder.tvProductExplain.setText("讲解"
                            + (!TextUtils.isEmpty(liveRoom.getPartnerConfig().productCustomRename)
                            ? liveRoom.getPartnerConfig().productCustomRename : "商品"));
                } else {
                    if (product.getId().equals(liveRoom.getLiveShowVM().getExplainProduct().getId())) {
                        // 当前商品正在讲解
                        holder.tvProductExplain.setText("取消讲解");
                    } else {
                        // 有其他商品正在讲解
                        holder.tvProductExplain.setText("讲解"
                                + (!TextUtils.isEmpty(liveRoom.getPartnerConfig().productCustomRename)
                                ? liveRoom.getPartnerConfig().productCustomRename : "商品"));
                    }
                }
                // Only products on the shelf can be explained; off-shelf rows grey out the button.
                holder.tvProductExplain.setEnabled(product.isOnShelf());
                holder.tvProductExplain.setTextColor(
                        ResourcesCompat.getColor(getContext().getResources(),
                                product.isOnShelf() ? R.color.base_black : R.color.base_assistant_text_color, null));
            } else {
                holder.tvBuy.setVisibility(View.VISIBLE);
                holder.tvSellState.setVisibility(View.GONE);
                holder.optContainer.setVisibility(View.GONE);
                holder.tvProductExplain.setVisibility(View.GONE);
            }
            // getContext is null once the fragment is detached; prices and image are then left as
            // the recycled holder had them.
            if (getContext() != null) {
                // A discount price of zero or less shows "免费"; otherwise, for example, 12.5 is
                // formatted as "12.50" and inserted into the price-prefix string.
                if (product.getDiscountPrice() <= 0) {
                    holder.tvRealPrice.setText("免费");
                } else {
                    holder.tvRealPrice.setText(String.format(getContext().getString(R.string.live_show_sell_price_prefix),
                            new DecimalFormat("0.00").format(product.getDiscountPrice())));
                }
                // The list price is always filled in, shown struck through as set in ViewHolder.
                holder.tvProductPrice.setText(String.format(getContext().getString(R.string.live_show_sell_price_prefix),
                        new DecimalFormat("0.00").format(product.getPrice())));
                // Glide is tied to the fragment, so loads follow the fragment's lifecycle.
                Glide.with(ShopFragment.this)
                        .asBitmap()
                        .load(product.getImgUrl())
                        .into(holder.ivIcon);
            }
            // Listeners are set on every bind so they capture this position's product rather than
            // one from a recycled holder.
            holder.tvBuy.setOnClickListener(v -> onBuyClick(product, v));
            holder.tvChangeShelfState.setOnClickListener(v -> onShelfStateClick(product, v));
            holder.tvDetail.setOnClickListener(v -> onDetailClick(product, v));
            holder.tvProductExplain.setOnClickListener(v -> onExplainClick(product, v));
        }

        @NonNull
        @Override
        public ShopFragment.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_show_item_product,
                    parent,
                    false);
            return new ViewHolder(inflate);
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivIcon;
        public TextView tvOrder;
        public TextView tvProductName;
        public RelativeLayout optContainer;
        public TextView tvRealPrice;
        public TextView tvBuy;
        public TextView tvDetail;
        public TextView tvChangeShelfState;
        public TextView tvProductPrice;
        public TextView tvProductExplain;
        public TextView tvSellState;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.live_show_product_icon);
            tvOrder = itemView.findViewById(R.id.live_show_product_order);
            tvProductName = itemView.findViewById(R.id.live_show_product_name);
            tvBuy = itemView.findViewById(R.id.live_show_product_buy);
            tvRealPrice = itemView.findViewById(R.id.live_show_product_real_price);
            tvProductPrice = itemView.findViewById(R.id.live_show_product_price);
            // Marks the list price as struck through, next to the discounted price.
            tvProductPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            optContainer = itemView.findViewById(R.id.live_show_product_opt_container);
            tvDetail = itemView.findViewById(R.id.live_show_product_check_detail);
            tvChangeShelfState = itemView.findViewById(R.id.live_show_product_change_shelf_state);
            tvSellState = itemView.findViewById(R.id.live_show_product_sell_state);
            tvProductExplain = itemView.findViewById(R.id.live_show_product_explain);
        }
    }
}
