/*
 * Binds an award layout whose content is inflated straight into a caller-supplied parent rather
 * than into a root of its own. inflate requires that parent, inflates into it, and then binds the
 * parent itself. As a result, getRoot returns the container the caller passed in, and the two
 * ImageViews are found among its descendants.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baijiayun.videoplayer.ui.R;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class BjyPbLayoutAwardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final ImageView ivLight;

  private BjyPbLayoutAwardBinding(@NonNull View rootView, @NonNull ImageView ivGift,
      @NonNull ImageView ivLight) {
    this.rootView = rootView;
    this.ivGift = ivGift;
    this.ivLight = ivLight;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbLayoutAwardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is both the inflation target and the binding root, so a null parent is rejected
    // up front with a NullPointerException whose message is "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.bjy_pb_layout_award, parent);
    return bind(parent);
  }

  @NonNull
  public static BjyPbLayoutAwardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      ImageView ivGift = rootView.findViewById(R.id.ivGift);
      if (ivGift == null) {
        id = R.id.ivGift;
        break missingId;
      }
      ImageView ivLight = rootView.findViewById(R.id.ivLight);
      if (ivLight == null) {
        id = R.id.ivLight;
        break missingId;
      }
      // Unlike the LinearLayout-rooted bindings, rootView is stored without a cast, so any View
      // type can serve as the root.
      return new BjyPbLayoutAwardBinding(rootView, ivGift, ivLight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
