/*
 * Holds the views of a load-more row whose LinearLayout root contains one ProgressBar. The inflate
 * overloads build the row from its layout and delegate to bind, so each instance they return comes
 * from a root that passed the ID lookup. bind can also wrap a row that was inflated elsewhere.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baijiayun.videoplayer.ui.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class BjyPbItemOnlineUserLoadmoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar itemOnlineUserProgress;

  private BjyPbItemOnlineUserLoadmoreBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar itemOnlineUserProgress) {
    this.rootView = rootView;
    this.itemOnlineUserProgress = itemOnlineUserProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbItemOnlineUserLoadmoreBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent-derived LayoutParams and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbItemOnlineUserLoadmoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_pb_item_online_user_loadmore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbItemOnlineUserLoadmoreBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump past the constructor call with the missing ID
    // recorded, so the exception below is the only path that does not return.
    missingId: {
      ProgressBar itemOnlineUserProgress = rootView.findViewById(R.id.item_online_user_progress);
      if (itemOnlineUserProgress == null) {
        id = R.id.item_online_user_progress;
        break missingId;
      }
      return new BjyPbItemOnlineUserLoadmoreBinding((LinearLayout) rootView, itemOnlineUserProgress
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
