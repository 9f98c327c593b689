/*
 * Shows a hideable list of outline entries for playback. Entries of type 0 are document headers,
 * and other types are pages with text, a time and a thumbnail. One custom event replaces the whole
 * list, and another, carrying a document id and a millisecond offset, moves the highlight to the
 * matching page. Tapping a page schedules a debounced seek in whole seconds and then highlights
 * that page. Both highlight paths share lastIndex so they can clear the old highlight when setting
 * a new one, and menu events show, hide or toggle the container, attaching the adapter on first
 * show.
 */
package com.baijiayun.videoplayer.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.util.DisplayUtils;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomOutlineComponent extends BaseComponent {

    private RecyclerView rvPPTContainer;
    private RelativeLayout rlPPTRvContainer;
    /**
     * Replaced as a whole by the outline-data event; the adapter reads this field directly, so any
     * swap must be followed by a notify to keep positions valid.
     */
    private List<RoomOutlineBean> roomOutlineBeanList = new ArrayList<>();
    private PPTListAdapter pptListAdapter;
    /**
     * Pending seek target in seconds; -1 means no page has been tapped yet, and dispatchSeek then
     * does nothing.
     */
    private int mSeekProgress = -1;
    /**
     * Position of the currently highlighted page in roomOutlineBeanList, or -1 when no page is
     * tracked.
     */
    private int lastIndex = -1;


    @RequiresApi(api = Build.VERSION_CODES.M)
    public RoomOutlineComponent(Context context) {
        super(context);
        initView();
        initAdapter();
    }

    // 延时派发 seek 请求
    private Runnable mSeekEventRunnable = () -> dispatchSeek();

    /**
     * Sends the last tapped offset as a seek request under "int_data"; it runs only from
     * mSeekEventRunnable, so several taps within 300 ms produce one seek to the last tapped page.
     */
    private void dispatchSeek() {
        if (mSeekProgress < 0) return;
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_data", mSeekProgress);
        requestSeek(bundle);
    }

    private void initAdapter() {
        pptListAdapter = new PPTListAdapter(getContext());
    }

    private void initView() {
        rvPPTContainer = findViewById(R.id.bjplayer_rv_ppt_room_out_line);
        rlPPTRvContainer = findViewById(R.id.bjplayer_rl_room_outline_container);
        rvPPTContainer.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onComponentEvent(int eventCode, Bundle bundle) {
        super.onComponentEvent(eventCode, bundle);
        switch (eventCode) {
            // 菜单切换请求
            case -80023:
                int subCode = bundle.getInt("req_toggle_menu", -1);
                switch (subCode) {
                    case -80030:
                        // Shows the panel if it is hidden or if the adapter has not been attached
                        // yet, otherwise hides it; the first toggle therefore always shows it,
                        // even when the layout starts visible.
                        rlPPTRvContainer.setVisibility(rlPPTRvContainer.getVisibility() == View.GONE || rvPPTContainer.getAdapter() != pptListAdapter ? View.VISIBLE : View.GONE);
                        if (rlPPTRvContainer.getVisibility() == View.VISIBLE) {
                            // The adapter is attached lazily here, and setting it again on each
                            // show rebinds every row.
                            rvPPTContainer.setAdapter(pptListAdapter);
                        }
                        break;
                    // Hides the panel whatever its current state.
                    case -80027:
                        rlPPTRvContainer.setVisibility(View.GONE);
                }
                break;
            // This case falls through to default, which only breaks.
            case -80034:
                rlPPTRvContainer.setVisibility(View.GONE);
            default:
                break;
        }
    }

    @Override
    public View onCreateComponentView(Context context) {
        return View.inflate(context, R.layout.bjy_pb_layout_room_outline_component, null);
    }

    @Override
    public void onCustomEvent(int eventCode, Bundle data) {
        super.onCustomEvent(eventCode, data);
        if (eventCode == -80029) {
            roomOutlineBeanList = (List<RoomOutlineBean>) data.getSerializable("room_outline_data");
            // Positions from the old list mean nothing in the new one, so the highlight tracker
            // starts over.
            lastIndex = -1;
            if (pptListAdapter != null) {
                pptListAdapter.notifyDataSetChanged();
            }
        } else if (eventCode == -80031) {
            String docId = data.getString("doc_id");
            int offset_timestamp_ms = data.getInt("offset_timestamp_ms");
            boolean isMatched = false;
            // Header entries (type 0) are skipped; a page matches when it has the same document id
            // and its offset is within 1000 ms of the event's, e.g. a page at 65000 ms matches
            // 65800 (gap 800) but not 66200 (gap 1200).
            for (int i = 0; i < roomOutlineBeanList.size(); i++) {
                if (roomOutlineBeanList.get(i).getType() == 0) {
                    continue;
                }
                if (TextUtils.equals(roomOutlineBeanList.get(i).getDocId(), docId)) {
                    // The lastIndex check stops an already highlighted page from being reselected
                    // and renotified on every repeat; if several pages match, each takes the
                    // highlight in turn and the last match keeps it.
                    if (Math.abs(roomOutlineBeanList.get(i).getOffsetTimeStampMs() - offset_timestamp_ms) < 1000 && lastIndex != i) {
                        isMatched = true;
                        roomOutlineBeanList.get(i).setSelected(true);
                        pptListAdapter.notifyItemChanged(i);
                        if (lastIndex != -1) {
                            roomOutlineBeanList.get(lastIndex).setSelected(false);
                            pptListAdapter.notifyItemChanged(lastIndex);
                        }
                        lastIndex = i;
                    }
                }
            }
            // With no match, the highlight stays while the event names the same document, and is
            // cleared only when it names a different one.
            if (!isMatched && lastIndex != -1 && !roomOutlineBeanList.get(lastIndex).getDocId().equals(docId)) {
                roomOutlineBeanList.get(lastIndex).setSelected(false);
                pptListAdapter.notifyItemChanged(lastIndex);
                lastIndex = -1;
            }

        }
    }

    @Override
    public void setKey() {
        key = "room_outline_component";
    }

    public class PPTListAdapter extends RecyclerView.Adapter<PPTListAdapter.PPTListViewHolder> {
        public Context context;

        public PPTListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            // The bean's type doubles as the view type, so onCreateViewHolder inflates the header
            // layout for 0 and the page layout for any other value.
            return roomOutlineBeanList.get(position).getType();
        }

        @Override
        public int getItemCount() {
            return roomOutlineBeanList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull PPTListViewHolder holder, int position) {
            if (roomOutlineBeanList.get(position).getType() == 0) {
                holder.tvPPTName.setText(roomOutlineBeanList.get(position).getDocName());
            } else {
                holder.tvPageText.setText(roomOutlineBeanList.get(position).getText());
                // Uses the millisecond offset when it is positive and falls back to the
                // second-based offset otherwise.
                holder.tvPageTime.setText(roomOutlineBeanList.get(position).getOffsetTimeStampMs() > 0 ? VideoPlayerUtils.formatDurationMs(roomOutlineBeanList.get(position).getOffsetTimeStampMs()) : VideoPlayerUtils.formatDuration(roomOutlineBeanList.get(position).getOffsetTimeStamp()));
                if (roomOutlineBeanList.get(position).isSelected()) {
                    holder.container.setBackgroundResource(R.drawable.bg_ppt_catalogue_item_selected);
                } else {
                    holder.container.setBackgroundResource(R.drawable.bg_ppt_catalogue_item_normal);
                }
                holder.tvPageText.setTextColor(context.getResources().getColor(R.color.live_white));
                holder.tvPageTime.setTextColor(context.getResources().getColor(R.color.live_white));
                // 因为item是异步加载图片，由于RecycleView复用机制，某一个Item可能会错误显示了正在加载的图片
                // 所以使用 setTag 防止 Item 被复用错位
                holder.ivPage.setTag(roomOutlineBeanList.get(position).hashCode());
                // The placeholder stays visible until a bitmap arrives; a pending or failed load
                // leaves it showing.
                holder.placeHolder.setVisibility(View.VISIBLE);
                holder.ivPage.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(roomOutlineBeanList.get(position).getPageUrl())) {
                    // Loads a 10% size thumbnail first, then the full page, both with 12 dp
                    // rounded corners; every delivery goes through the tag check below.
                    Glide.with(context).asBitmap()
                            .load(roomOutlineBeanList.get(position).getPageUrl())
                            .thumbnail(0.1f)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dip2px(context, 12))))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // Compares the tag the holder carries now with the hash of the
                                    // bean at the position captured at bind time, so a bitmap for
                                    // a row since rebound to another bean is dropped.
                                    if (holder.ivPage.getTag().equals(roomOutlineBeanList.get(position).hashCode())) {
                                        holder.placeHolder.setVisibility(View.GONE);
                                        holder.ivPage.setVisibility(View.VISIBLE);
                                        holder.ivPage.setImageBitmap(resource);
                                    }
                                }
                            });
                } else {
                    // Without a page URL, both the image and the placeholder are hidden.
                    holder.placeHolder.setVisibility(View.GONE);
                    holder.ivPage.setVisibility(View.GONE);
                }

                // Only page rows get a click listener; header rows cannot be tapped.
                holder.itemView.setOnClickListener(view -> onItemClick(position, view));
            }
        }

        @Override
        public PPTListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = viewType == 0 ? LayoutInflater.from(context)
                    .inflate(R.layout.bjy_pb_player_item_ppt_room_outline, parent, false) : LayoutInflater.from(context)
                    .inflate(R.layout.bjy_pb_player_item_room_outline_text, parent, false);
            return new PPTListViewHolder(view);
        }

        private void onItemClick(int position, View view) {
            // Converts the page offset to whole seconds, rounding up, e.g. 12345 ms becomes 13 and
            // 12000 ms stays 12.
            mSeekProgress = (int) Math.ceil(roomOutlineBeanList.get(position).getOffsetTimeStampMs() / 1000.0d);
            // Removing the pending runnable before reposting it debounces rapid taps into a single
            // seek 300 ms after the last one.
            rlPPTRvContainer.removeCallbacks(mSeekEventRunnable);
            rlPPTRvContainer.postDelayed(mSeekEventRunnable, 300);
            // This post is never cancelled, so every tap highlights its own page 400 ms later,
            // after the seek has been dispatched.
            rlPPTRvContainer.postDelayed(()->selectItem(position), 400);

        }

        /**
         * Moves the highlight to position and clears the previous one, doing nothing when that
         * page is already highlighted.
         */
        private void selectItem(int position) {
            if (lastIndex != position) {
                roomOutlineBeanList.get(position).setSelected(true);
                pptListAdapter.notifyItemChanged(position);
                if (lastIndex != -1) {
                    roomOutlineBeanList.get(lastIndex).setSelected(false);
                    pptListAdapter.notifyItemChanged(lastIndex);
                }
                lastIndex = position;
            }
        }

        /**
         * One holder type serves both layouts; fields for views missing from the inflated layout
         * are null, and binding touches only the name on header rows and only the page views on
         * other rows.
         */
        public class PPTListViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout container;
            public TextView tvPPTName;
            public TextView tvPageText;
            public TextView tvPageTime;
            public ImageView ivPage;
            public LinearLayout placeHolder;

            public PPTListViewHolder(View itemView) {
                super(itemView);
                tvPPTName = itemView.findViewById(R.id.bjplayer_tv_ppt_name);
                tvPageText = itemView.findViewById(R.id.bjplayer_tv_ppt_room_outline_name);
                tvPageTime = itemView.findViewById(R.id.bjplayer_tv_ppt_room_outline_time);
                container  = itemView.findViewById(R.id.bjplayer_ppt_room_out_line_item_container);
                ivPage = itemView.findViewById(R.id.bjplayer_iv_ppt_room_outline_page);
                placeHolder = itemView.findViewById(R.id.bjplayer_ppt_place_holder);
            }
        }
    }

}
