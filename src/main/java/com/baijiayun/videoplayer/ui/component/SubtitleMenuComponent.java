/*
 * Shows a hideable menu with a switch that turns subtitles on or off and a list of the video's
 * subtitle tracks, which is read from the state getter on every access. selectedPosition holds
 * both pieces of state: its magnitude is the 1-based index of the chosen track and its sign
 * follows the switch. Flipping the switch sends the new on/off state as a component event, and
 * tapping a track sends that track's URL. When the player reaches the prepared state, the adapter
 * is created or refreshed and the track flagged as default becomes the selection. Menu-toggle
 * requests, single taps and a portrait custom event show or hide the view.
 */
package com.baijiayun.videoplayer.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.videoplayer.bean.SubtitleItem;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.ui.listener.OnTouchGestureListener;

import java.util.List;

public class SubtitleMenuComponent extends BaseComponent implements OnTouchGestureListener {

  private Switch subtitleSwitch;
  private RecyclerView recyclerView;
  private SubtitleAdapter subtitleAdapter;
  /**
   * Positive means subtitles on and negative means off; 0 highlights no row, because the computed
   * row would be -1.
   */
  private int selectedPosition = 0; //1、2、3... 没有选中是-1,-2...

  public SubtitleMenuComponent(Context context) {
    super(context);
    initView();
  }

  private void initView() {
    subtitleSwitch = findViewById(R.id.subtitle_switch);
    recyclerView = findViewById(R.id.subtitle_list_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    subtitleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onSubtitleSwitchChanged(buttonView, isChecked));
  }

  @Override
  public void onComponentEvent(int eventCode, Bundle data) {
    super.onComponentEvent(eventCode, data);
    switch (eventCode) {
      // 字幕菜单切换请求
      case -80020:
        try {
          // Shows the menu only when the request asks for it and the menu is hidden; every other
          // combination hides it, so a second request closes it.
          getView().setVisibility(data.getBoolean("req_toggle_subtitle") && getView().getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      // Falls through to default, which only breaks.
      case -80034:
        getView().setVisibility(View.GONE);
      default:
        break;
    }
  }

  @Override
  public View onCreateComponentView(Context context) {
    return View.inflate(context, R.layout.bjy_pb_layout_subtitle_menu_component, null);
  }

  @Override
  public void onCustomEvent(int eventCode, Bundle data) {
    super.onCustomEvent(eventCode, data);
    // Event -80006 hides the menu only outside landscape; in landscape the view is left as it is.
    if (eventCode == -80006 && !isLandscape) {
      getView().setVisibility(View.GONE);
    }
  }

  private void onSubtitleSwitchChanged(CompoundButton buttonView, boolean isChecked) {
    notifyComponentEvent(-80021, BundlePool.obtain(isChecked));

    // Flips the sign and keeps the track, e.g. 2 becomes -2 when turned off and 2 again when
    // turned on; 0 stays 0.
    selectedPosition = (isChecked ? 1 : -1) * Math.abs(selectedPosition);
    if (subtitleAdapter != null) {
      subtitleAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onDown(MotionEvent event) {

  }

  @Override
  public void onSingleTapUp(MotionEvent event) {
    // Any single tap that reaches this listener closes an open menu.
    if (getView().getVisibility() == View.VISIBLE) {
      getView().setVisibility(View.GONE);
    }
  }

  @Override
  public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

  }

  @Override
  public void onDoubleTap(MotionEvent event) {

  }

  @Override
  public void onEndGesture() {

  }

  @Override
  public void onPlayerEvent(int eventCode, Bundle bundle) {
    switch (eventCode) {
      // 播放器状态变化
      case -99031:
        PlayerStatus status = (PlayerStatus) bundle.getSerializable("serializable_data");
        if (status == PlayerStatus.STATE_PREPARED) {
          // The adapter is created on the first prepared state and only refreshed on later ones.
          if (subtitleAdapter == null) {
            subtitleAdapter = new SubtitleAdapter();
            recyclerView.setAdapter(subtitleAdapter);
          } else {
            subtitleAdapter.notifyDataSetChanged();
          }
          List<SubtitleItem> subtitleItems = getStateGetter().getVideoInfo().getSubtitleItemList();
          if (subtitleItems == null) {
            return;
          }
          // The first track marked default becomes the selection as a positive 1-based value,
          // whatever the switch state; if no track is marked, the previous value stays.
          for (int i = 0; i < subtitleItems.size(); i++) {
            if (subtitleItems.get(i).isDefault) {
              selectedPosition = i + 1;
              return;
            }
          }
          return;
        }
        break;
    }
  }

  @Override
  public void setKey() {
    key = "subtitle_menu_component";
  }

  public class SubtitleAdapter extends RecyclerView.Adapter<SubtitleAdapter.SubtitleViewHolder> {

    private SubtitleAdapter() {
    }

    @Override
    public int getItemCount() {
      // Reads the list from the state getter on every call, so the adapter keeps no copy to sync,
      // and a null list shows no rows.
      List<SubtitleItem> items = getStateGetter().getVideoInfo().getSubtitleItemList();
      return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SubtitleViewHolder holder, int position) {
      List<SubtitleItem> items = getStateGetter().getVideoInfo().getSubtitleItemList();
      SubtitleItem item = items.get(position);
      holder.checkedTextView.setText(item.name);
      // selectedPosition is 1-based and signed, so its absolute value minus one gives the row,
      // e.g. -3 still marks row 2 while subtitles are off.
      if (Math.abs(selectedPosition) - 1 == position) {
        holder.checkedTextView.setTextColor(getContext().getResources().getColor(R.color.live_white));
        holder.checkIv.setVisibility(View.VISIBLE);
      } else {
        holder.checkedTextView.setTextColor(getContext().getResources().getColor(R.color.subtitle_item_unselected_color));
        holder.checkIv.setVisibility(View.INVISIBLE);
      }
      // Position and item are captured at bind time, and the full refresh after each selection
      // rebinds them.
      holder.itemView.setOnClickListener((v) -> onSubtitleItemClick(position, item, v));
    }

    private void onSubtitleItemClick(int position, SubtitleItem item, View v) {
      // Taps change the subtitle only while the value is positive or the switch is on.
      if (selectedPosition > 0 || subtitleSwitch.isChecked()) {
        selectedPosition = position + 1;
        notifyDataSetChanged();
        // Sends the chosen track's URL as the payload of the subtitle-change event.
        notifyComponentEvent(-80022, BundlePool.obtain(item.url));
      }
    }

    @NonNull
    @Override
    public SubtitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(getContext()).inflate(R.layout.bjy_pb_item_subtitle_menu, parent, false);
      return new SubtitleViewHolder(view);
    }

    public class SubtitleViewHolder extends RecyclerView.ViewHolder {

      public TextView checkedTextView;
      public ImageView checkIv;

      public SubtitleViewHolder(@NonNull View itemView) {
        super(itemView);
        checkedTextView = itemView.findViewById(R.id.subtitle_text_view);
        checkIv = itemView.findViewById(R.id.subtitle_check_iv);
      }
    }
  }
}
