/*
 * A layer whose own content is a music-play icon pinned to its top end corner, switched between
 * VISIBLE and GONE by showMusicPlayIcon and hideMusicPlayIcon.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.baijiayun.groupclassui.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;

public class VideoLayer extends BaseLayer {

    private ImageView imgMusicPlay;

    public VideoLayer(@NonNull Context context) {
        super(context);
    }

    public VideoLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void init() {
        super.init();
        // The icon is built in init, so show and hide need init to have run first; it is inset 4
        // dp from the top and end edges.
        imgMusicPlay = new ImageView(getContext());
        imgMusicPlay.setImageResource(R.drawable.ic_music_play);
        FrameLayout.LayoutParams musicLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        musicLayoutParams.gravity = Gravity.END;
        musicLayoutParams.topMargin = DisplayUtils.dip2px(getContext(), 4);
        musicLayoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 4);
        addView(imgMusicPlay, musicLayoutParams);

        // Starts hidden, and GONE also keeps it out of layout.
        hideMusicPlayIcon();
    }

    public void showMusicPlayIcon() {
        imgMusicPlay.setVisibility(VISIBLE);
    }

    public void hideMusicPlayIcon() {
        imgMusicPlay.setVisibility(GONE);
    }
}
