package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.chat.ChatMessageView;

import e.o0_2;

import java.util.Objects;

import v2.c_2;

/**
 * Binds to the chat text layout's single ChatMessageView.
 */
public final class ItemPadChatTextBinding implements c_2 {
  @o0_2
  private final View rootView;

  @o0_2
  public final ChatMessageView chatMessageContent;

  private ItemPadChatTextBinding(@o0_2 View rootView,
      @o0_2 ChatMessageView chatMessageContent) {
    this.rootView = rootView;
    this.chatMessageContent = chatMessageContent;
  }

  @Override
  @o0_2
  public View getRoot() {
    return rootView;
  }

  @o0_2
  public static ItemPadChatTextBinding inflate(@o0_2 LayoutInflater inflater,
      @o0_2 ViewGroup parent) {
    // Fails early, naming parent, because the layout is always inflated into it.
    Objects.requireNonNull(parent, "parent");
    // Inflates straight into parent, so this binding's root is parent itself, not a new view.
    inflater.inflate(R.layout.item_pad_chat_text, parent);
    return bind(parent);
  }

  @o0_2
  public static ItemPadChatTextBinding bind(@o0_2 View rootView) {
    // The ID being looked up is kept so a missing view can be named in the error.
    int id;
    // Throws, naming the ID, if parent has no chat_message_content.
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
