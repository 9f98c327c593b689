/*
 * Moves a player's video view into a floating overlay window when the activity stops, and puts it
 * back when the activity resumes. onStop stores the view and checks overlay permission on API 23
 * and above. If permission is granted, min saves the view's parent, index and layout params as
 * view tags, moves the view into the overlay's container and shows the window. If it is not, a
 * dialog sends the user to the system settings. onResume dismisses the window, and max restores
 * the view from those tags. onDestroy must be called to close the window and dialog and stop the
 * auto-hide timer.
 */
package com.baijiayun.videoplayer.ui.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.baijiayun.videoplayer.IBJYVideoPlayer
import com.baijiayun.videoplayer.player.PlayerStatus
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.databinding.BjyPbLayoutPipBinding
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.videoplayer.ui.widget.BJYVideoView
import com.baijiayun.liveuibase.widgets.FloatingView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 画中画辅助类: 取得悬浮窗权限后将播放器移入悬浮窗<br />
 */
@SuppressLint("ClickableViewAccessibility")
class PiPHelper(private val activity: AppCompatActivity, private val player: IBJYVideoPlayer) {
    companion object {
        const val TAG = "PiPHelper"
        /**
         * Sent with startActivityForResult and matched in onActivityResult.
         */
        const val OVERLAY_PERMISSION_REQ_CODE = 66
        /**
         * Seconds without a touch before the overlay controls hide; noTouchTime is compared
         * against it.
         */
        const val AUTO_HIDE_TIME = 6L
    }

    private var isClearScreen = false
    /**
     * Counted up once per second by the timer, but only while isInPiP; any touch on the overlay
     * root resets it to 0.
     */
    private var noTouchTime = 0 //无触摸时间
    private val floatingView: FloatingView
    /**
     * min runs only when this is false and max only when it is true, so repeated onStop or
     * onResume calls never move the view twice.
     */
    private var isInPiP = false //是否处于画中 画模式
    private var dialog: AlertDialog? = null
    /**
     * Set just before show and cleared by the dismiss listener, so a second request does not show
     * the dialog twice.
     */
    private var isDialogShowing = false
    private val binding: BjyPbLayoutPipBinding
    private val am by lazy { activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager }
    private var disposeOfAutoHide: Disposable? = null
    /**
     * The view last passed to onStop, which min and max both work on.
     */
    private var videoView: View? = null
    /**
     * The flag stops the timer from hiding the controls again on every later tick.
     */
    private fun clearScreen(isClearScreen: Boolean) {
        this.isClearScreen = isClearScreen
        val visibility = if (isClearScreen) View.GONE else View.VISIBLE
        binding.playIv.visibility = visibility
        binding.closeIv.visibility = visibility
        binding.backIv.visibility = visibility
        binding.playerSeekBar.visibility = visibility
    }

    /**
     * If any saved tag is missing or has the wrong type, for example because the view had no
     * parent when min ran, the view is left detached.
     */
    private fun max(view: View?) {
        if (!isInPiP || view == null) {
            return
        }
        isInPiP = false
        //视频从悬浮窗移除
        removeViewFromParent(view)
        // These three tags are written by min just before it detaches the view.
        val index = view.getTag(R.id.pip_index_of_parent)
        val parent = view.getTag(R.id.pip_parent)
        val layoutParams = view.getTag(R.id.pip_child_params)
        if (parent != null && parent is ViewGroup && index is Int && layoutParams is ViewGroup.LayoutParams) {
            //视频添加回去
            parent.addView(view, index, layoutParams)
        }
        if (view is BJYVideoView) {
            view.setComponentVisibility(View.VISIBLE)
        }
    }

    /**
     * The playIv selected state means paused.
     */
    private fun min(view: View?) {
        if (isInPiP || view == null) {
            return
        }
        isInPiP = true
        // Restarts playback only if the player was playing before the activity paused it.
        if (player.isPlayingWhenPause) {
            player.play()
            binding.playIv.isSelected = false
        } else {
            binding.playIv.isSelected = true
        }
        // The seek bar is 0..duration, and the playing-time listener keeps progress up to date.
        binding.playerSeekBar.max = player.duration
        binding.playerSeekBar.progress = player.currentPosition
        val parent = if (view.parent is View) view.parent as ViewGroup else null
        //将视频脱离父视图
        if (parent != null) {
            val index = parent.indexOfChild(view)
            // An index of -1 means the view is not a child, so no tags are saved and max cannot
            // put it back.
            if (index != -1) {
                view.setTag(R.id.pip_index_of_parent, index)
                view.setTag(R.id.pip_parent, parent)
                view.setTag(R.id.pip_child_params, view.layoutParams)
                parent.removeView(view)
            }
        }
        // Clears the container so it holds only this view.
        binding.videoContainer.removeAllViews()
        //将视频放进悬浮窗
        binding.videoContainer.addView(view, -1, -1)
        if (view is BJYVideoView) {
            // Hides the view's own controls so that only the overlay's controls show.
            view.setComponentVisibility(View.GONE)
        }
        showFloatingView()
    }

