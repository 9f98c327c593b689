/*
 * Adapts the shared floating-chat adapter to this UI. It supplies the text and image row layouts
 * and a themed rounded background for each row, and it caps the list at three messages shown for
 * five seconds each. Tapping any row clears the adapter's own queue and sends true on the router's
 * DisplayChat subject. The base adapter calls these overrides, and the two view holders resolve
 * their views from the inflated layouts.
 */
package com.baijiayun.groupclassui.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.utils.LimitedQueue;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.widgets.chat.FloatChatMessageCommonAdapter;

public class FloatChatMessageAdapter extends FloatChatMessageCommonAdapter {

    private Context context;
    private IRouter router;
    private static final int MAX_CHAT_COUNT = 3;
    private LimitedQueue<IMessageModel> messageModels = new LimitedQueue<>(MAX_CHAT_COUNT);

    public FloatChatMessageAdapter(Context context, IRouter router) {
        super(context, router.getLiveRoom());
        this.context = context;
        this.router = router;
    }

    /**
     * View type codes: onCreateViewHolder builds a text holder for 0 and an image holder for every
     * other value.
     */
    private static final int MESSAGE_TYPE_TEXT = 0;
    private static final int MESSAGE_TYPE_IMAGE = 1;
    /**
     * Holds the 6dp corner radius in pixels; it stays 0 until setItemBackground first runs and is
     * recomputed on each call.
     */
    private int _6dp = 0;

    // Clicking a floating message clears it and opens the full chat panel.
    private void onChatClick(View v) {
        messageModels.clear();
        router.getSubjectByKey(EventKey.DisplayChat).onNext(true);
    }

    /**
     * Builds the base adapter's image holder from the same layout that onCreateViewHolder uses for
     * non-text types.
     */
    @Override
    @NonNull
    public FloatChatMessageCommonAdapter.ImageViewHolder createImageViewHolder(ViewGroup parent) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bjy_group_item_float_chat_image, parent, false));
    }

    @Override
    @NonNull
    public FloatChatMessageCommonAdapter.TextViewHolder createTextViewHolder(ViewGroup parent) {
        return new TextViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bjy_group_item_float_chat_text, parent, false));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only an exact match on MESSAGE_TYPE_TEXT selects the text layout, so any unexpected type
        // still gets an image row instead of failing.
        if (viewType == MESSAGE_TYPE_TEXT) {
            return new TextViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bjy_group_item_float_chat_text, parent, false));
        }
        return new ImageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bjy_group_item_float_chat_image, parent, false));
    }

    /**
     * Looks up its views from itemView on every getter call; the setters do nothing, so callers
     * always get the views from the inflated layout.
     */
    public static class ImageViewHolder extends FloatChatMessageCommonAdapter.ImageViewHolder {
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @NonNull
        @Override
        public ImageView getImageView() {
            return itemView.findViewById(R.id.float_img_msg_iv);
        }
        @NonNull
        @Override
        public TextView getTextView() {
            return itemView.findViewById(R.id.float_chat_user_tv);
        }

        @Override
        public void setImageView(@NonNull ImageView imageView) {

        }

        @Override
        public void setTextView(@NonNull TextView textView) {

        }
    }

    /**
     * The text row's content view is the float_chat_content_tv view in the text layout; setting a
     * view has no effect.
     */
    public static class TextViewHolder extends FloatChatMessageCommonAdapter.TextViewHolder {
        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @NonNull
        @Override
        public TextView getTextView() {
            return itemView.findViewById(R.id.float_chat_content_tv);
        }

        @Override
        public void setTextView(@NonNull TextView textView) {

        }
    }

    /**
     * Converts dp to pixels for this context: a 1dp stroke and 6dp corners, on the theme's window
     * background colour with a fixed stroke colour.
     */
    @Override
    public Drawable setItemBackground() {
        _6dp = DisplayUtils.dip2px(context, 6f);
        return new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .strokeColor(ContextCompat.getColor(context, R.color.bjysc_bg_stroke_10))
                .strokeWidth(DisplayUtils.dip2px(context, 1f))
                .cornerRadius(_6dp).build();
    }

    @Override
    public void setItemViewClickListener(View view) {
        // Each row the base adapter passes in routes taps to onChatClick.
        view.setOnClickListener(this::onChatClick);
    }

    @Override
    public boolean isLineBreakAfterName() {
        // Returning false keeps the sender name and message text on one line.
        return false;
    }

    @Override
    public int maxChatCount() {
        return MAX_CHAT_COUNT;
    }

    @Override
    public int setDisplayTime() {
        // Returns 5 * 1000 = 5000 as the display time the base adapter applies to each floating
        // message.
        return 5 * 1000;
    }

}
