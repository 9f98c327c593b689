/*
 * Binds the tools-more layout, holding a divider view, a RecyclerView and a title text as final
 * fields under a ConstraintLayout root. inflate creates the layout and hands it to bind. bind
 * looks up each child in a fixed order and fails on the first one that is absent.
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

public final class BjyShowToolsMoreFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View moreDividerView;

  @NonNull
  public final RecyclerView moreItemContainer;

  @NonNull
  public final TextView moreTitleTv;

  private BjyShowToolsMoreFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull View moreDividerView, @NonNull RecyclerView moreItemContainer,
      @NonNull TextView moreTitleTv) {
    this.rootView = rootView;
    this.moreDividerView = moreDividerView;
    this.moreItemContainer = moreItemContainer;
    this.moreTitleTv = moreTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyShowToolsMoreFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyShowToolsMoreFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView rather than by the inflater, so a true attachToParent with a
    // null parent fails with an exception.
    View root = inflater.inflate(R.layout.bjy_show_tools_more_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyShowToolsMoreFragmentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Lookups run divider, then list, then title. A missing id breaks here with id naming that
    // view; for example, a layout without more_title_tv gives a message ending in
    // id/more_title_tv.
    missingId: {
      id = R.id.more_divider_view;
      View moreDividerView = rootView.findViewById(id);
      if (moreDividerView == null) {
        break missingId;
      }

      id = R.id.more_item_container;
      RecyclerView moreItemContainer = rootView.findViewById(id);
      if (moreItemContainer == null) {
        break missingId;
      }

      id = R.id.more_title_tv;
      TextView moreTitleTv = rootView.findViewById(id);
      if (moreTitleTv == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not a ConstraintLayout fails with
      // ClassCastException only after all three children have been found.
      return new BjyShowToolsMoreFragmentBinding((ConstraintLayout) rootView, moreDividerView,
          moreItemContainer, moreTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
