/*
 * Supplies a new ErrorPadFragment each time this factory is invoked.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.error.ErrorPadFragment

object LiveShowActivityErrorFragmentFactory : () -> ErrorPadFragment {
    override fun invoke() = ErrorPadFragment()
}
