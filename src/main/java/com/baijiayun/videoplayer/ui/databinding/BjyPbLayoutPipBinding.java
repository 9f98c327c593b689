/*
 * View binding for the picture-in-picture layout. bind looks up each required child of an inflated
 * root once and wraps them in an instance whose public final fields give direct, typed access.
 * getRoot returns the root. Instances can be made only through bind, since the constructor is
 * private.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.videoplayer.ui.R;

/**
 * Binding for R.layout.bjy_pb_layout_pip, the picture-in-picture window: the video container, the
 * back, close and play/pause controls and the seek bar under a FrameLayout root.
 */
public final class BjyPbLayoutPipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final ImageView playIv;

  @NonNull
  public final SeekBar playerSeekBar;

  @NonNull
  public final FrameLayout videoContainer;

  private BjyPbLayoutPipBinding(@NonNull FrameLayout rootView, @NonNull ImageView backIv,
      @NonNull ImageView closeIv, @NonNull ImageView playIv, @NonNull SeekBar playerSeekBar,
      @NonNull FrameLayout videoContainer) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.closeIv = closeIv;
    this.playIv = playIv;
    this.playerSeekBar = playerSeekBar;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbLayoutPipBinding bind(@NonNull View rootView) {
    // The order of these ids matches the order of the constructor parameters, which the indexes
    // below rely on.
    int[] ids = {R.id.back_iv, R.id.close_iv, R.id.play_iv, R.id.player_seek_bar, R.id.video_container};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = rootView.findViewById(ids[i]);
      if (views[i] == null) {
        // Fails on the first missing child and names its resource, so a layout missing any of the
        // five views cannot be bound.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
      }
    }
    // The root must be a FrameLayout, and each child must have the type cast here, or a
    // ClassCastException is thrown.
    return new BjyPbLayoutPipBinding((FrameLayout) rootView, (ImageView) views[0], (ImageView) views[1],
        (ImageView) views[2], (SeekBar) views[3], (FrameLayout) views[4]);
  }
}
