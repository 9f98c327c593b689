/*
 * Creates SpeakViewModel instances for one SpeakFragment on demand.
 */
package com.baijiayun.live.ui.speakpanel

import com.baijiayun.liveuibase.viewmodel.SpeakViewModel

class SpeakViewModelFactory(private val fragment: SpeakFragment) : () -> SpeakViewModel {
    /**
     * The router view model is fetched again at each call.
     */
    override fun invoke(): SpeakViewModel = SpeakViewModel(fragment.getRouterViewModel())
}
