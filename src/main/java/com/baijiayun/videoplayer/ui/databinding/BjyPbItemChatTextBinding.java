/*
 * Wraps an inflated chat-text list row whose root is a LinearLayout and exposes its single
 * TextView as a field. Either inflate overload creates the row from its layout resource and hands
 * it to bind. bind looks up the text view and returns the binding, or throws a
 * NullPointerException naming the missing ID when the view is absent.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.videoplayer.ui.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class BjyPbItemChatTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pbItemChatText;

  private BjyPbItemChatTextBinding(@NonNull LinearLayout rootView,
      @NonNull TextView pbItemChatText) {
    this.rootView = rootView;
    this.pbItemChatText = pbItemChatText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbItemChatTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbItemChatTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build LayoutParams from the
    // parent without adding the view. Attaching is left to the flag below, and when that flag is
    // true the parent must be non-null.
    View root = inflater.inflate(R.layout.bjy_pb_item_chat_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbItemChatTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      TextView pbItemChatText = rootView.findViewById(R.id.pb_item_chat_text);
      if (pbItemChatText == null) {
        id = R.id.pb_item_chat_text;
        break missingId;
      }
      return new BjyPbItemChatTextBinding((LinearLayout) rootView, pbItemChatText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
