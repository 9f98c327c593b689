/*
 * Holds the views of one product item: an icon, a name, price and real-price texts, a sell-state
 * text, and texts for buying, explaining, ordering, checking detail and changing shelf state,
 * along with a RelativeLayout container. The two inflate overloads pass the created root to bind.
 * bind checks all eleven children by id and wraps them with the root in a new instance. bind can
 * also be applied directly to an already inflated item view.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;

public final class LiveShowItemProductBinding implements ViewBinding {
  /**
   * Item root returned by getRoot; it must be a ConstraintLayout because bind casts to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView liveShowProductBuy;

  @NonNull
  public final TextView liveShowProductChangeShelfState;

  @NonNull
  public final TextView liveShowProductCheckDetail;

  @NonNull
  public final TextView liveShowProductExplain;

  @NonNull
  public final AppCompatImageView liveShowProductIcon;

  @NonNull
  public final TextView liveShowProductName;

  /**
   * Typed as RelativeLayout; a layout element of another type under this id makes bind fail with
   * ClassCastException.
   */
  @NonNull
  public final RelativeLayout liveShowProductOptContainer;

  @NonNull
  public final TextView liveShowProductOrder;

  @NonNull
  public final TextView liveShowProductPrice;

  @NonNull
  public final TextView liveShowProductRealPrice;

  @NonNull
  public final TextView liveShowProductSellState;

  private LiveShowItemProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView liveShowProductBuy, @NonNull TextView liveShowProductChangeShelfState,
      @NonNull TextView liveShowProductCheckDetail, @NonNull TextView liveShowProductExplain,
      @NonNull AppCompatImageView liveShowProductIcon, @NonNull TextView liveShowProductName,
      @NonNull RelativeLayout liveShowProductOptContainer, @NonNull TextView liveShowProductOrder,
      @NonNull TextView liveShowProductPrice, @NonNull TextView liveShowProductRealPrice,
      @NonNull TextView liveShowProductSellState) {
    this.rootView = rootView;
    this.liveShowProductBuy = liveShowProductBuy;
    this.liveShowProductChangeShelfState = liveShowProductChangeShelfState;
    this.liveShowProductCheckDetail = liveShowProductCheckDetail;
    this.liveShowProductExplain = liveShowProductExplain;
    this.liveShowProductIcon = liveShowProductIcon;
    this.liveShowProductName = liveShowProductName;
    this.liveShowProductOptContainer = liveShowProductOptContainer;
    this.liveShowProductOrder = liveShowProductOrder;
    this.liveShowProductPrice = liveShowProductPrice;
    this.liveShowProductRealPrice = liveShowProductRealPrice;
    this.liveShowProductSellState = liveShowProductSellState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveShowItemProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to calling inflate with a null parent and attachToParent false, so the root has
    // no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveShowItemProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent with attachToParent false gives the root that parent's layout params while
    // leaving it unattached. Passing true adds it through addView, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.live_show_item_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveShowItemProductBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Lookups follow the constructor's parameter order. If, for example, live_show_product_order
    // is missing, the break leaves id set to R.id.live_show_product_order, and the price,
    // real-price and sell-state views are never looked up.
    missingId: {
      id = R.id.live_show_product_buy;
      TextView liveShowProductBuy = rootView.findViewById(id);
      if (liveShowProductBuy == null) {
        break missingId;
      }

      id = R.id.live_show_product_change_shelf_state;
      TextView liveShowProductChangeShelfState = rootView.findViewById(id);
      if (liveShowProductChangeShelfState == null) {
        break missingId;
      }

      id = R.id.live_show_product_check_detail;
      TextView liveShowProductCheckDetail = rootView.findViewById(id);
      if (liveShowProductCheckDetail == null) {
        break missingId;
      }

      id = R.id.live_show_product_explain;
      TextView liveShowProductExplain = rootView.findViewById(id);
      if (liveShowProductExplain == null) {
        break missingId;
      }

      id = R.id.live_show_product_icon;
      AppCompatImageView liveShowProductIcon = rootView.findViewById(id);
      if (liveShowProductIcon == null) {
        break missingId;
      }

      id = R.id.live_show_product_name;
      TextView liveShowProductName = rootView.findViewById(id);
      if (liveShowProductName == null) {
        break missingId;
      }

      id = R.id.live_show_product_opt_container;
      RelativeLayout liveShowProductOptContainer = rootView.findViewById(id);
      if (liveShowProductOptContainer == null) {
        break missingId;
      }

      id = R.id.live_show_product_order;
      TextView liveShowProductOrder = rootView.findViewById(id);
      if (liveShowProductOrder == null) {
        break missingId;
      }

      id = R.id.live_show_product_price;
      TextView liveShowProductPrice = rootView.findViewById(id);
      if (liveShowProductPrice == null) {
        break missingId;
      }

      id = R.id.live_show_product_real_price;
      TextView liveShowProductRealPrice = rootView.findViewById(id);
      if (liveShowProductRealPrice == null) {
        break missingId;
      }

      id = R.id.live_show_product_sell_state;
      TextView liveShowProductSellState = rootView.findViewById(id);
      if (liveShowProductSellState == null) {
        break missingId;
      }

      // The root is cast only after all eleven children are found, so a wrong root type surfaces
      // as ClassCastException rather than as the missing-view exception.
      return new LiveShowItemProductBinding((ConstraintLayout) rootView, liveShowProductBuy,
          liveShowProductChangeShelfState, liveShowProductCheckDetail, liveShowProductExplain,
          liveShowProductIcon, liveShowProductName, liveShowProductOptContainer,
          liveShowProductOrder, liveShowProductPrice, liveShowProductRealPrice,
          liveShowProductSellState);
    }
    // Reports only the first missing view, even if several are absent, using the package-qualified
    // resource name of id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
