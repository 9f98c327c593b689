/*
 * Binds the bjy_layout_lottery_view layout: a ConstraintLayout root with the ImageViews ivEgg and
 * ivEggBoom and the TextView tvCountDown. Inflation and binding follow one path, inflate to bind
 * to the private constructor. bind builds an instance only when all three children are present, so
 * callers can use the fields without null checks.
 */
package com.baijiayun.live.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.live.ui.R;

/**
 * A view Binding object class for the layout file R.layout.bjy_layout_lottery_view.
 */
public final class BjyLayoutLotteryViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivEgg;

  @NonNull
  public final ImageView ivEggBoom;

  @NonNull
  public final TextView tvCountDown;

  /**
   * Only stores references and finds nothing itself, which is why it is private and reached only
   * through bind.
   */
  private BjyLayoutLotteryViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivEgg, @NonNull ImageView ivEggBoom, @NonNull TextView tvCountDown) {
    this.rootView = rootView;
    this.ivEgg = ivEgg;
    this.ivEggBoom = ivEggBoom;
    this.tvCountDown = tvCountDown;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyLayoutLotteryViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyLayoutLotteryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached and added afterwards only when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.bjy_layout_lottery_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyLayoutLotteryViewBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    // Lookups run in declaration order and stop at the first miss; for example, a layout lacking
    // tvCountDown passes both image checks and leaves id at R.id.tvCountDown.
    missingId: {
      id = R.id.ivEgg;
      ImageView ivEgg = rootView.findViewById(id);
      if (ivEgg == null) {
        break missingId;
      }

      id = R.id.ivEggBoom;
      ImageView ivEggBoom = rootView.findViewById(id);
      if (ivEggBoom == null) {
        break missingId;
      }

      id = R.id.tvCountDown;
      TextView tvCountDown = rootView.findViewById(id);
      if (tvCountDown == null) {
        break missingId;
      }

      return new BjyLayoutLotteryViewBinding((ConstraintLayout) rootView, ivEgg, ivEggBoom,
          tvCountDown);
    }
    // getResourceName turns the int id into a package:type/entry string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
