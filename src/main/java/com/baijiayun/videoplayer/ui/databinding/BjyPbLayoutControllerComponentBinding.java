/*
 * Gathers the seventeen views of a player controller overlay under a RelativeLayout root, so
 * callers reach them as typed final fields instead of repeating lookups. Both inflate overloads
 * create the root from the controller layout resource and pass it to bind, the only place a
 * binding is constructed. bind resolves each child in a fixed order and, on the first absent one,
 * throws a NullPointerException naming that ID. The children span several widget types, including
 * a SeekBar, a ConstraintLayout and the project's own SubtitleView, so each layout element must
 * carry the type bind expects.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.ui.subtitle.SubtitleView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class BjyPbLayoutControllerComponentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView controllerLockIv;

  /**
   * Typed as LinearLayout rather than View, so if the layout changes this element's class, the
   * field type here and the local in bind must change with it.
   */
  @NonNull
  public final LinearLayout coverPlayerControllerBottomContainer;

  @NonNull
  public final TextView coverPlayerControllerFrame;

  @NonNull
  public final ImageView coverPlayerControllerImageViewBackIcon;

  @NonNull
  public final ImageView coverPlayerControllerImageViewPlayState;

  @NonNull
  public final ImageView coverPlayerControllerImageViewSwitchScreen;

  @NonNull
  public final TextView coverPlayerControllerRate;

  @NonNull
  public final TextView coverPlayerControllerRateTop;

  @NonNull
  public final TextView coverPlayerControllerRoomOutline;

  /**
   * Bound by reference only; nothing here sets its range or listener, so that is left to the
   * caller.
   */
  @NonNull
  public final SeekBar coverPlayerControllerSeekBar;

  @NonNull
  public final TextView coverPlayerControllerSubtitle;

  @NonNull
  public final TextView coverPlayerControllerSubtitleTop;

  /**
   * SubtitleView comes from this module's subtitle package. The layout must declare that class, or
   * a subclass of it, for the lookup to be assigned without a ClassCastException.
   */
  @NonNull
  public final SubtitleView coverPlayerControllerSubtitleView;

  @NonNull
  public final TextView coverPlayerControllerTextViewCurrTime;

  @NonNull
  public final TextView coverPlayerControllerTextViewTotalTime;

  @NonNull
  public final TextView coverPlayerControllerTextViewVideoTitle;

  /**
   * Same constraint as the bottom container: the layout element must be a ConstraintLayout from
   * the androidx constraintlayout library imported above.
   */
  @NonNull
  public final ConstraintLayout coverPlayerControllerTopContainer;

  /**
   * Parameters follow the same order as the fields and as the arguments in bind's constructor
   * call. Since most are TextView or ImageView, swapping two of the same type would still compile
   * and silently bind the wrong view.
   */
  private BjyPbLayoutControllerComponentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView controllerLockIv,
      @NonNull LinearLayout coverPlayerControllerBottomContainer,
      @NonNull TextView coverPlayerControllerFrame,
      @NonNull ImageView coverPlayerControllerImageViewBackIcon,
      @NonNull ImageView coverPlayerControllerImageViewPlayState,
      @NonNull ImageView coverPlayerControllerImageViewSwitchScreen,
      @NonNull TextView coverPlayerControllerRate, @NonNull TextView coverPlayerControllerRateTop,
      @NonNull TextView coverPlayerControllerRoomOutline,
      @NonNull SeekBar coverPlayerControllerSeekBar,
      @NonNull TextView coverPlayerControllerSubtitle,
      @NonNull TextView coverPlayerControllerSubtitleTop,
      @NonNull SubtitleView coverPlayerControllerSubtitleView,
      @NonNull TextView coverPlayerControllerTextViewCurrTime,
      @NonNull TextView coverPlayerControllerTextViewTotalTime,
      @NonNull TextView coverPlayerControllerTextViewVideoTitle,
      @NonNull ConstraintLayout coverPlayerControllerTopContainer) {
    this.rootView = rootView;
    this.controllerLockIv = controllerLockIv;
    this.coverPlayerControllerBottomContainer = coverPlayerControllerBottomContainer;
    this.coverPlayerControllerFrame = coverPlayerControllerFrame;
    this.coverPlayerControllerImageViewBackIcon = coverPlayerControllerImageViewBackIcon;
    this.coverPlayerControllerImageViewPlayState = coverPlayerControllerImageViewPlayState;
    this.coverPlayerControllerImageViewSwitchScreen = coverPlayerControllerImageViewSwitchScreen;
    this.coverPlayerControllerRate = coverPlayerControllerRate;
    this.coverPlayerControllerRateTop = coverPlayerControllerRateTop;
    this.coverPlayerControllerRoomOutline = coverPlayerControllerRoomOutline;
    this.coverPlayerControllerSeekBar = coverPlayerControllerSeekBar;
    this.coverPlayerControllerSubtitle = coverPlayerControllerSubtitle;
    this.coverPlayerControllerSubtitleTop = coverPlayerControllerSubtitleTop;
    this.coverPlayerControllerSubtitleView = coverPlayerControllerSubtitleView;
    this.coverPlayerControllerTextViewCurrTime = coverPlayerControllerTextViewCurrTime;
    this.coverPlayerControllerTextViewTotalTime = coverPlayerControllerTextViewTotalTime;
    this.coverPlayerControllerTextViewVideoTitle = coverPlayerControllerTextViewVideoTitle;
    this.coverPlayerControllerTopContainer = coverPlayerControllerTopContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbLayoutControllerComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent: the root gets default layout parameters and is not attached, so
    // the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbLayoutControllerComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive LayoutParams for the root. attachToRoot
    // stays false so the call returns the root itself, and attaching happens afterwards when
    // requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bjy_pb_layout_controller_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbLayoutControllerComponentBinding bind(@NonNull View rootView) {
    // Holds the ID of the first child that failed to resolve. It is read only after a break, and
    // each break path assigns it first, which satisfies definite assignment.
    int id;
    missingId: {
      // Lookups run in field order. Each one searches the root and its descendants, and a hit is
      // assigned to the declared widget type.
      ImageView controllerLockIv = rootView.findViewById(R.id.controller_lock_iv);
      if (controllerLockIv == null) {
        id = R.id.controller_lock_iv;
        break missingId;
      }
      LinearLayout coverPlayerControllerBottomContainer = rootView.findViewById(R.id.cover_player_controller_bottom_container);
      if (coverPlayerControllerBottomContainer == null) {
        id = R.id.cover_player_controller_bottom_container;
        break missingId;
      }
      TextView coverPlayerControllerFrame = rootView.findViewById(R.id.cover_player_controller_frame);
      if (coverPlayerControllerFrame == null) {
        id = R.id.cover_player_controller_frame;
        break missingId;
      }
      ImageView coverPlayerControllerImageViewBackIcon = rootView.findViewById(R.id.cover_player_controller_image_view_back_icon);
      if (coverPlayerControllerImageViewBackIcon == null) {
        id = R.id.cover_player_controller_image_view_back_icon;
        break missingId;
      }
      ImageView coverPlayerControllerImageViewPlayState = rootView.findViewById(R.id.cover_player_controller_image_view_play_state);
      if (coverPlayerControllerImageViewPlayState == null) {
        id = R.id.cover_player_controller_image_view_play_state;
        break missingId;
      }
      ImageView coverPlayerControllerImageViewSwitchScreen = rootView.findViewById(R.id.cover_player_controller_image_view_switch_screen);
      if (coverPlayerControllerImageViewSwitchScreen == null) {
        id = R.id.cover_player_controller_image_view_switch_screen;
        break missingId;
      }
      TextView coverPlayerControllerRate = rootView.findViewById(R.id.cover_player_controller_rate);
      if (coverPlayerControllerRate == null) {
        id = R.id.cover_player_controller_rate;
        break missingId;
      }
      TextView coverPlayerControllerRateTop = rootView.findViewById(R.id.cover_player_controller_rate_top);
      if (coverPlayerControllerRateTop == null) {
        id = R.id.cover_player_controller_rate_top;
        break missingId;
      }
      TextView coverPlayerControllerRoomOutline = rootView.findViewById(R.id.cover_player_controller_room_outline);
      if (coverPlayerControllerRoomOutline == null) {
        id = R.id.cover_player_controller_room_outline;
        break missingId;
      }
      // Example: if the seek bar and the subtitle view are both absent, every lookup up to and
      // including this one runs and the seek bar check breaks out first. The message then names
      // cover_player_controller_seek_bar, and the subtitle view is never looked up.
      SeekBar coverPlayerControllerSeekBar = rootView.findViewById(R.id.cover_player_controller_seek_bar);
      if (coverPlayerControllerSeekBar == null) {
        id = R.id.cover_player_controller_seek_bar;
        break missingId;
      }
      TextView coverPlayerControllerSubtitle = rootView.findViewById(R.id.cover_player_controller_subtitle);
      if (coverPlayerControllerSubtitle == null) {
        id = R.id.cover_player_controller_subtitle;
        break missingId;
      }
      TextView coverPlayerControllerSubtitleTop = rootView.findViewById(R.id.cover_player_controller_subtitle_top);
      if (coverPlayerControllerSubtitleTop == null) {
        id = R.id.cover_player_controller_subtitle_top;
        break missingId;
      }
      SubtitleView coverPlayerControllerSubtitleView = rootView.findViewById(R.id.cover_player_controller_subtitle_view);
      if (coverPlayerControllerSubtitleView == null) {
        id = R.id.cover_player_controller_subtitle_view;
        break missingId;
      }
      TextView coverPlayerControllerTextViewCurrTime = rootView.findViewById(R.id.cover_player_controller_text_view_curr_time);
      if (coverPlayerControllerTextViewCurrTime == null) {
        id = R.id.cover_player_controller_text_view_curr_time;
        break missingId;
      }
      TextView coverPlayerControllerTextViewTotalTime = rootView.findViewById(R.id.cover_player_controller_text_view_total_time);
      if (coverPlayerControllerTextViewTotalTime == null) {
        id = R.id.cover_player_controller_text_view_total_time;
        break missingId;
      }
      TextView coverPlayerControllerTextViewVideoTitle = rootView.findViewById(R.id.cover_player_controller_text_view_video_title);
      if (coverPlayerControllerTextViewVideoTitle == null) {
        id = R.id.cover_player_controller_text_view_video_title;
        break missingId;
      }
      // Last lookup. Reaching the return below means all seventeen children were found and are
      // non-null, matching the @NonNull fields.
      ConstraintLayout coverPlayerControllerTopContainer = rootView.findViewById(R.id.cover_player_controller_top_container);
      if (coverPlayerControllerTopContainer == null) {
        id = R.id.cover_player_controller_top_container;
        break missingId;
      }
      // The cast requires the layout root to be a RelativeLayout, consistent with getRoot's return
      // type. Calling bind on a different root throws a ClassCastException only after all lookups
      // succeed.
      return new BjyPbLayoutControllerComponentBinding((RelativeLayout) rootView, controllerLockIv,
          coverPlayerControllerBottomContainer, coverPlayerControllerFrame,
          coverPlayerControllerImageViewBackIcon, coverPlayerControllerImageViewPlayState,
          coverPlayerControllerImageViewSwitchScreen, coverPlayerControllerRate,
          coverPlayerControllerRateTop, coverPlayerControllerRoomOutline,
          coverPlayerControllerSeekBar, coverPlayerControllerSubtitle,
          coverPlayerControllerSubtitleTop, coverPlayerControllerSubtitleView,
          coverPlayerControllerTextViewCurrTime, coverPlayerControllerTextViewTotalTime,
          coverPlayerControllerTextViewVideoTitle, coverPlayerControllerTopContainer);
    }
    // Resolves the integer ID to its package:type/entry resource name for the message. If these
    // resources do not know the ID, getResourceName throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
