package com.baijiayun.liveuibase.speaklist;

import android.view.View;

/** An item (video, placeholder, PPT) that moves between the main area, the maximised screen and full screen. */
public interface Switchable {

    View getView();

    SwitchableType getSwitchableType();

    /** The stand-in shown in the main area while no real video is there. */
    boolean isPlaceholderItem();

    /** Whether clearing the screen may hide the item. */
    boolean enableClearScreen();

    void switchToFullScreen(boolean fullScreen);

    /** Swaps the item with the PPT (for everyone when the teacher syncs it). */
    void switchPPTVideoSync();
}
