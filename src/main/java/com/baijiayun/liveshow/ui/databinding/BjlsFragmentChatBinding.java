/*
 * Binds the bjls_fragment_chat layout to final fields: a ConstraintLayout root with a
 * RecyclerView, a reminder TextView and two LinearLayouts. inflate builds the tree and passes its
 * root to bind. bind looks up each view by id in a fixed order and returns a binding only when all
 * four are found; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.liveshow.ui.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class BjlsFragmentChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under the longer id activity_live_room_new_message_reminder; the field name is that id
   * in camel case.
   */
  @NonNull
  public final TextView activityLiveRoomNewMessageReminder;

  @NonNull
  public final LinearLayout llChatContainer;

  /**
   * Only found and stored here. No adapter or layout manager is set on it in this class.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout reminderContainer;

  private BjlsFragmentChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView activityLiveRoomNewMessageReminder, @NonNull LinearLayout llChatContainer,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout reminderContainer) {
    this.rootView = rootView;
    this.activityLiveRoomNewMessageReminder = activityLiveRoomNewMessageReminder;
    this.llChatContainer = llChatContainer;
    this.recyclerView = recyclerView;
    this.reminderContainer = reminderContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjlsFragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjlsFragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout params without attaching. attachToParent true calls
    // parent.addView, so parent must then be non-null, and if bind later throws, the root stays
    // attached.
    View root = inflater.inflate(R.layout.bjls_fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjlsFragmentChatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.activity_live_room_new_message_reminder;
      TextView activityLiveRoomNewMessageReminder = rootView.findViewById(id);
      if (activityLiveRoomNewMessageReminder == null) {
        break missingId;
      }

      id = R.id.llChatContainer;
      LinearLayout llChatContainer = rootView.findViewById(id);
      if (llChatContainer == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.reminderContainer;
      LinearLayout reminderContainer = rootView.findViewById(id);
      if (reminderContainer == null) {
        break missingId;
      }

      // Reached only after all four lookups return views. The cast then requires a
      // ConstraintLayout root or throws a ClassCastException.
      return new BjlsFragmentChatBinding((ConstraintLayout) rootView,
          activityLiveRoomNewMessageReminder, llChatContainer, recyclerView, reminderContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
