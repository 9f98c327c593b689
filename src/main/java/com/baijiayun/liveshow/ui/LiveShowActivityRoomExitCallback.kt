/*
 * Finishes the activity whether the room exit is cancelled or confirmed.
 */
package com.baijiayun.liveshow.ui

class LiveShowActivityRoomExitCallback(
    private val activity: LiveShowActivity
) : LiveShowSDKWithUI.LPRoomExitCallback {
    override fun cancel() = activity.finish()
    override fun exit() = activity.finish()
}
