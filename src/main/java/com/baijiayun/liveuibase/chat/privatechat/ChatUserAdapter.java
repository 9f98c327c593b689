/*
 * Adapts the user chooser's presenter to a RecyclerView. The adapter keeps no list of its own:
 * counts and users are read from the presenter at bind time. Each row's click hands the bound user
 * and its current position to the click listener.
 */
package com.baijiayun.liveuibase.chat.privatechat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.R;

/** The chooser's rows: each online user's name; a tap hands the user to the click listener. */
public class ChatUserAdapter extends RecyclerView.Adapter<ChatUserAdapter.UserViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, IUserModel user, int position);
    }

    private final Context context;
    /**
     * The only data source. The adapter's rows follow the presenter's filtered list.
     */
    private final ChatUsersContract.Presenter presenter;
    private OnItemClickListener itemClickListener;

    public ChatUserAdapter(Context context, ChatUsersContract.Presenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the layout params come from the row's XML, and attach is false
        // because the RecyclerView adds the row itself.
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.bjy_base_item_chat_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        // The user is captured at bind time and handed over unchanged on click.
        IUserModel user = presenter.getUser(position);
        holder.name.setText(user.getName());
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The position is read at click time, so it reflects moves since binding. It can
                // be RecyclerView.NO_POSITION (-1) if the row is being removed.
                itemClickListener.onItemClick(v, user, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the presenter's list after filtering out the current user, blocked users
        // and non-matching names.
        return presenter.getCount();
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        UserViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.bjy_base_item_chat_user_name);
        }
    }
}
