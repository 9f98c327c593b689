/*
 * Binds the views of the bjls_activity_live_show layout to typed, final fields so callers can
 * reach each one without their own lookups. Control runs from inflate to bind to the private
 * constructor. inflate builds the view tree from the layout resource and hands its root to bind.
 * bind finds every required view by id and stops at the first absent one with a
 * NullPointerException naming its resource. Each instance holds references into one inflated tree
 * and never changes them after construction. Code that already has an inflated tree can call bind
 * directly instead of inflate.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.toolbox.like.TCHeartLayout;
import com.baijiayun.liveshow.ui.view.CustomerGiftView;
import com.baijiayun.liveuibase.base.BaseLayer;
import com.baijiayun.liveuibase.toolbox.lottery.LotteryCommandBubbleView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class BjlsActivityLiveShowBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows ViewBinding's View to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout backContainer;

  @NonNull
  public final Button btnStartClass;

  @NonNull
  public final FrameLayout chatContainer;

  @NonNull
  public final FrameLayout closeContainer;

  @NonNull
  public final FrameLayout errorContainer;

  /**
   * Found under the id full_container. The other underscored ids here, such as like_container,
   * lottery_anim_container and toolbox_bottom, likewise map to camel-case fields.
   */
  @NonNull
  public final FrameLayout fullContainer;

  @NonNull
  public final AppCompatImageView giftButton;

  @NonNull
  public final LinearLayout giftContainer;

  @NonNull
  public final CustomerGiftView giftView;

  @NonNull
  public final FrameLayout headerContainer;

  @NonNull
  public final TCHeartLayout heartLayout;

  @NonNull
  public final AppCompatImageView likeButton;

  @NonNull
  public final RelativeLayout likeContainer;

  /**
   * Typed as BaseLayer, so the view under live_show_toolbox_window_layer must be that class or a
   * subclass. Otherwise the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final BaseLayer liveShowToolboxWindowLayer;

  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final FrameLayout lotteryAnimContainer;

  /**
   * Holds a LotteryCommandBubbleView found under the id lottery_container. lotteryAnimContainer is
   * the separate FrameLayout found under lottery_anim_container.
   */
  @NonNull
  public final LotteryCommandBubbleView lotteryContainer;

  @NonNull
  public final FrameLayout mainVideoContainer;

  @NonNull
  public final AppCompatImageView moreButton;

  @NonNull
  public final FrameLayout pptContainer;

  @NonNull
  public final FrameLayout productExplainContainer;

  @NonNull
  public final AppCompatImageView shopButton;

  @NonNull
  public final FrameLayout shopContainer;

  @NonNull
  public final TextView speakMessage;

  @NonNull
  public final AppCompatImageView studentSpeakButton;

  @NonNull
  public final AppCompatImageView teacherSpeakButton;

  @NonNull
  public final LinearLayout toolboxBottom;

  @NonNull
  public final RelativeLayout toolboxContainer;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvSpeakCount;

  /**
   * Private, so bind is the only way to build a binding. It stores its arguments and does no
   * checking of its own.
   */
  private BjlsActivityLiveShowBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout backContainer, @NonNull Button btnStartClass,
      @NonNull FrameLayout chatContainer, @NonNull FrameLayout closeContainer,
      @NonNull FrameLayout errorContainer, @NonNull FrameLayout fullContainer,
      @NonNull AppCompatImageView giftButton, @NonNull LinearLayout giftContainer,
      @NonNull CustomerGiftView giftView, @NonNull FrameLayout headerContainer,
      @NonNull TCHeartLayout heartLayout, @NonNull AppCompatImageView likeButton,
      @NonNull RelativeLayout likeContainer, @NonNull BaseLayer liveShowToolboxWindowLayer,
      @NonNull FrameLayout loadingContainer, @NonNull FrameLayout lotteryAnimContainer,
      @NonNull LotteryCommandBubbleView lotteryContainer,
      @NonNull FrameLayout mainVideoContainer, @NonNull AppCompatImageView moreButton,
      @NonNull FrameLayout pptContainer, @NonNull FrameLayout productExplainContainer,
      @NonNull AppCompatImageView shopButton, @NonNull FrameLayout shopContainer,
      @NonNull TextView speakMessage, @NonNull AppCompatImageView studentSpeakButton,
      @NonNull AppCompatImageView teacherSpeakButton, @NonNull LinearLayout toolboxBottom,
      @NonNull RelativeLayout toolboxContainer, @NonNull TextView tvLikeCount,
      @NonNull TextView tvSpeakCount) {
    this.rootView = rootView;
    this.backContainer = backContainer;
    this.btnStartClass = btnStartClass;
    this.chatContainer = chatContainer;
    this.closeContainer = closeContainer;
    this.errorContainer = errorContainer;
    this.fullContainer = fullContainer;
    this.giftButton = giftButton;
    this.giftContainer = giftContainer;
    this.giftView = giftView;
    this.headerContainer = headerContainer;
    this.heartLayout = heartLayout;
    this.likeButton = likeButton;
    this.likeContainer = likeContainer;
    this.liveShowToolboxWindowLayer = liveShowToolboxWindowLayer;
    this.loadingContainer = loadingContainer;
    this.lotteryAnimContainer = lotteryAnimContainer;
    this.lotteryContainer = lotteryContainer;
    this.mainVideoContainer = mainVideoContainer;
    this.moreButton = moreButton;
    this.pptContainer = pptContainer;
    this.productExplainContainer = productExplainContainer;
    this.shopButton = shopButton;
    this.shopContainer = shopContainer;
    this.speakMessage = speakMessage;
    this.studentSpeakButton = studentSpeakButton;
    this.teacherSpeakButton = teacherSpeakButton;
    this.toolboxBottom = toolboxBottom;
    this.toolboxContainer = toolboxContainer;
    this.tvLikeCount = tvLikeCount;
    this.tvSpeakCount = tvSpeakCount;
  }

  /**
   * Returns the root stored at construction: the view passed to bind, or the one inflate created.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a parent. The
   * caller must add getRoot() to a container itself.
   */
  @NonNull
  public static BjlsActivityLiveShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent but always passes false to the inflater, so parent only supplies the
   * root's layout params. Attaching, when asked, is done afterwards with addView. When
   * attachToParent is true, parent must not be null, since addView is called on it.
   */
  @NonNull
  public static BjlsActivityLiveShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjls_activity_live_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching. If a required view is missing, bind throws while the root is
    // already added to parent.
    return bind(root);
  }

  /**
   * Also works on a tree inflated elsewhere. findViewById searches rootView and its descendants,
   * and ids are checked in a fixed order from backContainer to tvSpeakCount. For example, if both
   * giftView and shopButton are missing, only giftView's id is reported, because its check comes
   * first.
   */
  @NonNull
  public static BjlsActivityLiveShowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // id is declared outside the labeled block so it is still in scope after a break. The block
    // ends in a return, so the throw below is reached only through a break.
    missingId: {
      id = R.id.backContainer;
      // findViewById's generic result is cast to the declared type at this assignment. A view of
      // another class under this id throws a ClassCastException rather than reaching the null
      // check; the same holds for every lookup below.
      RelativeLayout backContainer = rootView.findViewById(id);
      if (backContainer == null) {
        break missingId;
      }

      id = R.id.btnStartClass;
      Button btnStartClass = rootView.findViewById(id);
      if (btnStartClass == null) {
        break missingId;
      }

      id = R.id.chatContainer;
      FrameLayout chatContainer = rootView.findViewById(id);
      if (chatContainer == null) {
        break missingId;
      }

      id = R.id.closeContainer;
      FrameLayout closeContainer = rootView.findViewById(id);
      if (closeContainer == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      FrameLayout errorContainer = rootView.findViewById(id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.full_container;
      FrameLayout fullContainer = rootView.findViewById(id);
      if (fullContainer == null) {
        break missingId;
      }

      id = R.id.giftButton;
      AppCompatImageView giftButton = rootView.findViewById(id);
      if (giftButton == null) {
        break missingId;
      }

      id = R.id.giftContainer;
      LinearLayout giftContainer = rootView.findViewById(id);
      if (giftContainer == null) {
        break missingId;
      }

      id = R.id.giftView;
      CustomerGiftView giftView = rootView.findViewById(id);
      if (giftView == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      FrameLayout headerContainer = rootView.findViewById(id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.heartLayout;
      TCHeartLayout heartLayout = rootView.findViewById(id);
      if (heartLayout == null) {
        break missingId;
      }

      id = R.id.likeButton;
      AppCompatImageView likeButton = rootView.findViewById(id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.like_container;
      RelativeLayout likeContainer = rootView.findViewById(id);
      if (likeContainer == null) {
        break missingId;
      }

      id = R.id.live_show_toolbox_window_layer;
      BaseLayer liveShowToolboxWindowLayer = rootView.findViewById(id);
      if (liveShowToolboxWindowLayer == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      FrameLayout loadingContainer = rootView.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.lottery_anim_container;
      FrameLayout lotteryAnimContainer = rootView.findViewById(id);
      if (lotteryAnimContainer == null) {
        break missingId;
      }

      id = R.id.lottery_container;
      LotteryCommandBubbleView lotteryContainer = rootView.findViewById(id);
      if (lotteryContainer == null) {
        break missingId;
      }

      id = R.id.mainVideoContainer;
      FrameLayout mainVideoContainer = rootView.findViewById(id);
      if (mainVideoContainer == null) {
        break missingId;
      }

      id = R.id.moreButton;
      AppCompatImageView moreButton = rootView.findViewById(id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.pptContainer;
      FrameLayout pptContainer = rootView.findViewById(id);
      if (pptContainer == null) {
        break missingId;
      }

      id = R.id.productExplainContainer;
      FrameLayout productExplainContainer = rootView.findViewById(id);
      if (productExplainContainer == null) {
        break missingId;
      }

      id = R.id.shopButton;
      AppCompatImageView shopButton = rootView.findViewById(id);
      if (shopButton == null) {
        break missingId;
      }

      id = R.id.shopContainer;
      FrameLayout shopContainer = rootView.findViewById(id);
      if (shopContainer == null) {
        break missingId;
      }

      id = R.id.speakMessage;
      TextView speakMessage = rootView.findViewById(id);
      if (speakMessage == null) {
        break missingId;
      }

      id = R.id.studentSpeakButton;
      AppCompatImageView studentSpeakButton = rootView.findViewById(id);
      if (studentSpeakButton == null) {
        break missingId;
      }

      id = R.id.teacherSpeakButton;
      AppCompatImageView teacherSpeakButton = rootView.findViewById(id);
      if (teacherSpeakButton == null) {
        break missingId;
      }

      id = R.id.toolbox_bottom;
      LinearLayout toolboxBottom = rootView.findViewById(id);
      if (toolboxBottom == null) {
        break missingId;
      }

      id = R.id.toolboxContainer;
      RelativeLayout toolboxContainer = rootView.findViewById(id);
      if (toolboxContainer == null) {
        break missingId;
      }

      id = R.id.tvLikeCount;
      TextView tvLikeCount = rootView.findViewById(id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tvSpeakCount;
      TextView tvSpeakCount = rootView.findViewById(id);
      if (tvSpeakCount == null) {
        break missingId;
      }

      // Reached only when every lookup found a view, so all arguments here are non-null. The cast
      // of rootView is the last check and throws a ClassCastException if the layout's root is not
      // a ConstraintLayout.
      return new BjlsActivityLiveShowBinding((ConstraintLayout) rootView, backContainer,
          btnStartClass, chatContainer, closeContainer, errorContainer, fullContainer, giftButton,
          giftContainer, giftView, headerContainer, heartLayout, likeButton, likeContainer,
          liveShowToolboxWindowLayer, loadingContainer, lotteryAnimContainer, lotteryContainer,
          mainVideoContainer, moreButton, pptContainer, productExplainContainer, shopButton,
          shopContainer, speakMessage, studentSpeakButton, teacherSpeakButton, toolboxBottom,
          toolboxContainer, tvLikeCount, tvSpeakCount);
    }
    // id now holds the first id whose lookup came back null. getResourceName turns it into a full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an unchecked NullPointerException, so callers of inflate or
    // bind are not made to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
