package com.baijiayun.liveuibase.speaklist

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPUserModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder

/**
 * 用于切换唯一主屏或全屏的item为占位符
 */
open class PlaceholderItem constructor(rootView: ViewGroup, routerViewModel: RouterViewModel) : BaseSwitchItem(routerViewModel), Playable {
    /**
     * Although lazy, this is resolved during construction, because container's initializer reads
     * it. A context that is not an Activity fails there with a ClassCastException.
     */
    val context: Activity by lazy { rootView.context as Activity }
    val liveRoom: LiveRoom by lazy { routerViewModel.liveRoom }
    /**
     * It is inflated without attaching to rootView, so the caller decides where the view is
     * placed.
     */
    var container: ViewGroup =  LayoutInflater.from(context).inflate(R.layout.bjy_base_layout_item_video, rootView, false) as ViewGroup
    private var optionsDialog: Dialog? = null
    private var switchDialog: Dialog? = null

    override fun getItemType(): SpeakItemType {
        return SpeakItemType.Presenter
    }

    override fun isPlaceholderItem(): Boolean {
        return true
    }

    override fun getSwitchableType(): SwitchableType {
        return SwitchableType.MainItem
    }

    override fun enableClearScreen(): Boolean {
        return true
    }

    /**
     * This runs after the property initializers above, so container already exists. The item
     * starts in the MainVideo status.
     */
    init {
        registerClickEvent(container)
        status = SwitchableStatus.MainVideo
    }

    private fun getString(@StringRes resId: Int): String {
        return context.getString(resId)
    }

    override fun getView(): ViewGroup = container

    private fun switch2MaxScreenLocal() {
        super.switchPPTVideoSync()
    }

    /**
     * The room-wide switch request is sent first, then the same switch is applied locally.
     */
    private fun switch2MaxScreenSync() {
        liveRoom.requestPPTVideoSwitch(true)
        switch2MaxScreenLocal()
    }

    /**
     * The dialog is only offered from a LiveRoomBaseActivity whose window is still alive. The
     * positive button syncs the switch to the room; the negative button keeps it local.
     */
    private fun showSwitchDialog() {
        if (context !is LiveRoomBaseActivity) {
            return
        }
        if (context.isFinishing
                || (context.isDestroyed)) {
            return
        }
        switchDialog = ThemeMaterialDialogBuilder(context)
                .title(getString(R.string.live_exit_hint_title))
                .content(getString(R.string.live_pad_sync_video_ppt))
                .positiveText(R.string.live_pad_switch_sync)
                .negativeText(R.string.live_pad_switch_local)
                .negativeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_dialog_negative_text_color))
                .onPositive {  dialog, action ->
                    switch2MaxScreenSync()
                }
                .onNegative { _, _ ->
                    switch2MaxScreenLocal()
                }
                .show()
    }

    fun onRemove() {
        if (optionsDialog?.isShowing == true) {
            optionsDialog?.dismiss()
        }

        if (switchDialog?.isShowing == true) {
            switchDialog?.dismiss()
        }
    }

    /**
     * Example: full screen is supported, the item is not in full screen, the room is not EE and a
     * switch is allowed, so the options are full screen and maximize. When no entry applies, no
     * dialog is shown.
     */
    override fun showOptionDialog() {
        val options = mutableListOf<String>()

        if (supportSwitchFull()) {
            if (isInFullScreen()) {
                options.add(getString(R.string.live_full_screen_exit))
            } else {
                // getSwitchableType returns MainItem here, so this entry is added unless a
                // subclass overrides that method.
                if (getSwitchableType() != SwitchableType.SpeakItem) {
                    options.add(getString(R.string.live_full_screen))
                }
            }
        }

        if (!routerListener.isLiveEE()
                && !isInFullScreen()
                && canSwitchPPTAndMainVideo()) {
            options.add(getString(R.string.live_max_screen))
        }

        if (!context.isFinishing && options.isNotEmpty()) {
            optionsDialog = ThemeMaterialDialogBuilder(context).items(options).itemsCallback { dialog, itemView, position, text ->
                if (!context.isFinishing && !context.isDestroyed) {
                    // The tapped entry is identified by comparing its text with the localized
                    // labels, so the labels must stay distinct.
                    if (getString(R.string.live_max_screen) == text.toString()) {
                        // 点击了最大化屏幕
                        switchPPTVideoSync()
                    } else if (getString(R.string.live_full_screen) == text.toString()) {
                        // 点击了全屏显示
                        switchToFullScreen(true)
                    } else if (getString(R.string.live_full_screen_exit) == text.toString()) {
                        // 点击了退出全屏显示
                        switchToFullScreen(false)
                    }
                    // The dialog is dismissed only while the activity is alive; otherwise the tap
                    // is ignored.
                    dialog.dismiss()
                }
            }.show()
        }
    }

    /**
     * The choice dialog appears only when PPT/video sync is on, the user is a teacher or assistant
     * (room or group), and the class has started. In every other case the switch is local.
     */
    override fun switchPPTVideoSync() {
        if (liveRoom.isSyncPPTVideo
                && (liveRoom.isTeacherOrAssistant || liveRoom.isGroupTeacherOrAssistant)
                && liveRoom.isClassStarted) {
            showSwitchDialog()
        } else {
            switch2MaxScreenLocal()
        }
    }

    override fun isStreaming(): Boolean = false

    /**
     * A new empty user model is returned on each call.
     */
    override fun getUser(): LPUserModel {
        return LPUserModel()
    }

    // 下面的API不具备意义
    override fun refreshPlayable() {}

    override fun refreshPlayable(videoOn: Boolean, audioOn: Boolean) {}

    override fun stopStreaming() {}

    override fun getIdentity(): String = ""

    override fun notifyAwardChange(count: Int) {}

    override fun hasAudio(): Boolean = false

    override fun hasVideo(): Boolean = false

    override fun isAudioStreaming(): Boolean = false

    override fun isVideoStreaming(): Boolean = false
}
