/*
 * Gives typed access to the views of the live show shop layout: the product list and its
 * empty-state icon, text and refresh button, a product detail web view, a switch with its label,
 * and position and count texts. inflate builds the layout and passes the root to bind. bind
 * resolves the twelve children by id in a fixed order, then wraps them and the root in an instance
 * through the private constructor. The first missing child aborts bind with an exception, so every
 * public field of an instance refers to a found view.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView;

public final class FragmentLiveShowShopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View liveShowProductCloseBg;

  /**
   * Typed as ControllerWebView, so the element with this id must be that class or a subclass;
   * otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ControllerWebView liveShowProductDetailWebview;

  @NonNull
  public final TextView liveShowProductEmptyDesc;

  @NonNull
  public final AppCompatImageView liveShowProductEmptyIcon;

  @NonNull
  public final Button liveShowProductEmptyRefresh;

  /**
   * Found by id as a descendant rather than taken from the root. findViewById also checks the root
   * view itself, so a root carrying this id would satisfy the lookup.
   */
  @NonNull
  public final ConstraintLayout liveShowShopContainer;

  @NonNull
  public final View liveShowShopDivideLive;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Switch showShopSw;

  @NonNull
  public final TextView showShopTv;

  @NonNull
  public final TextView showShopTvPosition;

  @NonNull
  public final TextView tvCount;

  private FragmentLiveShowShopBinding(@NonNull ConstraintLayout rootView,
      @NonNull View liveShowProductCloseBg,
      @NonNull ControllerWebView liveShowProductDetailWebview,
      @NonNull TextView liveShowProductEmptyDesc,
      @NonNull AppCompatImageView liveShowProductEmptyIcon,
      @NonNull Button liveShowProductEmptyRefresh, @NonNull ConstraintLayout liveShowShopContainer,
      @NonNull View liveShowShopDivideLive, @NonNull RecyclerView recyclerView,
      @NonNull Switch showShopSw, @NonNull TextView showShopTv,
      @NonNull TextView showShopTvPosition, @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.liveShowProductCloseBg = liveShowProductCloseBg;
    this.liveShowProductDetailWebview = liveShowProductDetailWebview;
    this.liveShowProductEmptyDesc = liveShowProductEmptyDesc;
    this.liveShowProductEmptyIcon = liveShowProductEmptyIcon;
    this.liveShowProductEmptyRefresh = liveShowProductEmptyRefresh;
    this.liveShowShopContainer = liveShowShopContainer;
    this.liveShowShopDivideLive = liveShowShopDivideLive;
    this.recyclerView = recyclerView;
    this.showShopSw = showShopSw;
    this.showShopTv = showShopTv;
    this.showShopTvPosition = showShopTvPosition;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveShowShopBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays unattached until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveShowShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view here; attachment happens only through addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_live_show_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveShowShopBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block with id set to that view. For example, if
    // show_shop_sw is missing while the eight views before it were found, id equals
    // R.id.show_shop_sw and nothing after it is looked up.
    missingId: {
      id = R.id.live_show_product_close_bg;
      View liveShowProductCloseBg = rootView.findViewById(id);
      if (liveShowProductCloseBg == null) {
        break missingId;
      }

      id = R.id.live_show_product_detail_webview;
      ControllerWebView liveShowProductDetailWebview = rootView.findViewById(id);
      if (liveShowProductDetailWebview == null) {
        break missingId;
      }

      id = R.id.live_show_product_empty_desc;
      TextView liveShowProductEmptyDesc = rootView.findViewById(id);
      if (liveShowProductEmptyDesc == null) {
        break missingId;
      }

      id = R.id.live_show_product_empty_icon;
      AppCompatImageView liveShowProductEmptyIcon = rootView.findViewById(id);
      if (liveShowProductEmptyIcon == null) {
        break missingId;
      }

      id = R.id.live_show_product_empty_refresh;
      Button liveShowProductEmptyRefresh = rootView.findViewById(id);
      if (liveShowProductEmptyRefresh == null) {
        break missingId;
      }

      id = R.id.live_show_shop_container;
      ConstraintLayout liveShowShopContainer = rootView.findViewById(id);
      if (liveShowShopContainer == null) {
        break missingId;
      }

      id = R.id.live_show_shop_divide_live;
      View liveShowShopDivideLive = rootView.findViewById(id);
      if (liveShowShopDivideLive == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.show_shop_sw;
      Switch showShopSw = rootView.findViewById(id);
      if (showShopSw == null) {
        break missingId;
      }

      id = R.id.show_shop_tv;
      TextView showShopTv = rootView.findViewById(id);
      if (showShopTv == null) {
        break missingId;
      }

      id = R.id.show_shop_tv_position;
      TextView showShopTvPosition = rootView.findViewById(id);
      if (showShopTvPosition == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = rootView.findViewById(id);
      if (tvCount == null) {
        break missingId;
      }

      // The root cast comes after all twelve lookups, so a missing child is reported before a
      // wrong root type would be.
      return new FragmentLiveShowShopBinding((ConstraintLayout) rootView, liveShowProductCloseBg,
          liveShowProductDetailWebview, liveShowProductEmptyDesc, liveShowProductEmptyIcon,
          liveShowProductEmptyRefresh, liveShowShopContainer, liveShowShopDivideLive, recyclerView,
          showShopSw, showShopTv, showShopTvPosition, tvCount);
    }
    // getResourceName turns the numeric id into its package:id/name string; it throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
