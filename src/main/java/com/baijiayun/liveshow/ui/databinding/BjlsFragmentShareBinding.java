/*
 * Gives typed access to five views of the bjls_fragment_share layout: a RecyclerView, a
 * PageIndicator, a TextView and two plain Views under a ConstraintLayout root. Both inflate
 * overloads build the tree and hand its root to bind. bind looks up each child by ID and
 * constructs the holder only when all five are found.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.view.PageIndicator;

public final class BjlsFragmentShareBinding implements ViewBinding {
  /**
   * Private and typed ConstraintLayout because bind casts the root to that class; getRoot returns
   * this same instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final PageIndicator recyclerViewIndicator;

  @NonNull
  public final TextView tvChooseShare;

  @NonNull
  public final View viewDiv1;

  @NonNull
  public final View viewDiv2;

  private BjlsFragmentShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull PageIndicator recyclerViewIndicator,
      @NonNull TextView tvChooseShare, @NonNull View viewDiv1, @NonNull View viewDiv2) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.recyclerViewIndicator = recyclerViewIndicator;
    this.tvChooseShare = tvChooseShare;
    this.viewDiv1 = viewDiv1;
    this.viewDiv2 = viewDiv2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjlsFragmentShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjlsFragmentShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, and the view is added to it in a separate step. So
    // attachToParent true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.bjls_fragment_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjlsFragmentShareBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the missing view's ID. Checks
    // run in field order, and the first absent view ends the search.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recyclerViewIndicator;
      PageIndicator recyclerViewIndicator = (PageIndicator) rootView.findViewById(id);
      if (recyclerViewIndicator == null) {
        break missingId;
      }

      id = R.id.tvChooseShare;
      TextView tvChooseShare = (TextView) rootView.findViewById(id);
      if (tvChooseShare == null) {
        break missingId;
      }

      id = R.id.viewDiv1;
      View viewDiv1 = rootView.findViewById(id);
      if (viewDiv1 == null) {
        break missingId;
      }

      id = R.id.viewDiv2;
      View viewDiv2 = rootView.findViewById(id);
      if (viewDiv2 == null) {
        break missingId;
      }

      return new BjlsFragmentShareBinding((ConstraintLayout) rootView, recyclerView,
          recyclerViewIndicator, tvChooseShare, viewDiv1, viewDiv2);
    }
    // Example: with recyclerViewIndicator absent, recyclerView resolves, id stays
    // R.id.recyclerViewIndicator, and the message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
