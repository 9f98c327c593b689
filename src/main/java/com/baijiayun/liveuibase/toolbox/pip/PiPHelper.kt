/*
 * Moves a video view out of the activity layout into a floating overlay window when the activity
 * pauses, and puts it back when it resumes. Either onPause overload stores the view and checks the
 * overlay permission. If the permission is granted, or the device is below API 23, min detaches
 * the view, remembers where it came from in view tags, and shows it in the window. Otherwise a
 * dialog sends the user to the system overlay settings. onResume and the window's two buttons
 * dismiss the window and call max, which reattaches the view from those tags. A once-per-second
 * timer hides the buttons after a period without touch.
 */
package com.baijiayun.liveuibase.toolbox.pip

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context.ACTIVITY_SERVICE
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.wrapper.impl.LPVideoView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.databinding.BjyBaseLayoutPipBinding
import com.baijiayun.liveuibase.utils.BaseUIUtils
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.utils.getScreenHeight
import com.baijiayun.liveuibase.utils.getScreenWidth
import com.baijiayun.liveuibase.utils.removeViewFromParent
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.FloatingView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The in-PiP flag on routerViewModel is shared state that guards min and max, so each acts only
 * once per round trip. onDestroy must be called so the timer is disposed.
 */
@SuppressLint("ClickableViewAccessibility")
class PiPHelper(private val activity: AppCompatActivity, private val routerViewModel: RouterViewModel) {

    companion object {
        /**
         * Request code sent with the settings intent and matched again in onActivityResult.
         */
        const val OVERLAY_PERMISSION_REQ_CODE = 66
        const val TAG = "PiPHelper"
        /**
         * Number of seconds without touch before the buttons hide, compared against noTouchTime,
         * which grows by one each tick.
         */
        const val AUTO_HIDE_TIME = 6L
    }

    private val am by lazy {  activity.getSystemService(ACTIVITY_SERVICE) as ActivityManager }

    private val floatingView: FloatingView

    /**
     * The view shown in the window, kept across pauses so onResume can restore it. It is set by
     * onPause(view) or created once by onPause().
     */
    private var videoView: View? = null

    private val binding: BjyBaseLayoutPipBinding

    private var dialog: AlertDialog? = null

    /**
     * Stops the dialog from being shown a second time while open; the dismiss listener clears it.
     */
    private var isDialogShowing = false

    init {
        val view = View.inflate(activity, R.layout.bjy_base_layout_pip, null)
        floatingView = FloatingView(activity, view)
        floatingView.setBackground(
            DrawableBuilder()
                .solidColor(ContextCompat.getColor(activity, R.color.base_half_black))
                .cornerRadius(DisplayUtils.dip2px(activity, 10f)).build()
        )
        BaseUIUtils.setRoundCorner(floatingView, 10f.getDp())
        binding = BjyBaseLayoutPipBinding.bind(view)
        binding.closeIv.setOnClickListener {
            // Playback for "-1" is closed unless background audio is enabled; after that, closing
            // behaves like returning to the app.
            if (!LiveSDK.isAudioBackOpen) {
                routerViewModel.getLiveRoom().player.playAVClose("-1")
            }
            onResume()
        }
        binding.backIv.setOnClickListener {
            // Brings the task forward, then also moves the matching AppTask to the front, found by
            // comparing task ids.
            am.moveTaskToFront(activity.taskId, ActivityManager.MOVE_TASK_WITH_HOME)
            for (task: ActivityManager.AppTask in am.appTasks) {
                val info: ActivityManager.RecentTaskInfo = task.taskInfo
                if (info.id == activity.taskId) {
                    task.moveToFront()
                    break
                }
            }
            onResume()
        }
    }

    private var noTouchTime = 0
    private var disposeOfAutoHide: Disposable? = null
    private var isClearScreen = false

    /**
     * Ticks are dropped while not in PiP, so the count only advances while the window may be up.
     * Work runs on the main thread because it changes view visibility.
     */
    init {
        // 无操作自动清屏
        disposeOfAutoHide = Observable.interval(1, TimeUnit.SECONDS)
            .filter { routerViewModel.isInPiP() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                noTouchTime++
                if (!isClearScreen && noTouchTime >= AUTO_HIDE_TIME) {
                    clearScreen(true)
                }
            }
        // Any touch shows the buttons again and restarts the count. Returning false leaves the
        // event unconsumed, so the buttons still get their clicks.
        binding.root.setOnTouchListener { v, event ->
            clearScreen(false)
            noTouchTime = 0
            return@setOnTouchListener false
        }
    }

    /**
     * Passing true hides both buttons and marks the screen as cleared, so the timer stops calling
     * this until a touch resets it.
     */
    private fun clearScreen(isClearScreen: Boolean) {
        this.isClearScreen = isClearScreen
        val visible = if (isClearScreen) View.GONE else View.VISIBLE
        binding.closeIv.visibility = visible
        binding.backIv.visibility = visible
    }

