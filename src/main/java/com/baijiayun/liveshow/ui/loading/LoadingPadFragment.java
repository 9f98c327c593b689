/*
 * Shows the pad-layout loading screen and animates its progress bar as a live room launches.
 * Launch callbacks reach the fragment through the listener returned by getLaunchListener. Success
 * with a room and launch errors are handed on to the router view model, which performs navigation
 * or error display. init must run before any step callback, because it stores the progress bar
 * that onLaunchSteps reads. At step 2 the fragment also shows or hides the tech-support row based
 * on the room's partner config.
 */
package com.baijiayun.liveshow.ui.loading;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.liveshow.ui.LiveShowActivity;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowBaseFragment;
import com.baijiayun.liveshow.ui.databinding.BjlsFragmentLoadingPadBinding;

public final class LoadingPadFragment extends LiveShowBaseFragment {
    public static final Companion Companion = new Companion();

    public final LPLaunchListener getLaunchListener() {
        return launchListener;
    }

    private ProgressBar progressBar;
    /**
     * Shared launch callback; every method updates UI owned by this fragment, so the fragment's
     * view must exist while it is active.
     */
    private final LPLaunchListener launchListener = new LPLaunchListener() {
        @Override
        public void onLaunchSuccess(LiveRoom room) {
            // A null room is ignored silently: no navigation and no error is posted.
            if (room != null) {
                getLiveShowRouterViewModel().getActionNavigateToMain().setValue(true);
            }
        }

        @Override
        public void onLaunchError(LPError lpError) {
            getLiveShowRouterViewModel().getActionShowError().setValue(lpError);
        }

        @Override
        public void onLaunchSteps(int step, int maxStep) {
            // Starting from the bar's current value lets a cancelled animation continue smoothly
            // rather than jump back.
            int start = progressBar.getProgress();
            // Multiplying before the integer division keeps precision, e.g. step 1 of 3 gives 33
            // rather than 0; maxStep must be nonzero.
            int end = 100 * step / maxStep;
            // Cancelling first stops two animators from writing the same progress property at
            // once.
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            // ObjectAnimator drives the bar through its setProgress setter, named here by the
            // "progress" property string.
            animator = ObjectAnimator.ofInt(progressBar, "progress", start, end);
            animator.setDuration(400);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
            if (step == 2) {
                LPEnterRoomNative.LPPartnerConfig partnerConfig = getLiveShowRouterViewModel().getLiveRoom().getPartnerConfig();
                // without a partner config the tech support hint stays hidden
                boolean hide = partnerConfig == null || partnerConfig.hideBJYSupportMessage != 0;
                LinearLayout showSupport = getView().findViewById(R.id.tv_fragment_loading_tech_support);
                if (showSupport != null) {
                    showSupport.setVisibility(hide ? View.GONE : View.VISIBLE);
                }
            }
        }
    };
    private ObjectAnimator animator;

    public LoadingPadFragment() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.bjls_fragment_loading_pad;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void init(View view) {
        super.init(view);
        BjlsFragmentLoadingPadBinding binding = BjlsFragmentLoadingPadBinding.bind(view);
        binding.setLifecycleOwner(this);
        binding.setLoadingFragment(this);
        progressBar = view.findViewById(R.id.fragment_loading_pb);
        //中间不能点击
        view.setOnTouchListener((v, event) -> true);
        // The back icon closes the whole host activity; the null check covers a fragment already
        // detached from it.
        getView().<ImageView>findViewById(R.id.fragment_loading_back).setOnClickListener(v -> {
            Activity context = getActivity();
            if (context != null) {
                context.finish();
            }
        });
    }

    /** The static form Kotlin callers use (LiveShowActivityLoadingFragmentFactory). */
    public static LoadingPadFragment newInstance() {
        return Companion.newInstance();
    }

    /**
     * Exposed to the layout through the binding variable set in init; it reads a flag held by
     * LiveShowActivity's companion.
     */
    public boolean showTechSupport() {
        return LiveShowActivity.Companion.getShowTechSupport();
    }

    /**
     * The private constructor means the static Companion field is the only instance, used as the
     * factory.
     */
    public static final class Companion {
        private Companion() {
        }

        public final LoadingPadFragment newInstance() {
            return new LoadingPadFragment();
        }
    }
}
