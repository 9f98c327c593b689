/*
 * Adds one inflation step to MultiSwitchCompat, supplying a default option list when the layout
 * gave none.
 */
package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

/**
 * The several-position switch of the setting pages (camera definition, PPT quality …).
 */
public class SettingSwitch extends MultiSwitchCompat {
    public SettingSwitch(Context context) {
        super(context);
    }

    public SettingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A switch inflated without options (the PPT page's on/off switches) gets two: on (position 0) and off. Added for the setting window. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A negative checked position is the sign used here that the layout set no options; a
        // switch that has options keeps them.
        if (getCheckedPosition() < 0) {
            setSubOptionList(java.util.Arrays.asList(getContext().getString(com.baijiayun.liveuibase.R.string.uibase2_setting_on), getContext().getString(com.baijiayun.liveuibase.R.string.uibase2_setting_off)));
        }
    }
}
