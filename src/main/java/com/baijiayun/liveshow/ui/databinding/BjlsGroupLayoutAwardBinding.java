/*
 * Binds the award layout's two ImageViews, ivGift and ivLight, to a holder whose root is the
 * container the layout was inflated into. inflate adds the layout's content straight into parent
 * and then runs bind on parent itself, so the lookups search the whole parent. bind throws when
 * either image view is missing.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;

import java.util.Objects;

public final class BjlsGroupLayoutAwardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final ImageView ivLight;

  private BjlsGroupLayoutAwardBinding(@NonNull View rootView, @NonNull ImageView ivGift,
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
  public static BjlsGroupLayoutAwardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked first because the layout has to go into an existing container; a null parent fails
    // here with the message parent.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.bjls_group_layout_award, parent);
    // bind receives parent rather than a new root, so getRoot returns the caller's own container.
    return bind(parent);
  }

  @NonNull
  public static BjlsGroupLayoutAwardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivGift;
      ImageView ivGift = (ImageView) rootView.findViewById(id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.ivLight;
      ImageView ivLight = (ImageView) rootView.findViewById(id);
      if (ivLight == null) {
        break missingId;
      }

      return new BjlsGroupLayoutAwardBinding(rootView, ivGift, ivLight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
