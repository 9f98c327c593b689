/*
 * Binds the pad chat text layout, a single ChatMessageView, using the container it is inflated
 * into as the binding's root. inflate attaches the layout to the given parent and then binds that
 * parent, so getRoot returns the container passed in.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.chat.ChatMessageView;

import androidx.annotation.NonNull;

import java.util.Objects;

import androidx.viewbinding.ViewBinding;

public final class ItemPadChatTextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ChatMessageView chatMessageContent;

  private ItemPadChatTextBinding(@NonNull View rootView,
      @NonNull ChatMessageView chatMessageContent) {
    this.rootView = rootView;
    this.chatMessageContent = chatMessageContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPadChatTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails at once with a named message when parent is null.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the content to parent, so the lookup that follows starts
    // from parent.
    inflater.inflate(R.layout.item_pad_chat_text, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemPadChatTextBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the error.
    int id;
    // If chat_message_content is not found anywhere under rootView, its resource name is reported
    // in the NullPointerException and no binding is returned.
    missingId: {
      id = R.id.chat_message_content;
      ChatMessageView chatMessageContent = rootView.findViewById(id);
      if (chatMessageContent == null) {
        break missingId;
      }

      return new ItemPadChatTextBinding(rootView, chatMessageContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
