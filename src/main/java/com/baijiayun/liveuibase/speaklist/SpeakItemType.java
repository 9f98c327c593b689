package com.baijiayun.liveuibase.speaklist;

/** What a speak-list item shows: the presenter's video. */
public enum SpeakItemType {
    Presenter
}
