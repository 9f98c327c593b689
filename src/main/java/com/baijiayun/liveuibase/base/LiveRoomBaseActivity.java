/*
 * A base activity for live-room screens: it exposes the screen's router and holds host-app
 * settings that all live-room activities share.
 */
package com.baijiayun.liveuibase.base;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.liveuibase.listeners.share.LPShareListener;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * Base of the live-room activities: each hands its dialogs and panels its router (the screen's
 * {@link RouterViewModel}); the host app's marquee text and share listener are kept for all of them.
 */
public abstract class LiveRoomBaseActivity extends AppCompatActivity {

    /**
     * Static fields, so the values belong to the process, not one activity. They are set before a
     * room opens and outlive each screen.
     */
    protected static String liveRoomMarqueeTape;
    protected static int liveRoomMarqueeTapeLat;
    protected static LPShareListener shareListener;

    /** The router this room screen's parts reach the room and the screen through. */
    public abstract RouterViewModel getRouterListener();

    /** The marquee text run over the room (e.g. the user's name), with its latitude (speed) setting. */
    public static void setLiveRoomMarqueeTape(String content, int lat) {
        liveRoomMarqueeTape = content;
        liveRoomMarqueeTapeLat = lat;
    }

    /**
     * Changes only the text; the speed set by an earlier two-argument call is left as it was.
     */
    public static void setLiveRoomMarqueeTape(String content) {
        liveRoomMarqueeTape = content;
    }

    public static void setShareListener(LPShareListener listener) {
        shareListener = listener;
    }
}
