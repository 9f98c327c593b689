/*
 * Builds a scrollable blackboard: a BlackboardScrollView wrapping a LinearLayout that holds a
 * non-zoomable WhiteboardView marked as a small-course blackboard once a room is attached.
 * attachRoom has to come before setSize, because setSize loads the background from the room's
 * whiteboard URL. That background is either an image fetched with Glide and stretched to fill the
 * layout, or a plain colour. scrollToFraction turns a fraction of the scroll view's height into a
 * pixel offset.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.blackboard.BlackboardScrollView;
import com.baijiayun.playback.ppt.WhiteboardView;

import java.util.List;

public class SmallCourseBlackboard {
    public Context context;
    public WhiteboardView whiteboardView;
    public BlackboardScrollView scrollView;
    public PBRoom room;
    public LinearLayout contentLayout;
    /**
     * Replaced with a new Glide target each time a background image is loaded.
     */
    public SimpleTarget<Bitmap> backgroundTarget;

    public SmallCourseBlackboard(Context context) {
        this.context = context;
        scrollView = createScrollView(context);
        // init runs after createScrollView has built the whole view tree, including whiteboardView
        // and contentLayout.
        scrollView.init();
    }

    public final void loadBackground() {
        // TextUtils.isEmpty treats null and "" alike, so a room without a whiteboard URL gets the
        // colour background.
        if (!TextUtils.isEmpty(room.getWhiteboardUrl())) {
            backgroundTarget = new SimpleTarget<Bitmap>(){

                @Override
                public void onResourceReady(@androidx.annotation.NonNull Bitmap resource, @androidx.annotation.Nullable Transition<? super Bitmap> transition) {
                    BitmapDrawable backgroundDrawable = new BitmapDrawable(context.getResources(), resource);
                    // Filtering smooths the scaled bitmap, and Gravity.FILL stretches it over the
                    // whole layout without keeping its aspect ratio.
                    backgroundDrawable.setFilterBitmap(true);
                    backgroundDrawable.setGravity(android.view.Gravity.FILL);
                    contentLayout.setBackground(backgroundDrawable);
                }
            };
            Glide.with(context).asBitmap().load(room.getWhiteboardUrl()).into(backgroundTarget);
        }else{
            ColorDrawable backgroundDrawable = new ColorDrawable(context.getResources().getColor(com.baijiayun.videoplayer.core.R.color.bjy_pb_small_course_blackboard_color));
            contentLayout.setBackground(backgroundDrawable);
        }
    }

    public void attachRoom(PBRoom room) {
        this.room = room;
        whiteboardView.attachPBRoom(room);
        whiteboardView.setIsSmallCourseBlackboard(true);
    }

    public WhiteboardView getWhiteboardView() {
        return whiteboardView;
    }

    public void setDocList(List<DocListViewModel.DocInfo> docInfos) {
        whiteboardView.setDocList(docInfos);
    }

    public void setSize(int width, int height) {
        // Layout width stays MATCH_PARENT and only the height is fixed; width is just passed on to
        // the whiteboard. Every call loads the background again.
        whiteboardView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        whiteboardView.setCurrentHeight(height);
        whiteboardView.setCurrentWidth(width);
        loadBackground();
    }

    public void scrollToFraction(float fraction) {
        // For example, fraction 0.5 with a reported height of 1000 scrolls smoothly to y = 500.
        scrollView.smoothScrollTo(0,  Math.round(fraction * scrollView.getScrollViewHeight()));
    }

    public View getView() {
        return scrollView;
    }

    /**
     * Assigns whiteboardView and contentLayout as a side effect, so the constructor must call it
     * before any other method uses them; fillViewport makes the content at least as tall as the
     * viewport.
     */
    public final BlackboardScrollView createScrollView(Context context) {
        BlackboardScrollView scrollView = new BlackboardScrollView(context);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        scrollView.setFillViewport(true);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setSmoothScrollingEnabled(true);

        whiteboardView = new WhiteboardView(context);
        whiteboardView.onShapeClear();
        whiteboardView.setZoomable(false);
        whiteboardView.setAdjustViewBounds(true);

        contentLayout = new LinearLayout(context);
        scrollView.addView(contentLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(whiteboardView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        return scrollView;
    }
}
