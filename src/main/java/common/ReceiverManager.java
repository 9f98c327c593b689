/*
 * One shared instance builds a fresh ReceiverGroup on each call, holding a single ControllerCover
 * under controller_cover. The cover is a bar of three text buttons that send receiver events. It
 * tracks its own playing flag from player events, which sets the middle button's label and decides
 * which request that button sends.
 */
package common;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;

/**
 * Makes the covers of the plain URL player: a controller bar whose buttons ask for back (-100),
 * pause/resume (-66001/-66003) and the full-screen switch (-104).
 */
public class ReceiverManager {
    private static final ReceiverManager INSTANCE = new ReceiverManager();

    public static ReceiverManager getInstance() {
        return INSTANCE;
    }

    /**
     * A new group on each call, so each player gets its own cover and playing flag.
     */
    public ReceiverGroup getReceiverGroup(Context context) {
        ReceiverGroup group = new ReceiverGroup();
        group.addReceiver("controller_cover", new ControllerCover(context));
        return group;
    }

    static class ControllerCover extends BaseCover {
        private TextView playPause;
        /**
         * Starts false; the label is rewritten only when the first player event arrives.
         */
        private boolean playing;

        ControllerCover(Context context) {
            super(context);
        }

        @Override
        protected View onCreateCoverView(Context context) {
            LinearLayout bar = new LinearLayout(context);
            bar.setGravity(Gravity.BOTTOM);
            bar.addView(button(context, "Back", v -> notifyReceiverEvent(-100, null)));
            // The code is chosen at click time: -66001 while playing, -66003 otherwise.
            playPause = button(context, "Pause", v -> notifyReceiverEvent(playing ? -66001 : -66003, null));
            bar.addView(playPause);
            bar.addView(button(context, "Full screen", v -> notifyReceiverEvent(-104, null)));
            return bar;
        }

        @Override
        public void onPlayerEvent(int eventCode, Bundle bundle) {
            // Codes -99004 and -99006 set playing, and -99005, -99007 and -99016 clear it; any
            // other code leaves the flag unchanged but still rewrites the label.
            if (eventCode == -99004 || eventCode == -99006) playing = true;
            if (eventCode == -99005 || eventCode == -99007 || eventCode == -99016) playing = false;
            playPause.setText(playing ? "Pause" : "Play");
        }

        private static TextView button(Context context, String text, View.OnClickListener click) {
            TextView b = new TextView(context);
            b.setText(text);
            b.setTextColor(0xFFFFFFFF);
            b.setBackgroundColor(0x99000000);
            // Padding is in raw pixels, not dp, so it looks smaller on denser screens.
            b.setPadding(24, 12, 24, 12);
            b.setOnClickListener(click);
            return b;
        }
    }
}
