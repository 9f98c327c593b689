/*
 * Singleton no-argument factory that builds a new ItemPositionHelper on every invocation.
 */
package com.baijiayun.live.ui.speakpanel

import com.baijiayun.liveuibase.speaklist.ItemPositionHelper

object SpeakPositionHelperFactory : () -> ItemPositionHelper {
    override fun invoke(): ItemPositionHelper = ItemPositionHelper()
}
