package com.baijiayun.liveuibase.speaklist;

/** Where an item may stand: the main area (MainItem), the PPT, or the speak list. */
public enum SwitchableType {
    MainItem, PPT, SpeakItem
}
