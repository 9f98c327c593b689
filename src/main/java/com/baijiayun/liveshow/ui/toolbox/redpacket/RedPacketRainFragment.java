/*
 * init lays out a fixed number of tappable packets in the grid and schedules the dialog's own
 * dismissal after the rain's duration. Each tap calls rob, which disables the packet, asks the
 * room for a rob and handles the reply on the main thread. The running total lives in caught and
 * changes only in the success handler. All request subscriptions go into one composite, cleared
 * when the view is destroyed, so later replies are not delivered to views that no longer exist.
 */
package com.baijiayun.liveshow.ui.toolbox.redpacket;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveuibase.base.BaseDialogFragment;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A red packet rain started in the room, as the viewer sees it: packets to tap, each tap asks the
 * room for the packet's points (requestCloudRobRedPacket); the points caught are shown. The panel
 * closes when the rain's duration is over.
 */
public final class RedPacketRainFragment extends BaseDialogFragment {

    private static final int PACKETS = 8;
    private final LiveShowRouterViewModel routerViewModel;
    private final LPRedPacketModel redPacketModel;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private int caught;

    /**
     * Used when the system recreates the fragment; both fields are then null.
     */
    public RedPacketRainFragment() {
        this(null, null);
    }

    public RedPacketRainFragment(LiveShowRouterViewModel routerViewModel, LPRedPacketModel redPacketModel) {
        this.routerViewModel = routerViewModel;
        this.redPacketModel = redPacketModel;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bjls_fragment_red_packet;
    }

    @Override
    public void init(Bundle savedInstanceState, Bundle arguments) {
        // Without a room or a rain model the dialog closes at once, before any view is set up.
        if (routerViewModel == null || redPacketModel == null) {
            dismissAllowingStateLoss();
            return;
        }
        hideTitleBar();
        TextView result = contentView.findViewById(R.id.tvRedPacketResult);
        result.setText("红包雨：点红包抢积分");
        GridLayout container = contentView.findViewById(R.id.redPacketContainer);
        // 56 dp packets with 6 dp margins on every side, so each grid cell takes 68 dp.
        int size = DisplayUtils.dip2px(requireContext(), 56f);
        int margin = DisplayUtils.dip2px(requireContext(), 6f);
        for (int i = 0; i < PACKETS; i++) {
            TextView packet = new TextView(requireContext());
            packet.setText("红包");
            packet.setGravity(Gravity.CENTER);
            packet.setTextColor(0xFFFFFFFF);
            packet.setBackgroundColor(0xFFD32F2F);
            // The lambda captures this packet, so each tap acts on its own view.
            packet.setOnClickListener(v -> rob(packet, result));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            container.addView(packet, params);
        }
        // duration is scaled by 1000 to milliseconds, e.g. 10 gives 10000 ms; the close is posted
        // on the content view.
        contentView.postDelayed(this::dismissAllowingStateLoss, redPacketModel.duration * 1000L);
    }

    /** Asks the room for the tapped packet's points: a caught packet goes, its points are added up. */
    private void rob(View packet, TextView result) {
        // Disabled before the request, so further taps on this packet send nothing while it is
        // pending.
        packet.setEnabled(false);
        // The rain's id string is parsed to an int; the same rain id is sent for every packet.
        disposables.add(routerViewModel.getLiveRoom().requestCloudRobRedPacket(Integer.parseInt(redPacketModel.id))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((LPShortResult shortResult) -> {
                    // The reply's data is read as a JSON object with an integer amount field.
                    int amount = ((JsonObject) shortResult.data).get("amount").getAsInt();
                    caught += amount;
                    // The packet disappears on every reply, even with amount 0; a zero amount
                    // switches to the second message, e.g. 5 then 0 leaves caught at 5.
                    packet.setVisibility(View.INVISIBLE);
                    result.setText(amount > 0 ? "抢到 " + amount + " 积分，共 " + caught + " 积分" : "红包已抢完，共 " + caught + " 积分");
                }, error -> {
                    // On failure the packet is enabled again for another try, and the error
                    // message is shown.
                    packet.setEnabled(true);
                    result.setText("没抢到：" + error.getMessage());
                }));
    }

    @Override
    public void setWindowParams(@NonNull WindowManager.LayoutParams windowParams) {
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.CENTER;
    }

    @Override
    public void onDestroyView() {
        // clear disposes pending requests while keeping the composite usable.
        disposables.clear();
        super.onDestroyView();
    }
}
