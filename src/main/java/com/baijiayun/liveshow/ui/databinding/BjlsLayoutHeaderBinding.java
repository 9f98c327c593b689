/*
 * Gives typed access to the thirteen child views of the bjls_layout_header layout under a
 * RelativeLayout root. These are four containers, an announcement ScrollView, three
 * AppCompatImageViews and five TextViews. Callers either inflate the layout, optionally attached
 * to a parent, or hand an inflated root to bind. bind resolves every ID in alphabetical field
 * order, stops at the first one missing and throws with its resource name, so a holder is built
 * only when all thirteen references are present and no public field is null.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;

public final class BjlsLayoutHeaderBinding implements ViewBinding {
  /**
   * Typed RelativeLayout because bind casts the root to it; getRoot returns the same instance.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bind casts this lookup result to ScrollView, so a view of another class under this ID throws
   * ClassCastException.
   */
  @NonNull
  public final ScrollView announcementScroll;

  @NonNull
  public final ConstraintLayout headerAnnouncementContainer;

  @NonNull
  public final ConstraintLayout headerGiftContainer;

  @NonNull
  public final AppCompatImageView ivArrow;

  @NonNull
  public final AppCompatImageView ivAvatar;

  /**
   * Found under R.id.live_show_header_gift, the one lookup here whose ID is spelled differently
   * from its field. Renaming one side means matching the other in bind.
   */
  @NonNull
  public final AppCompatImageView liveShowHeaderGift;

  @NonNull
  public final ConstraintLayout mainContainer;

  /**
   * The only child typed RelativeLayout; the other three containers are ConstraintLayouts.
   */
  @NonNull
  public final RelativeLayout titleContainer;

  @NonNull
  public final TextView tvAnnouncementContent;

  @NonNull
  public final TextView tvAnnouncementTitle;

  @NonNull
  public final TextView tvGiftCount;

  @NonNull
  public final TextView tvPresenterName;

  @NonNull
  public final TextView tvUserCount;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check.
   */
  private BjlsLayoutHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull ScrollView announcementScroll,
      @NonNull ConstraintLayout headerAnnouncementContainer,
      @NonNull ConstraintLayout headerGiftContainer, @NonNull AppCompatImageView ivArrow,
      @NonNull AppCompatImageView ivAvatar, @NonNull AppCompatImageView liveShowHeaderGift,
      @NonNull ConstraintLayout mainContainer, @NonNull RelativeLayout titleContainer,
      @NonNull TextView tvAnnouncementContent, @NonNull TextView tvAnnouncementTitle,
      @NonNull TextView tvGiftCount, @NonNull TextView tvPresenterName,
      @NonNull TextView tvUserCount) {
    this.rootView = rootView;
    this.announcementScroll = announcementScroll;
    this.headerAnnouncementContainer = headerAnnouncementContainer;
    this.headerGiftContainer = headerGiftContainer;
    this.ivArrow = ivArrow;
    this.ivAvatar = ivAvatar;
    this.liveShowHeaderGift = liveShowHeaderGift;
    this.mainContainer = mainContainer;
    this.titleContainer = titleContainer;
    this.tvAnnouncementContent = tvAnnouncementContent;
    this.tvAnnouncementTitle = tvAnnouncementTitle;
    this.tvGiftCount = tvGiftCount;
    this.tvPresenterName = tvPresenterName;
    this.tvUserCount = tvUserCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjlsLayoutHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjlsLayoutHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here. The view joins parent in the addView
    // below, and only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.bjls_layout_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjlsLayoutHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id before searching, so after a break id names the view that was absent.
    // The thirteen checks are independent, and a failure skips all later ones.
    missingId: {
      id = R.id.announcementScroll;
      ScrollView announcementScroll = (ScrollView) rootView.findViewById(id);
      if (announcementScroll == null) {
        break missingId;
      }

      id = R.id.headerAnnouncementContainer;
      ConstraintLayout headerAnnouncementContainer = (ConstraintLayout) rootView.findViewById(id);
      if (headerAnnouncementContainer == null) {
        break missingId;
      }

      id = R.id.headerGiftContainer;
      ConstraintLayout headerGiftContainer = (ConstraintLayout) rootView.findViewById(id);
      if (headerGiftContainer == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      AppCompatImageView ivArrow = (AppCompatImageView) rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      AppCompatImageView ivAvatar = (AppCompatImageView) rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      // Example: a layout lacking this view passes the first five lookups, then breaks with id
      // equal to R.id.live_show_header_gift, and the exception names that resource.
      id = R.id.live_show_header_gift;
      AppCompatImageView liveShowHeaderGift = (AppCompatImageView) rootView.findViewById(id);
      if (liveShowHeaderGift == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      ConstraintLayout mainContainer = (ConstraintLayout) rootView.findViewById(id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      RelativeLayout titleContainer = (RelativeLayout) rootView.findViewById(id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.tvAnnouncementContent;
      TextView tvAnnouncementContent = (TextView) rootView.findViewById(id);
      if (tvAnnouncementContent == null) {
        break missingId;
      }

      id = R.id.tvAnnouncementTitle;
      TextView tvAnnouncementTitle = (TextView) rootView.findViewById(id);
      if (tvAnnouncementTitle == null) {
        break missingId;
      }

      id = R.id.tvGiftCount;
      TextView tvGiftCount = (TextView) rootView.findViewById(id);
      if (tvGiftCount == null) {
        break missingId;
      }

      id = R.id.tvPresenterName;
      TextView tvPresenterName = (TextView) rootView.findViewById(id);
      if (tvPresenterName == null) {
        break missingId;
      }

      id = R.id.tvUserCount;
      TextView tvUserCount = (TextView) rootView.findViewById(id);
      if (tvUserCount == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the root cast requires a RelativeLayout.
      return new BjlsLayoutHeaderBinding((RelativeLayout) rootView, announcementScroll,
          headerAnnouncementContainer, headerGiftContainer, ivArrow, ivAvatar, liveShowHeaderGift,
          mainContainer, titleContainer, tvAnnouncementContent, tvAnnouncementTitle, tvGiftCount,
          tvPresenterName, tvUserCount);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
