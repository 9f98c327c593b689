/*
 * Callbacks that switch the setting window between its pages: each to-method opens one setting
 * page, and toNavigation returns to the entry list.
 */
package com.baijiayun.liveuibase.widgets.setting;

/**
 * The setting window's navigation: each entry of the navigation page opens its setting page,
 * {@link #toNavigation()} goes back to the entries.
 */
public interface Navigation2OtherFragmentListener {
    void toCamera();

    void toMic();

    void toRoomBeauty();

    void toRoomControl();

    void toCoursewareRelated();

    void toOther();

    void toNavigation();
}