    /**
     * Fallback for onPause() with no view: a fill-aspect LPVideoView with rounded corners.
     */
    private fun createDefaultView(): View {
        return LPVideoView(activity).apply {
            setAspectRatio(LPConstants.LPAspectRatio.Fill)
            BaseUIUtils.setRoundCorner(this, 10f.getDp())
        }
    }

    /**
     * Does nothing unless in PiP. The view is re-added only if all three tags from min are present
     * with the right types; otherwise it stays detached.
     */
    private fun max(view: View?) {
        if (!routerViewModel.isInPiP() || view == null) {
            return
        }
        routerViewModel.setInPiP(false)
        view.removeViewFromParent()
        val index = view.getTag(R.id.pip_index_of_parent)
        val parent = view.getTag(R.id.pip_parent)
        val layoutParams = view.getTag(R.id.pip_child_params)
        if (parent != null && parent is ViewGroup && index is Int && layoutParams is ViewGroup.LayoutParams) {
            parent.addView(view, index, layoutParams)
        }
    }

    private fun min(view: View?) {
        if (routerViewModel.isInPiP() || view == null) {
            return
        }
        routerViewModel.setInPiP(true)
        // A view with no parent, or with a parent that is not a View, gets no tags and is simply
        // moved into the window.
        val p = view.parent
        val parent = if (p is View) p as ViewGroup else null
        if (parent != null) {
            val index = parent.indexOfChild(view)
            if (index != -1) {
                view.setTag(R.id.pip_index_of_parent, index)
                view.setTag(R.id.pip_parent, parent)
                view.setTag(R.id.pip_child_params, view.layoutParams)
                parent.removeView(view)
            }
        }
        // Clears any view left in the container from an earlier pause.
        binding.videoContainer.removeAllViews()
        binding.videoContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // This checks the field, not the parameter; for an LPVideoView, playback for "-1" is
        // closed and then restarted into that view.
        if (videoView is LPVideoView) {
            routerViewModel.getLiveRoom().player.playAVClose("-1")
            routerViewModel.getLiveRoom().player.playVideo("-1", videoView as LPVideoView)
        }
        showFloatingView()
    }


    private fun openOverlayDialog() {
        if (isDialogShowing) return
        if (dialog == null) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(activity.getString(R.string.bjy_base_floating_window_tip))
            builder.setNegativeButton(activity.getString(R.string.bjy_base_open_later), { dia, _ ->
                dia.dismiss()
            })
            builder.setPositiveButton(activity.getString(R.string.bjy_base_open_now)) { _, _ ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(activity)) {
                        val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.packageName)
                        )
                        activity.startActivityForResult(
                            intent,
                            OVERLAY_PERMISSION_REQ_CODE
                        )
                    }
                }
            }
            builder.setOnDismissListener {
                isDialogShowing = false
            }
            dialog = builder.create()
        }
        // Set before show so that quick repeat calls return early.
        isDialogShowing = true
        dialog?.show()
    }

    /**
     * Without the permission only the dialog appears, and the view stays in place until a later
     * pause finds the permission granted.
     */
    private fun requestDrawOverLays() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                openOverlayDialog()
            } else {
                min(videoView)
            }
        } else {
            min(videoView)
        }
    }

    private fun showFloatingView() {
        // Shows the window only if hidden, passing 224dp, 126dp, an offset of the shorter screen
        // side minus 204dp, and 0. For example, a shorter side of 360dp gives an offset of 156dp.
        if (!floatingView.isShown) floatingView.show(
            224f.getDp().toInt(),
            126f.getDp().toInt(),
            Math.min(
                activity.getScreenWidth(),
                activity.getScreenHeight()
            ) - 204f.getDp().toInt(),
            0
        )
    }


    /**
     * Only shows a toast when the permission is still missing; it does not minimize the view.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(activity)) {
                    Toast.makeText(activity, activity.getString(R.string.bjy_base_floating_window_permission_toast), Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    /**
     * Closes the window and dialog and stops the auto-hide timer, which would otherwise keep
     * ticking.
     */
    fun onDestroy() {
        if (floatingView.isShown) floatingView.dismiss()
        dialog?.dismiss()
        disposeOfAutoHide?.dispose()
    }

    /**
     * Replaces any stored view with the one given before requesting the overlay.
     */
    fun onPause(view: View) {
        videoView = view
        requestDrawOverLays()
    }

    fun onResume() {
        if (floatingView.isShown) floatingView.dismiss()
        max(videoView)
    }

    /**
     * Keeps an earlier view if there is one, so a default view is created at most once.
     */
    fun onPause() {
        if (videoView == null) videoView = createDefaultView()
        requestDrawOverLays()
    }
}
