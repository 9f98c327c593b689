/*
 * Supplies a new ErrorFragmentModel each time this factory is invoked.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.error.ErrorFragmentModel

object LiveShowActivityErrorModelFactory : () -> ErrorFragmentModel {
    override fun invoke() = ErrorFragmentModel()
}
