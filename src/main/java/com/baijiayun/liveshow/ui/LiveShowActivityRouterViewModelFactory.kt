/*
 * Supplies a new LiveShowRouterViewModel each time this factory is invoked.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel

object LiveShowActivityRouterViewModelFactory : () -> LiveShowRouterViewModel {
    override fun invoke() = LiveShowRouterViewModel()
}
