/*
 * RecyclerView adapter for the blocked-user list that keeps no data of its own: getItemCount and
 * onBindViewHolder read from the presenter each time, so the owning fragment refreshes it by
 * calling notifyDataSetChanged. Each row shows a name, and its remove icon asks the presenter to
 * unblock that user.
 */
package com.baijiayun.groupclassui.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.models.LPUserModel;

public class BlockListRecyclerViewAdapter extends RecyclerView.Adapter<BlockListRecyclerViewAdapter.ViewHolder> {
    private OnlineUserPresenter presenter;
    private IUserContract listener;

    public BlockListRecyclerViewAdapter(OnlineUserPresenter presenter, IUserContract listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    /**
     * Unblocks the user by number through the presenter; the adapter makes no change to its own
     * rows here.
     */
    private void onRemoveBlockClick(LPUserModel user, View v) {
        presenter.removeBlockList(user.number);
    }


    @Override
    public int getItemCount() {
        return presenter.getBlockedUserListCount();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The presenter's item at this position is assumed to be an LPUserModel.
        LPUserModel model = (LPUserModel) presenter.getBlockList(position);
        holder.userNameTv.setText(model.getName());
        holder.ivRemoveBlocklist.setOnClickListener(v -> onRemoveBlockClick(model, v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bjysc_item_kickout_user, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView userNameTv;
        public ImageView ivRemoveBlocklist;

        public ViewHolder(View itemView) {
            super(itemView);
            userNameTv = itemView.findViewById(R.id.tv_user_name);
            ivRemoveBlocklist = itemView.findViewById(R.id.iv_remove_blocklist);
            // The remove icon is made visible on every row as the holder is built.
            ivRemoveBlocklist.setVisibility(View.VISIBLE);
        }


    }
}
