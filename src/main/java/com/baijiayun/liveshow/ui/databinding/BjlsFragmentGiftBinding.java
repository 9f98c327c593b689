/*
 * Holds direct references to the child views of R.layout.bjls_fragment_gift, so callers do not
 * have to look them up again and again. Both inflate overloads inflate the layout and then call
 * bind. bind finds seven child views by id and passes them, with the root, to the private
 * constructor. Every view field is final and is set once. If any required view is absent, bind
 * throws instead of returning a partly filled binding.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.view.PageIndicator;

/**
 * Implements the view binding contract: getRoot returns the inflated ConstraintLayout, and the
 * public final fields give typed access to its children.
 */
public final class BjlsFragmentGiftBinding implements ViewBinding {

    /**
     * Private and exposed only through getRoot. bind casts the root to ConstraintLayout, so the
     * layout's top element must be one or that cast throws ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivChooseGift;

    @NonNull
    public final View liveShowGiftGuideLine;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final PageIndicator recyclerViewIndicator;

    @NonNull
    public final TextView tvChooseGift;

    @NonNull
    public final TextView tvChooseTip;

    @NonNull
    public final TextView tvSendGift;

    /**
     * Private, so each instance comes from bind, which has already checked every argument for
     * null.
     */
    private BjlsFragmentGiftBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull ImageView ivChooseGift,
                                    @NonNull View liveShowGiftGuideLine,
                                    @NonNull RecyclerView recyclerView,
                                    @NonNull PageIndicator recyclerViewIndicator,
                                    @NonNull TextView tvChooseGift,
                                    @NonNull TextView tvChooseTip,
                                    @NonNull TextView tvSendGift) {
        this.rootView = rootView;
        this.ivChooseGift = ivChooseGift;
        this.liveShowGiftGuideLine = liveShowGiftGuideLine;
        this.recyclerView = recyclerView;
        this.recyclerViewIndicator = recyclerViewIndicator;
        this.tvChooseGift = tvChooseGift;
        this.tvChooseTip = tvChooseTip;
        this.tvSendGift = tvSendGift;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the layout's root gets no layout params from a container until
     * the caller adds it to one.
     */
    @NonNull
    public static BjlsFragmentGiftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjlsFragmentGiftBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes the parent but always with attach set to false, so the root's layout params are
        // built for that parent. Attaching happens in the step below, and only when asked.
        View root = inflater.inflate(R.layout.bjls_fragment_gift, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BjlsFragmentGiftBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id in id before checking the result. A break out of this block
        // therefore leaves id naming the first view that was not found. Example: if tvChooseTip is
        // missing, id holds R.id.tvChooseTip and the later lookups are skipped.
        missingId: {
            id = R.id.ivChooseGift;
            ImageView ivChooseGift = rootView.findViewById(id);
            if (ivChooseGift == null) {
                break missingId;
            }

            id = R.id.live_show_gift_guide_line;
            View liveShowGiftGuideLine = rootView.findViewById(id);
            if (liveShowGiftGuideLine == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.recyclerViewIndicator;
            PageIndicator recyclerViewIndicator = rootView.findViewById(id);
            if (recyclerViewIndicator == null) {
                break missingId;
            }

            id = R.id.tvChooseGift;
            TextView tvChooseGift = rootView.findViewById(id);
            if (tvChooseGift == null) {
                break missingId;
            }

            id = R.id.tvChooseTip;
            TextView tvChooseTip = rootView.findViewById(id);
            if (tvChooseTip == null) {
                break missingId;
            }

            id = R.id.tvSendGift;
            TextView tvSendGift = rootView.findViewById(id);
            if (tvSendGift == null) {
                break missingId;
            }

            return new BjlsFragmentGiftBinding((ConstraintLayout) rootView, ivChooseGift,
                    liveShowGiftGuideLine, recyclerView, recyclerViewIndicator, tvChooseGift,
                    tvChooseTip, tvSendGift);
        }
        // Turns the missing id into its resource name so the exception names the view.
        // getResourceName itself throws if the id is unknown to the resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
