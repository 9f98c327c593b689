/*
 * Supplies a fresh LoadingPadFragment from newInstance on every call.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.loading.LoadingPadFragment

object LiveShowActivityLoadingFragmentFactory : () -> LoadingPadFragment {
    override fun invoke() = LoadingPadFragment.newInstance()
}
