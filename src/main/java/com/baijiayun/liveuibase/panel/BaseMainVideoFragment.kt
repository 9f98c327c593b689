/*
 * Drives the main video area of a pad live-room screen: a video container holds the current main
 * switchable (a video item or the PPT), and a placeholder container shows the presenter's status
 * when no video is shown. Work starts in observeActions. Once actionNavigateToMain emits true,
 * initSuccess subscribes to presenter changes, class start and end, and the main-video switch,
 * remove and fullscreen streams on routerViewModel. addSwitchable places views and records
 * routerViewModel.mainVideoItem, while removeSwitchable is an empty hook for subclasses. The
 * forever observers are detached again in onDestroyView.
 */
package com.baijiayun.liveuibase.panel

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.speaklist.PlaceholderItem
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent

open class BaseMainVideoFragment : BasePadFragment() {


    companion object {
        fun newInstance(): BaseMainVideoFragment {
            return BaseMainVideoFragment()
        }
    }

    private val TAG = "BaseMainVideoFragment"

    /**
     * Guards attachLocalAVideo so it runs once per class, because both the actionPresenterIn and
     * isClassStarted observers can trigger it; showClassEnd clears it so the next class start
     * attaches again.
     */
    private var hasInitLocal = false

    /**
     * Resolved on first access through requireView, so the first read must happen while the
     * fragment's view exists.
     */
    val videoContainer by lazy {
        requireView().findViewById<FrameLayout>(R.id.videoContainer)
    }

    val placeholderContainer by lazy {
        requireView().findViewById<FrameLayout>(R.id.placeHolderContainer)
    }

    val menuTimeTv by lazy {
        requireView().findViewById<TextView>(R.id.time_tv)
    }

    private val liveRoom by lazy { routerViewModel.liveRoom }

    /**
     * Building the placeholder also inserts it through addSwitchable, and it becomes mainVideoItem
     * when videoContainer has no children; the first access in observeActions triggers this.
     */
    val placeholderItem by lazy {
        PlaceholderItem(placeholderContainer, routerViewModel)
                .apply {
                    addSwitchable(this)
                }
    }

    override fun getLayoutId(): Int {
        return R.layout.bjy_base_fragment_pad_main_video
    }

