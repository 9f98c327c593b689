/*
 * Gives every banner page the same layout and binds an item by loading imageUrl's result into the
 * page image with Glide. An item that yields no address leaves the image as it is.
 */
package com.dranevia.manager;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dranevia.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import java.util.Map;

/**
 * The banner's pages: each item of the JS "data" list (a JSON object) shows its image, the first
 * of its values that is a web address, over a placeholder.
 */
public class BannerImageAdapter extends BaseBannerAdapter<Object> {
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.app_item_banner;
    }

    @Override
    protected void bindData(BaseViewHolder<Object> holder, Object data, int position, int pageSize) {
        ImageView image = holder.findView(R.id.banner_image);
        String url = imageUrl(data);
        if (url != null) {
            Glide.with(image).load(url).placeholder(R.drawable.app_banner_placeholder).into(image);
        }
    }

    static String imageUrl(Object data) {
        if (data instanceof Map) {
            for (Object value : ((Map<?, ?>) data).values()) {
                if (value instanceof String && ((String) value).matches("(?i)^https?://.*")) {
                    return (String) value;
                }
            }
        } else if (data instanceof String) {
            return (String) data;
        }
        return null;
    }
}
