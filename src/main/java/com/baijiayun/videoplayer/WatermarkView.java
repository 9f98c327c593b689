/*
 * Places a watermark image in one corner of the video area. The owner sets the container size,
 * measure specs, aspect ratio and watermark, then calls measureContent. That method sizes the
 * video content through ContentSizer, loads the bitmap with Glide on first use and calls
 * updateLayout. updateLayout caps the image at a twentieth of the container and offsets it from
 * the chosen corner by the letterbox gap plus a thirty-second of the container.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

/**
 * 水印view
 */
public class WatermarkView extends AppCompatImageView {

  public Bitmap bitmap;

  public ContentSizer sizer;

  public FrameLayout.LayoutParams layoutParams;

  public int contentWidth, contentHeight;
  public int containerWidth, containerHeight;

  public VideoItem.WaterMark watermark;

  public WatermarkView(Context context) {
    super(context);
    sizer = new ContentSizer();
  }

  public void setWidthSpec(int mode, int width) {
    sizer.setWidthSpec(mode, width);
  }

  public void setHeightSpec(int mode, int height) {
    sizer.setHeightSpec(mode, height);
  }

  private void applyLayoutParams() {
    setLayoutParams(layoutParams);
  }

  public final void updateLayout() {
    // Sizes are in dp before conversion; e.g. a 200x80 bitmap in a 1920x1080 container gives
    // min(200, 96) = 96 and min(80, 54) = 54 dp.
    int dpWidth = Math.min(bitmap.getWidth(), containerWidth / 20);
    int dpHeight = Math.min(bitmap.getHeight(), containerHeight / 20);
    BJLog.d("watermark", "superContainerWidth=" + containerWidth + ", superContainerHeight=" + containerHeight + ", dpWidth=" + dpWidth + ", dpHeight=" + dpHeight);
    if (layoutParams == null) {
      layoutParams = new FrameLayout.LayoutParams(VideoPlayerUtils.dip2px(getContext(), dpWidth), VideoPlayerUtils.dip2px(getContext(), dpHeight));
    } else {
      layoutParams.width = VideoPlayerUtils.dip2px(getContext(), dpWidth);
      layoutParams.height = VideoPlayerUtils.dip2px(getContext(), dpHeight);
    }
    int marginX, marginY;
    // When the content size is known, half the unused space is added so the mark sits on the video
    // and not in the letterbox; e.g. container 1920 and content 1440 give 480 / 2 + 60 = 300.
    if (contentHeight > 0 && contentWidth > 0) {
      marginX = (containerWidth - contentWidth) / 2 + containerWidth / 32;
      marginY = (containerHeight - contentHeight) / 2 + containerHeight / 32;
    } else {
      marginX = containerWidth / 32;
      marginY = containerHeight / 32;
    }
    // Any pos value other than 1 to 4 returns before the bitmap or params are set, so the view
    // keeps its previous state.
    switch (watermark.pos) {
      case "1":
        //左上角
        layoutParams.setMargins(marginX, marginY, 0, 0);
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        break;
      case "2":
        //右上角
        layoutParams.setMargins(0, marginY, marginX, 0);
        layoutParams.gravity = Gravity.END | Gravity.TOP;
        break;
      case "3":
        //右下角
        layoutParams.setMargins(0, 0, marginX, marginY);
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        break;
      case "4":
        //左下角
        layoutParams.setMargins(marginX, 0, 0, marginY);
        layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        break;
      default:
        return;
    }
    setImageBitmap(bitmap);
    setLayoutParams(layoutParams);
    post(this::applyLayoutParams);
  }

  public void setWatermark(VideoItem.WaterMark watermark) {
    this.watermark = watermark;
  }

  public void setAspectRatio(AspectRatio ratio) {
    sizer.setAspectRatio(ratio);
  }

  public void setContainerSize(int width, int height) {
    this.containerWidth = width;
    this.containerHeight = height;
  }

  public void measureContent() {
    // AT_MOST specs let the sizer fit the content within the container bounds.
    final int widthSpec = MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.AT_MOST);
    final int heightSpec = MeasureSpec.makeMeasureSpec(containerHeight, MeasureSpec.AT_MOST);
    sizer.measure(widthSpec, heightSpec);
    contentWidth = sizer.getMeasureWidth();
    contentHeight = sizer.getMeasureHeight();
    // The first call loads from watermark.url and lays out in the Glide callback; later calls
    // reuse the stored bitmap and lay out at once.
    if (bitmap == null) {
      SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(@androidx.annotation.NonNull Bitmap bitmapFromUrl, @androidx.annotation.Nullable Transition<? super Bitmap> transition) {
          bitmap = bitmapFromUrl;
          updateLayout();
        }
      };
      Glide.with(this)
          .asBitmap()
          .load(watermark.url)
          .into(simpleTarget);
    } else {
      updateLayout();
    }
  }
}
