/*
 * Runs a three-step countdown on the main thread with one Runnable that posts itself again. It
 * then swaps the egg for the broken egg and calls the listener once. onDestroyView cancels
 * whatever is still pending.
 */
package com.baijiayun.liveuibase.toolbox.lottery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baijiayun.liveuibase.R;

/**
 * The lottery draw: the egg counts down from 3, breaks, and the listener is told the animation is
 * over (the screen then shows the result).
 */
public class LotteryAnimFragment extends Fragment {

    /** Told when the draw animation is over. */
    public interface AnimListener {
        void onAnimDismiss();
    }

    private static final int COUNT_DOWN = 3;
    /**
     * Bound to the main looper, so the runnable may touch the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private AnimListener animListener;
    private int count = COUNT_DOWN;

    public void setAnimListener(@Nullable AnimListener animListener) {
        this.animListener = animListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bjy_layout_lottery_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView countDown = view.findViewById(R.id.tvCountDown);
        // The broken egg stays hidden until the countdown ends.
        view.findViewById(R.id.ivEggBoom).setVisibility(View.GONE);
        // The first run is immediate: 3 shows at 0 s, 2 at 1 s and 1 at 2 s. At 3 s count is 0, so
        // the egg breaks and the listener is told.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    // Shows the value, then decrements it.
                    countDown.setText(String.valueOf(count--));
                    handler.postDelayed(this, 1000);
                } else {
                    view.findViewById(R.id.ivEgg).setVisibility(View.GONE);
                    view.findViewById(R.id.ivEggBoom).setVisibility(View.VISIBLE);
                    countDown.setText(null);
                    if (animListener != null) {
                        animListener.onAnimDismiss();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Drops the pending runnable so it never touches a destroyed view or calls the listener
        // afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
