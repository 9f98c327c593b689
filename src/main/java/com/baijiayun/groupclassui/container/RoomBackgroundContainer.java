/*
 * Paints the room background behind the other layers. setBgUrl lazily creates one ImageView and
 * fills it with either the theme's room background colour or an image loaded from a URL. It then
 * adds that view to this frame at full size. The router is used only to ask whether the room uses
 * the default whiteboard.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class RoomBackgroundContainer extends FrameLayout{

    /**
     * Created on the first setBgUrl call and reused on later calls.
     */
    private ImageView ivBg;

    public RoomBackgroundContainer(@NonNull Context context) {
        this(context, null);
    }

    public RoomBackgroundContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomBackgroundContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public RoomBackgroundContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * router must be non-null and have a live room, because getLiveRoom is dereferenced directly.
     */
    public void setBgUrl(IRouter router, String bgUrl) {
        if (ivBg == null) {
            ivBg = new ImageView(getContext());
        }
        // A default whiteboard room, or a null or empty URL, shows a solid colour drawable taken
        // from the theme attribute base_theme_room_bg_color. Any other case loads the URL.
        if (router.getLiveRoom().isDefaultWhiteBoard() || TextUtils.isEmpty(bgUrl)) {
            ColorDrawable drawable = new ColorDrawable(ThemeDataUtil.getColorFromThemeConfigByAttrId(
                    getContext(),
                    R.attr.base_theme_room_bg_color
            ));
            ivBg.setImageDrawable(drawable);
        } else {
            ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image is centre-cropped to fill the view. Glide is given the application
            // context, so the request follows the application's lifecycle rather than this view's.
            Glide.with(getContext().getApplicationContext()).load(bgUrl).into(ivBg);
        }
        // The image view is added with MATCH_PARENT in both directions, so it covers the entire
        // container.
        addView(ivBg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
