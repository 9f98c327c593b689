/*
 * Shows a dialog listing the CDN lines of the mixed stream as radio buttons and switches playback
 * to the line the user picks. The player on the router view model supplies both the number of
 * lines and the current line. The listener is attached only after the current line is checked, and
 * every selection closes the dialog.
 */
package com.baijiayun.liveshow.ui.toolbox.more.cdn

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveshow.ui.toolbox.more.LiveShowCommonDialogFragment
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil

class LiveShowCdnDialogFragment(private val routerViewModel: LiveShowRouterViewModel? = null) : LiveShowCommonDialogFragment() {

    override fun getTitle(): String {
        return getString(R.string.bjy_live_switch_cdn)
    }

    override fun initContent() {
        // When Android recreates a fragment it uses the no-argument constructor, so the view model
        // is null and the dialog closes itself instead of showing an empty list.
        if (routerViewModel == null) {
            dismissAllowingStateLoss()
            return
        }
        // Clearing the container first keeps a repeated initContent call from stacking a second
        // radio group.
        view!!.findViewById<FrameLayout>(R.id.fl_container).removeAllViews()
        val radioGroup = RadioGroup(context)
        view!!.findViewById<FrameLayout>(R.id.fl_container).addView(
            radioGroup,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        val mixStreamCdnCount = routerViewModel.liveRoom.player.getCDNCountOfMixStream()
        val curCDNIndex = routerViewModel.liveRoom.player.getCDNIndexOfMixStream()
        for (cdn in 0 until mixStreamCdnCount) {
            val radioButton = View.inflate(context, R.layout.bjy_item_radio_button, null) as RadioButton
            radioButton.text = getString(R.string.bjy_live_cdn, cdn + 1, getString(if (cdn == 0) R.string.bjy_live_cdn_primary else R.string.bjy_live_cdn_secondary))
            // RadioGroup enforces single selection by view id, so each button needs its own unique
            // id.
            radioButton.id = View.generateViewId()
            // The tag keeps the zero-based line index, which the listener passes to the player.
            radioButton.tag = cdn
            radioButton.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                R.attr.base_theme_window_main_text_color))
            val layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Margins are applied only while a context is attached; otherwise the buttons keep
            // zero margins.
            context?.let {
                layoutParams.topMargin = DisplayUtils.dip2px(it, 6f)
                layoutParams.bottomMargin = DisplayUtils.dip2px(it, 6f)
                layoutParams.marginStart = DisplayUtils.dip2px(it, 16f)
                layoutParams.marginEnd = DisplayUtils.dip2px(it, 16f)
            }
            radioGroup.addView(radioButton, layoutParams)
            // This check happens before the listener is registered, so preselecting the current
            // line does not trigger a switch.
            if (curCDNIndex == cdn) {
                radioButton.isChecked = true
            }
        }

        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val radioButton = group.findViewById<RadioButton>(checkedId)
            radioButton.tag.let {
                // The switch runs only when the tag is an Int, and its boolean result picks either
                // the success toast or the failure toast.
                if (it is Int) {
                    val result = routerViewModel.liveRoom.player.switchCDNOfMixStream(it)
                    showToast(getString(if (result) R.string.bjy_live_cdn_switch_success else R.string.bjy_live_cdn_switch_fail))
                }
            }
            // The dialog closes after any selection, whether or not the switch succeeded.
            dismissAllowingStateLoss()
        }


    }
}
