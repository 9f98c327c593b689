/*
 * When the lottery animation is dismissed, it shows the stored result on the activity and then
 * removes the animation fragment from it.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.livecore.models.LPLotteryResultModel
import com.baijiayun.liveuibase.toolbox.lottery.LotteryAnimFragment

class LiveShowActivityLotteryAnimListener(
    private val activity: LiveShowActivity,
    private val model: LPLotteryResultModel
) : LotteryAnimFragment.AnimListener {
    override fun onAnimDismiss() {
        activity.showLotteryInfo(model)
        activity.removeFragment(activity.lotteryAnimFragment)
    }
}
