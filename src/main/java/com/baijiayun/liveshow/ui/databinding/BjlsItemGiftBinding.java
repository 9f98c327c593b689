/*
 * Wraps the bjls_item_gift layout: a RelativeLayout root holding two AppCompatImageViews and a
 * price TextView. The no-parent inflate overload delegates to the three-argument one, which
 * inflates and hands the root to bind. bind looks up ivGift, ivSticky and tvGiftPrice in that
 * order and builds the holder only when all three exist.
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
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;

public final class BjlsItemGiftBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivGift;

  @NonNull
  public final AppCompatImageView ivSticky;

  @NonNull
  public final TextView tvGiftPrice;

  private BjlsItemGiftBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivGift, @NonNull AppCompatImageView ivSticky,
      @NonNull TextView tvGiftPrice) {
    this.rootView = rootView;
    this.ivGift = ivGift;
    this.ivSticky = ivSticky;
    this.tvGiftPrice = tvGiftPrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjlsItemGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjlsItemGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the root detached until the explicit
    // addView, which runs only on request.
    View root = inflater.inflate(R.layout.bjls_item_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjlsItemGiftBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivGift;
      AppCompatImageView ivGift = (AppCompatImageView) rootView.findViewById(id);
      if (ivGift == null) {
        break missingId;
      }

      // ivSticky is required like the others, so a layout variant without it makes bind throw
      // rather than return a holder with a null field.
      id = R.id.ivSticky;
      AppCompatImageView ivSticky = (AppCompatImageView) rootView.findViewById(id);
      if (ivSticky == null) {
        break missingId;
      }

      id = R.id.tvGiftPrice;
      TextView tvGiftPrice = (TextView) rootView.findViewById(id);
      if (tvGiftPrice == null) {
        break missingId;
      }

      // The cast ties bind to roots of class RelativeLayout; any other root type throws
      // ClassCastException.
      return new BjlsItemGiftBinding((RelativeLayout) rootView, ivGift, ivSticky, tvGiftPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
