/*
 * Wraps an inflated bjy_base_layout_pip view tree: a LinearLayout root that holds the back and
 * close images and a ConstraintLayout for video. The inflate methods build the tree and pass it to
 * bind, which looks up each required view once and keeps it in a final field, so callers reach the
 * views without further lookups.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.baijiayun.liveuibase.R;

/**
 * View binding of bjy_base_layout_pip: its root and the views with ids the code uses.
 */
public final class BjyBaseLayoutPipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final ConstraintLayout videoContainer;

  private BjyBaseLayoutPipBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIv, @NonNull ImageView closeIv, @NonNull ConstraintLayout videoContainer) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.closeIv = closeIv;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLayoutPipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutPipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are made for it, and the adding
    // happens below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.bjy_base_layout_pip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first id the view does not hold. */
  @NonNull
  public static BjyBaseLayoutPipBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before checking the result, so when a break leaves the
    // block, id holds the id that was missing; a tree with back_iv but no close_iv, for example,
    // fails naming close_iv.
    missingId: {
      id = R.id.back_iv;
      ImageView backIv = rootView.findViewById(id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.close_iv;
      ImageView closeIv = rootView.findViewById(id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      ConstraintLayout videoContainer = rootView.findViewById(id);
      if (videoContainer == null) {
        break missingId;
      }

      return new BjyBaseLayoutPipBinding((LinearLayout) rootView, backIv, closeIv, videoContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
