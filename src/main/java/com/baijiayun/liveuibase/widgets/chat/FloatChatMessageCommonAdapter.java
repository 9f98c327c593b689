/*
 * Keeps a short list of the room's newest chat messages for a floating overlay. The constructor
 * subscribes to the room's received messages on the main thread, and each one goes through
 * addMessage. addMessage appends the message, drops the oldest ones while the list is longer than
 * maxChatCount(), and posts a timed removal setDisplayTime() ms later on a main-looper handler, so
 * both paths change the list on the main thread. Binding picks a picture or text row by message
 * type, and subclasses supply the holders, the background, the limits and the tap behaviour.
 * destroy() must be called to end the subscription and drop the pending removals.
 */
package com.baijiayun.liveuibase.widgets.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The floating chat over a room screen: the room's newest messages, at most maxChatCount() at
 * once, each shown for setDisplayTime() ms. Text rows read "name: text" (or the name on its own
 * line), picture rows the name and the picture. Subclasses give the rows' views and background.
 */
public abstract class FloatChatMessageCommonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_IMAGE = 1;

    private final Context context;
    /**
     * Oldest message first; the row position is the index here, so new messages show at the end.
     */
    private final List<IMessageModel> messages = new ArrayList<>();
    /**
     * Bound to the main looper so the timed removals run on the same thread as the subscription's
     * addMessage calls.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held only so destroy() can end the subscription; until then the room's stream keeps a
     * reference to this adapter.
     */
    private final Disposable disposable;

    public FloatChatMessageCommonAdapter(@NonNull Context context, @NonNull LiveRoom liveRoom) {
        this.context = context;
        disposable = liveRoom.getChatVM().getObservableOfReceiveMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addMessage);
    }

    public Context getContext() {
        return context;
    }

    /** Whether the sender's name stands on a line of its own. */
    public boolean isLineBreakAfterName() {
        // Default false gives "name: text" on one line; a subclass returning true gives "name" and
        // the text on the next line.
        return false;
    }

    /** How long (ms) a message stays. */
    public abstract int setDisplayTime();

    /** How many messages show at once. */
    public abstract int maxChatCount();

    /** Each row's background. */
    public abstract Drawable setItemBackground();

    @NonNull
    public abstract ImageViewHolder createImageViewHolder(@NonNull ViewGroup parent);

    @NonNull
    public abstract TextViewHolder createTextViewHolder(@NonNull ViewGroup parent);

    /** What a tap on a row does (nothing by default). */
    public void setItemViewClickListener(View view) {
    }

    /** Shows a message for the display time; the oldest leaves when too many show. */
    public void addMessage(IMessageModel message) {
        messages.add(message);
        // A while loop rather than a single remove, so a smaller maxChatCount() trims the list in
        // one call. For example, with a limit of 3 and three messages showing, a fourth one pushes
        // out the first.
        while (messages.size() > maxChatCount()) {
            messages.remove(0);
        }
        notifyDataSetChanged();
        // Every message gets its own timer, so each one leaves setDisplayTime() ms after it
        // arrived, whatever arrives after it.
        handler.postDelayed(() -> {
            // remove returns false when the message was already pushed out by the count limit, so
            // no extra redraw happens for it.
            if (messages.remove(message)) {
                notifyDataSetChanged();
            }
        }, setDisplayTime());
    }

    /** Stops listening to the room. */
    public void destroy() {
        disposable.dispose();
        // Passing null removes every pending removal posted by addMessage, so no timer touches the
        // list after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only image messages get the picture row; every other message type is shown as text.
        return messages.get(position).getMessageType() == LPConstants.MessageType.Image ? TYPE_IMAGE : TYPE_TEXT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than TYPE_TEXT gets a picture holder, matching the two values
        // getItemViewType returns.
        return viewType == TYPE_TEXT ? createTextViewHolder(parent) : createImageViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IMessageModel message = messages.get(position);
        // A message with no sender shows an empty name rather than failing.
        String name = message.getFrom() == null ? "" : message.getFrom().getName();
        // The background and the tap handler are set again on every bind because holders are
        // reused across messages.
        holder.itemView.setBackground(setItemBackground());
        setItemViewClickListener(holder.itemView);
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).getTextView().setText(name);
            // Glide loads the picture by the message URL into the row's image view, using the
            // adapter's context.
            Glide.with(context).load(message.getUrl()).into(((ImageViewHolder) holder).getImageView());
        } else if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).getTextView().setText(name + (isLineBreakAfterName() ? "\n" : ": ") + message.getContent());
        }
    }

    /** A picture row: the sender's name and the picture. */
    public abstract static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @NonNull
        public abstract ImageView getImageView();

        public abstract void setImageView(@NonNull ImageView imageView);

        @NonNull
        public abstract TextView getTextView();

        public abstract void setTextView(@NonNull TextView textView);
    }

    /** A text row. */
    public abstract static class TextViewHolder extends RecyclerView.ViewHolder {
        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @NonNull
        public abstract TextView getTextView();

        public abstract void setTextView(@NonNull TextView textView);
    }
}
