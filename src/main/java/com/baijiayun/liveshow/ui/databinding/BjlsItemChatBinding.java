/*
 * Holds the avatar image and the FrameLayout container of the bjls_item_chat layout, whose root is
 * a ConstraintLayout. A caller either inflates the layout, optionally attaching it to a parent, or
 * passes an existing root to bind. Both paths end in bind, which requires both child IDs and
 * reports the first missing one by resource name.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;

public final class BjlsItemChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivChatAvatar;

  @NonNull
  public final FrameLayout tvChatContainer;

  private BjlsItemChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivChatAvatar, @NonNull FrameLayout tvChatContainer) {
    this.rootView = rootView;
    this.ivChatAvatar = ivChatAvatar;
    this.tvChatContainer = tvChatContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjlsItemChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjlsItemChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and adding to it waits until after inflation. That
    // step needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.bjls_item_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjlsItemChatBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run avatar first, then container. id is updated before each one, so the thrown
    // message names whichever view was absent first.
    missingId: {
      id = R.id.ivChatAvatar;
      AppCompatImageView ivChatAvatar = (AppCompatImageView) rootView.findViewById(id);
      if (ivChatAvatar == null) {
        break missingId;
      }

      id = R.id.tvChatContainer;
      FrameLayout tvChatContainer = (FrameLayout) rootView.findViewById(id);
      if (tvChatContainer == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; the cast then requires the root itself to be a
      // ConstraintLayout.
      return new BjlsItemChatBinding((ConstraintLayout) rootView, ivChatAvatar, tvChatContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
