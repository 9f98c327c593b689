package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.chat.ChatPadFragment;
import com.baijiayun.liveuibase.widgets.RoundImageView;

import e.o0_2;
import e.q0_2;

import n1.c_2;
import n1.l_2;

/**
 * Holds the chat item's views and its two variables. The subclass pushes message and chatFragment
 * values into the views.
 */
public abstract class ItemPadChatBinding extends ViewDataBinding {
  @o0_2
  public final AppCompatImageView chatClientIv;

  @o0_2
  public final FrameLayout chatContainer;

  @o0_2
  public final TextView chatGroupName;

  @o0_2
  public final TextView chatRoleType;

  @o0_2
  public final TextView chatRoleTypeCopy;

  @o0_2
  public final TextView chatTimeTv;

  @o0_2
  public final RoundImageView chatUserAvatar;

  @o0_2
  public final TextView chatUserName;

  @o0_2
  public final ConstraintLayout chatUserNameContainer;

  /**
   * Written through setChatFragment, which also flags a rebind. Assigning the field directly
   * leaves the views unchanged until something else invalidates.
   */
  @c_2
  public ChatPadFragment mChatFragment;

  /**
   * Written through setMessage for the same reason as mChatFragment.
   */
  @c_2
  public IMessageModel mMessage;

  public ItemPadChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView chatClientIv, FrameLayout chatContainer, TextView chatGroupName,
      TextView chatRoleType, TextView chatRoleTypeCopy, TextView chatTimeTv,
      RoundImageView chatUserAvatar, TextView chatUserName,
      ConstraintLayout chatUserNameContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatClientIv = chatClientIv;
    this.chatContainer = chatContainer;
    this.chatGroupName = chatGroupName;
    this.chatRoleType = chatRoleType;
    this.chatRoleTypeCopy = chatRoleTypeCopy;
    this.chatTimeTv = chatTimeTv;
    this.chatUserAvatar = chatUserAvatar;
    this.chatUserName = chatUserName;
    this.chatUserNameContainer = chatUserNameContainer;
  }

  public abstract void setChatFragment(@q0_2 ChatPadFragment chatFragment);

  @q0_2
  public ChatPadFragment getChatFragment() {
    return mChatFragment;
  }

  public abstract void setMessage(@q0_2 IMessageModel message);

  @q0_2
  public IMessageModel getMessage() {
    return mMessage;
  }

  @o0_2
  public static ItemPadChatBinding inflate(@o0_2 LayoutInflater inflater) {
    // Delegates with l_2.i() as the component, so this and the deprecated overload inflate the
    // same way.
    return inflate(inflater, l_2.i());
  }

  @o0_2
  public static ItemPadChatBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, l_2.i());
  }

  @o0_2
  @Deprecated
  public static ItemPadChatBinding inflate(@o0_2 LayoutInflater inflater, @q0_2 Object component) {
    // Always inflates detached, with no parent.
    return ViewDataBinding.<ItemPadChatBinding>inflateInternal(inflater, R.layout.item_pad_chat, null, false, component);
  }

  @o0_2
  @Deprecated
  public static ItemPadChatBinding inflate(@o0_2 LayoutInflater inflater, @q0_2 ViewGroup root,
      boolean attachToRoot, @q0_2 Object component) {
    return ViewDataBinding.<ItemPadChatBinding>inflateInternal(inflater, R.layout.item_pad_chat, root, attachToRoot, component);
  }

  public static ItemPadChatBinding bind(@o0_2 View view) {
    return bind(view, l_2.i());
  }

  @Deprecated
  public static ItemPadChatBinding bind(@o0_2 View view, @q0_2 Object component) {
    // The cast holds only when view was inflated from item_pad_chat.
    return (ItemPadChatBinding)bind(component, view, R.layout.item_pad_chat);
  }
}
