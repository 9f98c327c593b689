/*
 * init asks the share listener for its share labels, shows them one row of four per page with the
 * paged layout manager, and sizes the page indicator from the same list. A tap forwards the
 * activity and the item's adapter position to the listener, then dismisses. Without a listener the
 * dialog closes right away.
 */
package com.baijiayun.liveshow.ui.toolbox.share;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.databinding.BjlsFragmentShareBinding;
import com.baijiayun.liveshow.ui.view.HorizontalPageLayoutManager;
import com.baijiayun.liveuibase.base.BaseDialogFragment;
import com.baijiayun.liveuibase.listeners.share.LPShareListener;

import java.util.List;

/**
 * The share panel ("More" → share): the places the host app shares to, four a page; a choice goes
 * to the host's listener (LiveShowSDKWithUI.setOnShareClickListener) and closes the panel.
 */
public final class ShareDialogFragment extends BaseDialogFragment {

    private static final int COLUMNS = 4;
    private final LPShareListener shareListener;

    /**
     * Used when the system recreates the fragment, leaving the listener null.
     */
    public ShareDialogFragment() {
        this(null);
    }

    public ShareDialogFragment(LPShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bjls_fragment_share;
    }

    @Override
    public void init(Bundle savedInstanceState, Bundle arguments) {
        if (shareListener == null) {
            dismissAllowingStateLoss();
            return;
        }
        hideTitleBar();
        // bind rather than inflate, because the layout from getLayoutId is already in contentView.
        BjlsFragmentShareBinding binding = BjlsFragmentShareBinding.bind(contentView);
        // This one list reference feeds the labels, the item count and the page count.
        List<String> shareList = shareListener.getShareList();
        binding.recyclerView.setLayoutManager(new HorizontalPageLayoutManager(1, COLUMNS));
        binding.recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView item = new TextView(parent.getContext());
                // MATCH_PARENT both ways lets the item fill the cell the layout manager measures
                // it into.
                item.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.MATCH_PARENT));
                item.setGravity(Gravity.CENTER);
                item.setTextColor(0xFF222222);
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(shareList.get(position));
                holder.itemView.setOnClickListener(v -> {
                    // The adapter position is read at tap time, so the index matches the item even
                    // if the holder was rebound.
                    shareListener.onShareClicked(requireActivity(), holder.getAdapterPosition());
                    dismissAllowingStateLoss();
                });
            }

            @Override
            public int getItemCount() {
                return shareList.size();
            }
        });
        // Ceiling division: 5 targets give (5 + 3) / 4 = 2 pages.
        binding.recyclerViewIndicator.setPageCount((shareList.size() + COLUMNS - 1) / COLUMNS);
    }

    @Override
    public void setWindowParams(@NonNull WindowManager.LayoutParams windowParams) {
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.BOTTOM;
    }
}