    override fun observeActions() {
        // Touching placeholderItem here forces its creation, and the "teacher left" text is the
        // default status until presenter data arrives.
        placeholderItem.view.findViewById<TextView>(R.id.item_status_placeholder_tv).text = getString(R.string.pad_leave_room_teacher)
        routerViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    private val navigateToMainObserver by lazy {
        Observer<Boolean> {
            if (it == true) {
                initSuccess()
            }
        }
    }
    private val removeMainVideoObserver by lazy {
        // Null emissions are ignored.
        Observer<Switchable> { switchable ->
            switchable?.let {
                removeSwitchable(it)
            }
        }

    }
    private val switch2MainVideoObserver by lazy {
        Observer<Switchable> { switchable ->
            switchable?.let {
                // The view is detached from its current parent first, since ViewGroup.addView
                // rejects a child that still has a parent.
                removeSwitchableFromParent(it)
                addSwitchable(it)
            }
        }
    }
    private val classEndObserver by lazy {
        Observer<Unit> {
            showClassEnd()
        }

    }

    private val autoSwitch2FullScreen by lazy {
        Observer<Boolean> {
            if (it) {
                (routerViewModel.mainVideoItem ?: placeholderItem).switchToFullScreen(true)
            }
        }
    }

    private fun initSuccess() {
        // These observers are bound to the fragment's lifecycle, while the four registered below
        // are forever observers removed in onDestroyView.
        routerViewModel.actionPresenterIn.observe(this) {
            val g = (routerViewModel.isClassStarted().value == true)
            // Local audio/video attaches only when the class has started, this user is the
            // presenter and it has not attached yet; whichever observer sees all three first wins.
            if (g && isPresenter() && !hasInitLocal) {
                hasInitLocal = true
                attachLocalAVideo()
            }
            if (isPresenter()) {
                showLocalStatus()
            } else {
                // An empty presenter id is treated as the presenter having left.
                showRemoteStatus(it.isNullOrEmpty())
            }
        }
        routerViewModel.showPresenterIn.observe(this) {
            if (it != null) {
                showRemoteStatus(false)
            }
        }
        routerViewModel.isClassStarted().observe(this) {
            if (it != null && it && isPresenter() && !hasInitLocal) {
                hasInitLocal = true
                attachLocalAVideo()
            }
        }

        routerViewModel.classEnd.observeForever(classEndObserver)
        routerViewModel.switch2MainVideo.observeForever(switch2MainVideoObserver)
        routerViewModel.removeMainVideo.observeForever(removeMainVideoObserver)
        routerViewModel.actionAutoMainVideo2FullScreen.observeForever(autoSwitch2FullScreen)
    }

    fun showPresenterLeave() {
        // With no presenter id, a forced "left" status is shown; otherwise showClassEnd runs,
        // which acts only if the room reports the class as not started.
        if (TextUtils.isEmpty(routerViewModel.liveRoom.speakQueueVM.presenter)) {
            showRemoteStatus(true, true)
        } else {
            showClassEnd()
        }
    }


    private fun isPresenter(): Boolean {
        return routerViewModel.liveRoom.speakQueueVM.isPresenterUser(routerViewModel.liveRoom.currentUser)
    }

    private fun resetViews() {
        // The placeholder is never removed; a real main item goes through the removeSwitchable
        // hook and stops observing this fragment's lifecycle.
        if (routerViewModel.mainVideoItem?.isPlaceholderItem() != true) {
            routerViewModel.mainVideoItem?.let { it ->
                removeSwitchable(it)
                if (it is LifecycleObserver) {
                    lifecycle.removeObserver(it)
                }
            }

        }
    }

    private fun showClassEnd() {
        // A class-end event is ignored while the room still reports the class as started.
        if (!routerViewModel.liveRoom.isClassStarted()) {
            showRemoteStatus(false)
            resetViews()
            hasInitLocal = false
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showLocalStatus() {
        placeholderItem.view.findViewById<ImageView>(R.id.item_status_placeholder_iv)
                .setImageResource(R.drawable.base_ic_video_camera_mute)
        placeholderItem.view.findViewById<TextView>(R.id.item_status_placeholder_tv)
                .text = getString(R.string.pad_camera_closed)
        // For a user named X with the label "Host" the name line reads "X(Host)"; without a label,
        // the teacher hint string is appended.
        val roleText = if (TextUtils.isEmpty(liveRoom.customizeTeacherLabel)) {
            getString(R.string.live_teacher_hint)
        } else {
            "(" + liveRoom.customizeTeacherLabel + ")"
        }
        placeholderItem.view.findViewById<TextView>(R.id.item_local_speaker_name).text = "${liveRoom.currentUser.name}$roleText"
        placeholderItem.view.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    private fun showRemoteStatus(isLeave: Boolean, forceLeave: Boolean? = false) {
        if (isLeave || forceLeave == true) {
            placeholderItem.view.findViewById<ImageView>(R.id.item_status_placeholder_iv)
                    .setImageResource(R.drawable.base_ic_video_leave)
            placeholderItem.view.findViewById<TextView>(R.id.item_status_placeholder_tv).text = getString(R.string.pad_leave_room_teacher)
        } else {
            placeholderItem.view.findViewById<ImageView>(R.id.item_status_placeholder_iv)
                    .setImageResource(R.drawable.base_ic_video_camera_mute)
            placeholderItem.view.findViewById<TextView>(R.id.item_status_placeholder_tv).text = getString(R.string.pad_camera_closed)
        }
        var name: String? = ""
        liveRoom.presenterUser?.let {
            // Teachers get the teacher label, assistants get the assistant label below, and any
            // other user type gets no suffix.
            val roleText = if (it.type == LPConstants.LPUserType.Teacher) {
                val label = liveRoom.customizeTeacherLabel
                if (TextUtils.isEmpty(label)) {
                    context?.getString(R.string.live_teacher_hint)
                } else {
                    "(" + label + ")"
                }
            } else {
                ""
            }
            var assistantText = roleText
            if (it.type == LPConstants.LPUserType.Assistant) {
                val label = liveRoom.customizeAssistantLabel
                assistantText = if (TextUtils.isEmpty(label)) {
                    // An assistant with no custom label falls back to the teacher hint string.
                    context?.getString(R.string.live_teacher_hint)
                } else {
                    "(" + label + ")"
                }
            }
            name = "${it.name}$assistantText"
        }
        // With no presenter user the name line is blank.
        placeholderItem.view.findViewById<TextView>(R.id.item_local_speaker_name).text = if (liveRoom.presenterUser == null) {
            ""
        } else {
            "$name"
        }
        placeholderItem.view.visibility = View.VISIBLE
        placeholderItem.view.findViewById<TextView>(R.id.item_local_speaker_name).visibility = View.VISIBLE
        // Only isLeave clears the name and resets views; a forced leave shows the leave icon but
        // keeps the name.
        if (isLeave) {
            placeholderItem.view.findViewById<TextView>(R.id.item_local_speaker_name).text = ""
            resetViews()
        }
    }


    open fun addSwitchable(switchable: Switchable) {
        if (switchable.isPlaceholderItem()) {
            placeholderContainer.addView(switchable.view)
            // The placeholder becomes the main item only while no video view occupies the
            // container.
            if (videoContainer.childCount == 0) {
                routerViewModel.mainVideoItem = switchable
            }
        } else {
            // Switchables of any other type are not placed here.
            if (switchable.switchableType == SwitchableType.MainItem || switchable.switchableType == SwitchableType.PPT) {
                // keep the PPT view in the container when the main content is replaced
                var hasPPTView = false
                for (index in 0 until videoContainer.childCount) {
                    val view = videoContainer.getChildAt(index)
                    if (view is PPTView) {
                        hasPPTView = true
                        break
                    }
                }
                videoContainer.removeAllViews()
                // The PPT view is re-added before the new view, so the new view draws above it.
                if (hasPPTView) {
                    // The view re-added here is pptViewData's current value, not necessarily the
                    // PPTView instance that was found.
                    videoContainer.addView(routerViewModel.pptViewData.value)
                }
                videoContainer.addView(switchable.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Adding a PPT leaves mainVideoItem unchanged.
                if (switchable.switchableType == SwitchableType.MainItem) {
                    routerViewModel.mainVideoItem = switchable
                }
            }
        }
    }

    /**
     * Called by the removeMainVideo observer and by resetViews; subclasses override it to take the
     * view out.
     */
    open fun removeSwitchable(switchable: Switchable) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the forever observers are removed here; the ones added with observe(this) follow
        // the fragment's own lifecycle.
        placeholderItem.onRemove()
        routerViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
        routerViewModel.classEnd.removeObserver(classEndObserver)
        routerViewModel.removeMainVideo.removeObserver(removeMainVideoObserver)
        routerViewModel.switch2MainVideo.removeObserver(switch2MainVideoObserver)
        routerViewModel.actionAutoMainVideo2FullScreen.removeObserver(autoSwitch2FullScreen)
    }

}