    /**
     * 打开dialog, 申请OVERLAY权限
     */
    private fun openOverlayDialog() {
        if (isDialogShowing) {
            return
        }
        // Built once and reused on later requests.
        if (dialog == null) {
            dialog = AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.bjy_player_floating_window_tip))
                    .setNegativeButton(activity.getString(R.string.bjy_player_open_later)) { obj, _ -> obj.dismiss() }
                    .setPositiveButton(activity.getString(R.string.bjy_player_open_now)) { _, _ ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Opens the overlay settings for this package; the result comes back
                            // in onActivityResult.
                            if (!Settings.canDrawOverlays(activity)) {
                                activity.startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + activity.packageName)), OVERLAY_PERMISSION_REQ_CODE)
                            }
                        }
                    }
                    .setOnDismissListener { isDialogShowing = false }
                    .create()
        }
        dialog?.apply {
            isDialogShowing = true
            show()
        }
    }

    /**
     * 将view从父视图移除
     */
    private fun removeViewFromParent(v: View) {
        val parent = v.parent ?: return
        (parent as ViewGroup).removeView(v)
    }

    /**
     * Below API 23 there is no runtime overlay permission to check, so min runs at once.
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

    /**
     * 显示悬浮窗
     */
    private fun showFloatingView() {
        if (!floatingView.isShown) {
            // The window is 224 by 126 dp, at y 0 and x equal to the shorter screen side minus 212
            // dp; it is shown only if not already visible.
            floatingView.show(Utils.dip2px(activity, 224f), Utils.dip2px(activity, 126f), Math.min(Utils.getScreenWidth(activity), Utils.getScreenHeight(activity)) - Utils.dip2px(activity, 212f), 0)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            // Only shows a toast if permission is still denied; even when it is granted, the view
            // is floated only on the next onStop.
            dialog?.dismiss()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(activity)) {
                    Toast.makeText(activity, activity.getString(R.string.bjy_player_floating_window_permission_toast), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    fun onDestroy() {
        if (floatingView.isShown) {
            floatingView.dismiss()
        }
        dialog?.dismiss()
        disposeOfAutoHide?.dispose()
    }

    /**
     * Also called by the close and back buttons to end floating mode.
     */
    fun onResume() {
        if (floatingView.isShown) {
            floatingView.dismiss()
        }
        max(videoView)
    }

    /**
     * Call from the activity's onStop with the view that should float.
     */
    fun onStop(view: View) {
        videoView = view
        requestDrawOverLays()
    }

    init {
        // The same inflated layout is the window's content and the binding's root.
        val view = View.inflate(activity, R.layout.bjy_pb_layout_pip, null)
        floatingView = FloatingView(activity, view)
        /**
         * 半透明背景
         */
        floatingView.setBackground(
                DrawableBuilder()
                        .solidColor(ContextCompat.getColor(activity, R.color.pb_half_black))
                        .cornerRadius(Utils.dip2px(activity, 10f))
                        .build()
        )
        /**
         * 圆角
         */
        Utils.setRoundCorner(floatingView, Utils.dip2px(activity, 10f))
        binding = BjyPbLayoutPipBinding.bind(view)
        // Close pauses playback and returns the view to the activity without bringing the task to
        // front.
        binding.closeIv.setOnClickListener {
            player.pause()
            onResume()
        }
        binding.backIv.setOnClickListener {
            // Moves the task forward through both the task ID and the matching app task entry.
            am.moveTaskToFront(activity.taskId, ActivityManager.MOVE_TASK_WITH_HOME)
            for (task in am.appTasks) {
                if (task.taskInfo.id == activity.taskId) {
                    task.moveToFront()
                    break
                }
            }
            onResume()
        }
        binding.playIv.setOnClickListener {
            // After the toggle, selected means paused. setPlayingWhenPause records the choice that
            // min reads later.
            binding.playIv.isSelected = !binding.playIv.isSelected
            //播放 暂停
            if (binding.playIv.isSelected) {
                player.pause()
                player.setPlayingWhenPause(false)
            } else {
                player.play()
                player.setPlayingWhenPause(true)
            }
        }
        binding.playerSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags seek. Progress set by the playing-time listener has fromUser
                // false, so it never seeks back.
                if (fromUser) {
                    player.seek(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        //播放进度监听
        player.addOnPlayingTimeChangeListener { position, duration -> binding.playerSeekBar.progress = position }
        player.addOnPlayerStatusChangeListener {
            Log.d(TAG, "${it.name}")
            // Any status other than started shows the play icon. Started does not clear it here;
            // the play button and min do that.
            if (it != PlayerStatus.STATE_STARTED) {
                //如果不是播放状态 那么设置播放图标为 播放
                binding.playIv.isSelected = true
            }
        }
        /**
         * 自动隐藏view
         */
        disposeOfAutoHide = Observable
                .interval(1, TimeUnit.SECONDS)
                .filter { isInPiP }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // For example, after six ticks in floating mode with no touch, the controls
                    // hide once.
                    if (++noTouchTime >= AUTO_HIDE_TIME && !isClearScreen) {
                        clearScreen(true)
                    }
                }
        // Returns false so the touch is not consumed.
        binding.root.setOnTouchListener { _, _ ->
            clearScreen(false)
            noTouchTime = 0
            false
        }
    }
}
