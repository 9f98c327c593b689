/*
 * A popup that shows live uplink and downlink quality while it is open. show subscribes to the
 * recorder's uplink stats and to the player's downlink stats, and both are formatted into two text
 * lines on the main thread. Dismissing clears the subscriptions, so no updates run while it is
 * closed and a later show can subscribe again.
 */
package com.baijiayun.groupclassui.window.status;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The network panel under the status bar's signal icon: the uplink's loss rate and bitrates of the
 * own stream, and the downlink's averaged over the streams received, updated while it shows.
 */
public class NetworkPopuwindow extends PopupWindow {

    private final Context context;
    private final IRouter router;
    private final TextView upTv;
    private final TextView downTv;
    /**
     * Holds both subscriptions while the popup shows; clear disposes them but leaves the container
     * usable for the next show.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public NetworkPopuwindow(Context context, IRouter router) {
        super(context);
        this.context = context;
        this.router = router;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.parseColor("#E6333333"));
        upTv = new TextView(context);
        downTv = new TextView(context);
        upTv.setTextColor(Color.WHITE);
        downTv.setTextColor(Color.WHITE);
        // Starts at zeros in the same argument order as the live values: loss rate, video bitrate,
        // audio bitrate.
        upTv.setText(context.getString(R.string.bjy_group_network_up, 0.0, 0.0, 0.0));
        downTv.setText(context.getString(R.string.bjy_group_network_down, 0.0, 0.0, 0.0));
        content.addView(upTv);
        content.addView(downTv);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        setOnDismissListener(disposables::clear);
    }

    public void show(View anchor) {
        // Returns early when already open, so a second tap does not add a second pair of
        // subscriptions.
        if (isShowing()) {
            return;
        }
        LPRecorder recorder = router.getLiveRoom().getRecorder();
        if (recorder != null) {
            disposables.add(recorder.getObservableOfUpPacketLossRate()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showUp, e -> { }));
        }
        LPPlayer player = router.getLiveRoom().getPlayer();
        if (player != null) {
            disposables.add(player.getObservableOfDownLinkLossRate()
                    .buffer(1, TimeUnit.SECONDS)
                    .filter(list -> !list.isEmpty())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showDown, e -> { }));
        }
        showAsDropDown(anchor);
    }

    private void showUp(BJYRtcEventObserver.LocalStreamStats stats) {
        upTv.setText(context.getString(R.string.bjy_group_network_up,
                stats.videoBitrateSent > 0 ? stats.videoPacketsLostRateSent : stats.audioPacketsLostRateSent,
                stats.videoBitrateSent, stats.audioBitrateSent));
    }

    private void showDown(List<BJYRtcEventObserver.RemoteStreamStats> statsList) {
        double loss = 0, video = 0, audio = 0;
        for (BJYRtcEventObserver.RemoteStreamStats stats : statsList) {
            loss += stats.receivedVideoLostRate;
            video += stats.receivedVideoBitrate;
            audio += stats.receivedAudioBitrate;
        }
        // n is never 0 because empty buffers are filtered out. Example: samples with loss 2 and 4
        // give 3.
        int n = statsList.size();
        downTv.setText(context.getString(R.string.bjy_group_network_down, loss / n, video / n, audio / n));
    }
}
