/*
 * Creates the router view model that MessageSendFragment's BaseViewModelFactory hands to the
 * activity's ViewModelProvider.
 */
package com.baijiayun.liveshow.ui.chat

import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel

object MessageSendFragmentRouterViewModelFactory : () -> LiveShowRouterViewModel {
    override fun invoke() = LiveShowRouterViewModel()
}
