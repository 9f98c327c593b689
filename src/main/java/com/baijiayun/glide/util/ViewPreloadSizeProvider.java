package com.baijiayun.glide.util;

import android.view.View;

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

/**
 * Supplies the preload size taken from a view, measured once and then cached.
 *
 * @param <T> The type of model used to load the underlying resource that will be used to preload.
 */
public class ViewPreloadSizeProvider<T> implements ListPreloader.PreloadSizeProvider<T>, SizeReadyCallback {
  private int[] size;
  private SizeViewTarget viewTarget;

  public ViewPreloadSizeProvider() {
    // Do nothing.
  }

  public ViewPreloadSizeProvider(@NonNull View view) {
    viewTarget = new SizeViewTarget(view, this);
  }

  @Nullable
  @Override
  public int[] getPreloadSize(
      @NonNull final T item, final int adapterPosition, final int itemPosition) {
    // Null until the view is measured. A copy is returned so callers cannot alter the cached width
    // and height.
    return size == null ? null : Arrays.copyOf(size, size.length);
  }

  @Override
  public void onSizeReady(int width, int height) {
    size = new int[] {width, height};
    // Once size is set, setView never registers another view, so the target is no longer needed.
    viewTarget = null;
  }

  public void setView(@NonNull View view) {
    // Only allow the first view to set the size.
    if (size == null && viewTarget == null) {
      viewTarget = new SizeViewTarget(view, this);
    }
  }

  public static final class SizeViewTarget extends ViewTarget<View, Object> {

    public SizeViewTarget(@NonNull View view, @NonNull SizeReadyCallback callback) {
      super(view);
      // Asks for the size at once; the callback fires after the view has been measured.
      getSize(callback);
    }

    @Override
    public void onResourceReady(
        @NonNull Object resource, @Nullable Transition<? super Object> glideAnimation) {
      // Do nothing.
    }
  }
}
