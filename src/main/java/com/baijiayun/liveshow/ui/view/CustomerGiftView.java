/*
 * Inflates its header layout into itself and starts hidden. showGift writes the name and count,
 * sets or clears the picture, and restarts a single hide timer, so a burst of gifts keeps the
 * banner up until SHOW_MILLIS after the last one.
 */
package com.baijiayun.liveshow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.liveshow.ui.databinding.BjlsLayoutGiftHeaderBinding;

/**
 * The gift banner of the live show: who sent which gift and how many, shown for a few seconds
 * per gift.
 */
public class CustomerGiftView extends LinearLayout {
    static final long SHOW_MILLIS = 3000;
    private final ImageView giftImage;
    private final TextView giftText;
    /**
     * One shared runnable instance, so removeCallbacks can cancel the pending hide.
     */
    private final Runnable hide = () -> setVisibility(GONE);

    public CustomerGiftView(Context context) {
        this(context, null);
    }

    public CustomerGiftView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The banner's header: the sender's name and count beside the gift's picture.
        BjlsLayoutGiftHeaderBinding header = BjlsLayoutGiftHeaderBinding.inflate(LayoutInflater.from(context), this, true);
        giftText = header.tvName;
        giftImage = header.ivGift;
        setVisibility(GONE);
    }

    /** Shows the gift (replacing the one on show) and hides the banner after SHOW_MILLIS. */
    public void showGift(LPLiveGiftModel gift) {
        // A count below 1 is shown as 1, e.g. 0 gives "x1".
        giftText.setText(gift.getName() + " x" + Math.max(1, gift.getCount()));
        if (gift.getImgResId() != 0) {
            giftImage.setImageResource(gift.getImgResId());
        } else {
            // Clearing keeps a previous gift's picture from showing with this one.
            giftImage.setImageDrawable(null);
        }
        // Cancelling first keeps an earlier gift's timer from hiding this one early.
        removeCallbacks(hide);
        setVisibility(VISIBLE);
        postDelayed(hide, SHOW_MILLIS);
    }

    public CharSequence getGiftText() {
        return giftText.getText();
    }
}
