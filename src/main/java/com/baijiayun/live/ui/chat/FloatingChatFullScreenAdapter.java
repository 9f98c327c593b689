/*
 * Shows chat messages in a floating list for full-screen mode by handing fixed settings to the
 * common base adapter: the sender name sits on its own line, the display time is 5000, at most 3
 * messages are kept, and each row gets a set background. It also builds image and text rows from
 * their own item layouts, and each row holder finds its views by id in that row.
 */
package com.baijiayun.live.ui.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.live.ui.R;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.widgets.chat.FloatChatMessageCommonAdapter;

import androidx.annotation.NonNull;

import java.util.Objects;

import androidx.core.content.res.ResourcesCompat;

public class FloatingChatFullScreenAdapter extends
    FloatChatMessageCommonAdapter{
  private Context context;
  private LiveRoom liveRoom;

  public FloatingChatFullScreenAdapter(@NonNull Context context, @NonNull LiveRoom liveRoom) {
    super(context, liveRoom);
    this.context = context;
    this.liveRoom = liveRoom;
  }

  @Override
  public boolean isLineBreakAfterName() {
    return true;
  }

  @Override
  public int setDisplayTime() {
    return 5000;
  }

  @Override
  public int maxChatCount() {
    return 3;
  }

  @Override
  public Drawable setItemBackground() {
    // getDrawable may return null when the resource cannot be loaded, so requireNonNull fails here
    // with a NullPointerException rather than later when the base adapter uses the drawable.
    Drawable drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bjy_bg_item_ppt_floating_recycler, null);
    Objects.requireNonNull(drawable);
    return drawable;
  }

  @NonNull
  @Override
  public ImageViewHolder createImageViewHolder(@NonNull ViewGroup parent) {
    // The parent is passed only to build layout params, and false leaves the new row unattached so
    // the list can add it itself; the image and text rows use separate layouts.
    return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.bjy_item_iv_ppt_floating_recycler, parent, false));
  }

  @NonNull
  @Override
  public TextViewHolder createTextViewHolder(@NonNull ViewGroup parent) {
    return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.bjy_item_tv_ppt_floating_recycler, parent, false));
  }

  public static class ImageViewHolder extends FloatChatMessageCommonAdapter.ImageViewHolder {

    public ImageViewHolder(@NonNull View itemView) {
      super(itemView);
    }

    @Override
    @NonNull
    public ImageView getImageView() {
      // Each call repeats findViewById without caching, so the inflated row must contain
      // float_img_msg_iv, or this returns null despite the @NonNull mark.
      return itemView.findViewById(R.id.float_img_msg_iv);
    }

    @Override
    public void setImageView(@NonNull ImageView imageView) {

    }

    @Override
    @NonNull
    public TextView getTextView() {
      // Image rows still carry a text view, float_chat_user_tv, found in the same row.
      return itemView.findViewById(R.id.float_chat_user_tv);
    }

    @Override
    public void setTextView(@NonNull TextView textView) {

    }
  }

  public static class TextViewHolder extends FloatChatMessageCommonAdapter.TextViewHolder {

    public TextViewHolder(@NonNull View itemView) {
      super(itemView);
    }

    @Override
    @NonNull
    public TextView getTextView() {
      // The text row exposes only float_chat_content_tv, looked up again on each call.
      return itemView.findViewById(R.id.float_chat_content_tv);
    }

    @Override
    public void setTextView(@NonNull TextView textView) {

    }
  }
}
