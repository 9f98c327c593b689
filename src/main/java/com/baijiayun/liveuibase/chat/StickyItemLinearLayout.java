/*
 * Builds one pinned-message row entirely in code: a label, a body holding text and an optional
 * picture, a count, and an unpin button, laid out left to right. The host must call initListener
 * before initValue, because initValue renders emoji and reward text only through the listener.
 * After that, setStickyCount and updateLayoutForDetail work together. Each of them ends in
 * updateCount, which decides whether the count shows from three things: the item's index, the
 * detail flag and the stored count.
 */
package com.baijiayun.liveuibase.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.bumptech.glide.Glide;

/**
 * One pinned chat message in the chat panel's pinned area: "Pinned", the sender's name and role,
 * the message (text with its emoji, a reward, or a small picture) and, for those who may, an
 * unpin button. Collapsed, only the first item shows, on one line, with the number pinned;
 * expanded (detail), every item shows in full.
 */
public class StickyItemLinearLayout {

    /**
     * The host supplies every behaviour here: it unpins, reacts to content taps, and turns raw
     * content or a reward into styled text sized for the given TextView.
     */
    public interface StickyItemListener {
        void onCancelSticky();

        void onContentClick();

        SpannableStringBuilder onGetMixText(CharSequence src, TextView textView);

        SpannableStringBuilder onGetRewardText(IMessageModel message, TextView textView);
    }

    /**
     * Position among the pinned items. Only index 0 stays visible when collapsed, and only it can
     * show the pinned count.
     */
    private final int index;
    private final LinearLayout contentView;
    private final TextView contentText;
    private final ImageView contentImage;
    private final TextView countText;
    private final TextView cancelButton;
    private StickyItemListener listener;
    /**
     * Last value given to setStickyCount. It is 0 until then, so the count stays hidden.
     */
    private int stickyCount;

    public StickyItemLinearLayout(Context context, int index) {
        this.index = index;
        // 4dp is converted to pixels once and reused for every padding below.
        int pad = DisplayUtils.dip2px(context, 4);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        contentView.setPadding(pad, pad, pad, pad);

        TextView label = new TextView(context);
        label.setText(R.string.bjy_base_chat_sticky_label);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0xFFFF8F00);
        label.setPadding(pad, 0, pad, 0);
        contentView.addView(label);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(pad, 0, pad, 0);
        contentText = new TextView(context);
        contentText.setTextColor(0xFF222222);
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        body.addView(contentText);
        contentImage = new ImageView(context);
        contentImage.setAdjustViewBounds(true);
        contentImage.setMaxHeight(DisplayUtils.dip2px(context, 48));
        contentImage.setMinimumWidth(DisplayUtils.dip2px(context, 48));
        contentImage.setMinimumHeight(DisplayUtils.dip2px(context, 32));
        contentImage.setBackgroundColor(0xFFBDBDBD);
        body.addView(contentImage);
        // Zero width with weight 1 gives the body whatever width the label, count and button
        // leave. Long text is then cut with an ellipsis instead of pushing the unpin button out of
        // the row.
        contentView.addView(body, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // The listener field is read at click time, so a listener set later by initListener still
        // receives taps.
        body.setOnClickListener(v -> {
            if (listener != null) {
                listener.onContentClick();
            }
        });

        countText = new TextView(context);
        countText.setTextColor(0xFF757575);
        countText.setPadding(pad, 0, pad, 0);
        // Stays hidden until updateCount finds a collapsed first item with more than one pinned.
        countText.setVisibility(View.GONE);
        contentView.addView(countText);

        cancelButton = new TextView(context);
        cancelButton.setText(R.string.live_chat_sticky_cancel);
        cancelButton.setTextColor(0xFFD32F2F);
        cancelButton.setPadding(pad, pad, pad, pad);
        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelSticky();
            }
        });
        contentView.addView(cancelButton);
    }

    /**
     * Returns this for chaining. Call it before initValue, or the text is appended raw, without
     * emoji or reward styling.
     */
    public StickyItemLinearLayout initListener(StickyItemListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the message: its sender (name and role), then its text, reward or picture. */
    public StickyItemLinearLayout initValue(String nameAndRole, IMessageModel message, boolean isImage) {
        // The text always starts with "name: ". For a picture message nothing more is appended,
        // and the picture shows under this prefix.
        SpannableStringBuilder text = new SpannableStringBuilder(nameAndRole).append(": ");
        if (isImage) {
            contentImage.setVisibility(View.VISIBLE);
            // Glide loads the picture from its address asynchronously into the image view.
            Glide.with(contentImage.getContext()).load(message.getUrl()).into(contentImage);
        } else {
            contentImage.setVisibility(View.GONE);
            if (listener != null) {
                // Reward messages go to the reward renderer. All other messages go to the
                // mixed-text renderer, with null content passed as an empty string.
                text.append(message.getMessageType() == LPConstants.MessageType.Reward
                        ? listener.onGetRewardText(message, contentText)
                        : listener.onGetMixText(message.getContent() == null ? "" : message.getContent(), contentText));
            } else {
                // Without a listener the content is appended as plain text.
                text.append(message.getContent());
            }
        }
        contentText.setText(text);
        return this;
    }

    public StickyItemLinearLayout setCancelStickyVisibility(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** How many messages are pinned: shown on the collapsed first item when more than one. */
    public void setStickyCount(int count) {
        stickyCount = count;
        // The count is formatted into the string resource each time it changes.
        countText.setText(contentView.getResources().getString(R.string.bjy_base_chat_sticky_count, count));
        // Visibility is recomputed as for the collapsed state.
        updateCount(false);
    }

    /** Expanded: every item in full; collapsed: the first item alone on one line. */
    public void updateLayoutForDetail(boolean isDetail) {
        // Example: collapsed, item 0 is shown on one line and item 2 is hidden. Expanded, both are
        // shown with no line limit.
        contentView.setVisibility(isDetail || index == 0 ? View.VISIBLE : View.GONE);
        contentText.setMaxLines(isDetail ? Integer.MAX_VALUE : 1);
        updateCount(isDetail);
    }

    private void updateCount(boolean isDetail) {
        // Example: index 0, collapsed, 3 pinned shows the count. With 1 pinned, or while expanded,
        // it is hidden.
        countText.setVisibility(index == 0 && !isDetail && stickyCount > 1 ? View.VISIBLE : View.GONE);
    }

    public View getContentView() {
        return contentView;
    }
}
