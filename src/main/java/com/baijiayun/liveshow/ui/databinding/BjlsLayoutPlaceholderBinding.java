/*
 * Binds the bjls_layout_placeholder layout: a ConstraintLayout root with a guide view, an
 * AppCompatImageView and a tip TextView. inflate builds the tree, optionally attaches it to a
 * parent, and passes the root to bind. bind resolves the three IDs in order and throws on the
 * first missing one.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;

public final class BjlsLayoutPlaceholderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Kept as a plain View because bind does no cast on this lookup, so any view class under
   * R.id.guideLine is accepted.
   */
  @NonNull
  public final View guideLine;

  @NonNull
  public final AppCompatImageView ivEmptyHolderIcon;

  @NonNull
  public final TextView tvTip;

  private BjlsLayoutPlaceholderBinding(@NonNull ConstraintLayout rootView,
      @NonNull View guideLine, @NonNull AppCompatImageView ivEmptyHolderIcon,
      @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.guideLine = guideLine;
    this.ivEmptyHolderIcon = ivEmptyHolderIcon;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjlsLayoutPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjlsLayoutPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and attaching afterwards keeps the root detached unless
    // the caller asks. Passing true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.bjls_layout_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjlsLayoutPlaceholderBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup. Example: if ivEmptyHolderIcon is missing, guideLine resolves,
    // id becomes R.id.ivEmptyHolderIcon, the break skips the tvTip lookup, and the message names
    // that icon's resource.
    missingId: {
      id = R.id.guideLine;
      View guideLine = rootView.findViewById(id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.ivEmptyHolderIcon;
      AppCompatImageView ivEmptyHolderIcon = (AppCompatImageView) rootView.findViewById(id);
      if (ivEmptyHolderIcon == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = (TextView) rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      return new BjlsLayoutPlaceholderBinding((ConstraintLayout) rootView, guideLine,
          ivEmptyHolderIcon, tvTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
