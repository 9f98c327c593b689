/*
 * Exposes GroupClassExample.start as a public static method, so tests in other packages can launch
 * a GroupClassActivity from a host activity.
 */
package com.baijiayun.groupclassui;

import android.app.Activity;

import com.baijiayun.groupclassui.global.GroupClassActivity;

import org.robolectric.android.controller.ActivityController;

/** Lets tests in the window packages start a group-class screen the way the README example does. */
public final class GroupClassTestAccess {
    private GroupClassTestAccess() {
    }

    /**
     * Returns the started activity's controller, which the caller can use to reach or destroy it.
     */
    public static ActivityController<GroupClassActivity> start(Activity host, String what) {
        return GroupClassExample.start(host, what);
    }
}
