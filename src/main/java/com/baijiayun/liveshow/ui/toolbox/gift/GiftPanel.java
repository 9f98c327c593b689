/*
 * Inflates the gift layout into the given container and lists the gifts in a paged grid. An item
 * tap calls choose, which records the gift, fills the preview row, enables send and rebinds every
 * item so only the chosen one shows its mark. The scroll listener turns the accumulated horizontal
 * scroll into the indicator's page. Send stays disabled until a gift is chosen, so the listener
 * always gets the gift picked last.
 */
package com.baijiayun.liveshow.ui.toolbox.gift;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.liveshow.ui.databinding.BjlsFragmentGiftBinding;
import com.baijiayun.liveshow.ui.databinding.BjlsItemGiftBinding;
import com.baijiayun.liveshow.ui.view.HorizontalPageLayoutManager;

import java.util.List;

/**
 * The gift panel the gift button opens: the host's gifts (LiveShowSDKWithUI.addGiftItems) in
 * pages of ROWS x COLUMNS with the page indicator under them; a tap chooses a gift, send hands the
 * chosen one to the listener.
 */
public class GiftPanel {
    private static final int ROWS = 2;
    private static final int COLUMNS = 4;

    public interface OnSendListener {
        void onSend(View view, LPLiveGiftModel gift);
    }

    private final BjlsFragmentGiftBinding binding;
    private final List<LPLiveGiftModel> gifts;
    @Nullable
    private LPLiveGiftModel chosen;
    private int scrolled;

    public GiftPanel(ViewGroup container, List<LPLiveGiftModel> gifts, OnSendListener listener) {
        this.gifts = gifts;
        binding = BjlsFragmentGiftBinding.inflate(LayoutInflater.from(container.getContext()), container, true);
        binding.recyclerView.setLayoutManager(new HorizontalPageLayoutManager(ROWS, COLUMNS));
        binding.recyclerView.setAdapter(new GiftAdapter());
        // Ceiling division: 9 gifts at 8 per page give (9 + 7) / 8 = 2 pages; an empty list gives
        // 0.
        binding.recyclerViewIndicator.setPageCount((gifts.size() + ROWS * COLUMNS - 1) / (ROWS * COLUMNS));
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dx is signed, so scrolling back lowers the total.
                scrolled += dx;
                // Dividing by the list width and rounding gives the nearest page, e.g. 1500 px
                // scrolled on a 1000 px list rounds 1.5 to index 2; Math.max keeps an unmeasured
                // width of 0 from dividing by zero.
                binding.recyclerViewIndicator.setCurrentPage(Math.round(scrolled / (float) Math.max(1, recyclerView.getWidth())));
            }
        });
        binding.tvSendGift.setEnabled(false);
        binding.tvSendGift.setOnClickListener(v -> listener.onSend(v, chosen));
    }

    public BjlsFragmentGiftBinding getBinding() {
        return binding;
    }

    private void choose(LPLiveGiftModel gift) {
        chosen = gift;
        binding.ivChooseGift.setVisibility(View.VISIBLE);
        if (gift.getImgResId() != 0) {
            binding.ivChooseGift.setImageResource(gift.getImgResId());
        }
        binding.tvChooseGift.setText(gift.getName());
        binding.tvChooseTip.setVisibility(View.GONE);
        binding.tvSendGift.setEnabled(true);
        // A full rebind is needed because the previously chosen item's mark must be cleared as
        // well as the new one set.
        binding.recyclerView.getAdapter().notifyDataSetChanged();
    }

    private class GiftAdapter extends RecyclerView.Adapter<GiftHolder> {
        @NonNull
        @Override
        public GiftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GiftHolder(BjlsItemGiftBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GiftHolder holder, int position) {
            LPLiveGiftModel gift = gifts.get(position);
            if (gift.getImgResId() != 0) {
                holder.item.ivGift.setImageResource(gift.getImgResId());
            }
            holder.item.tvGiftPrice.setText(gift.getName());
            // The chosen gift is marked.
            holder.item.ivSticky.setVisibility(gift == chosen ? View.VISIBLE : View.INVISIBLE);
            // Rebinding replaces the listener, so a recycled holder always chooses the gift now at
            // its position.
            holder.itemView.setOnClickListener(v -> choose(gift));
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    }

    private static class GiftHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so binds reach the item's views without lookups.
         */
        final BjlsItemGiftBinding item;

        GiftHolder(BjlsItemGiftBinding item) {
            super(item.getRoot());
            this.item = item;
        }
    }
}
