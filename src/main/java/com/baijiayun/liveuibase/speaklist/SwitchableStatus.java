package com.baijiayun.liveuibase.speaklist;

/** Where an item stands now: the main video area, the maximised screen (in the PPT's place), or full screen. */
public enum SwitchableStatus {
    MainVideo, MaxScreen, FullScreen
}
