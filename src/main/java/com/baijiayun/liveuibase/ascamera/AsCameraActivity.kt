/*
 * Runs a full-screen, landscape activity that turns the device into a camera publisher for a live
 * room. On create it reads the room url, builds the menu and enters the room through a
 * LoadingWindow, which calls back when loading completes or fails. On success it takes the room's
 * LPRecorder and finishes at once if class has not started. Otherwise it subscribes to room and
 * speak-queue streams that attach or detach the local camera, or finish the activity. The
 * subscriptions sit in `disposes` and `disposeOfAutoHide`, which release() disposes; the reconnect
 * paths call release() and then enterRoom() again. The lifecycle hooks stop publishing in the
 * background and re-attach video on resume, and finish() waits for a host exit listener when one
 * is set.
 */
package com.baijiayun.liveuibase.ascamera

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.baijia.bjydialog.DialogAction
import com.baijia.bjydialog.MaterialDialog
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPConstants.LPAspectRatio
import com.baijiayun.livecore.context.LPConstants.LPResolutionType
import com.baijiayun.livecore.context.LPConstants.LPRoomType
import com.baijiayun.livecore.context.LPConstants.MediaState
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.livecore.wrapper.LPRecorder
import com.baijiayun.livecore.wrapper.impl.LPCameraView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.ascamera.error.ErrorFragment
import com.baijiayun.liveuibase.ascamera.error.ErrorFragment.ErrorType
import com.baijiayun.liveuibase.ascamera.error.ErrorViewModel
import com.baijiayun.liveuibase.base.BaseScreenActivity
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.listeners.LPRoomListener
import com.baijiayun.liveuibase.loading.LoadingWindow
import com.baijiayun.liveuibase.loading.OnLoadingCompleteListener
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.getParentViewGroup
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * The AsCameraListener overrides below report the error text, the tech-support flag and the
 * reconnect flag, and they start re-entry and show or hide errors; they read and write the same
 * fields the room flow uses.
 */
class AsCameraActivity : BaseScreenActivity(), AsCameraListener {

    /**
     * Request code sent with the camera permission request and matched again in
     * onRequestPermissionsResult.
     */
    private val REQUEST_CODE_PERMISSION_CAMERA = 1
    /**
     * Counted in ticks of the one-second interval in subscribe(), so the menu hides after 30
     * seconds without a touch.
     */
    private val AUTO_HIDE_TIME = 30L
    /**
     * Assigned from LoadingWindow.enterRoom; on a reconnect it is handed back to enterRoom so the
     * same room object is reused.
     */
    private var liveRoom: LiveRoom? = null
    /**
     * Stays null until enterRoomSuccess(); every use goes through a safe call, so menu taps before
     * entry do nothing.
     */
    private var recorder: LPRecorder? = null
    private var loadingWindow: LoadingWindow? = null
    private var menuDialog: Dialog? = null
    private var disposes: CompositeDisposable? = null
    private var disposeOfAutoHide: Disposable? = null
    private var url: String? = null
    /**
     * Written in onStop from the recorder's attach state, or by a media-control event while in the
     * background; read in onResume to decide whether to re-attach the camera.
     */
    private var attachVideoOnResume = false
    /**
     * True between onStop and onResume; media-control events only record their wish while it is
     * set.
     */
    private var isBackstage = false
    /**
     * Seconds since the last touch on the video area; reset by the touch listener and raised by
     * the auto-hide ticker.
     */
    private var noTouchTime = 0
    private var showMenu = true
    /**
     * Gates the media-state updates in onStop and onResume; release() clears it, so those updates
     * stop once the room is torn down.
     */
    private var enterRoomSuccess = false
    /**
     * Reported through isReconnect(); doReEnterRoom sets it true for a reconnect and false for a
     * full re-entry.
     */
    private var isReconnect = false
    private var showTechSupport = false  // 标志是否需要展示技术支持按钮
    /**
     * Keeps the mobile-network dialog to one showing per activity instance; later events of the
     * same kind only toast.
     */
    private var mobileNetworkDialogShown = false
    /**
     * A single fragment instance is reused for every error, and showError checks isAdded so it is
     * never added twice.
     */
    private val errorFragment by lazy { ErrorFragment() }

    /**
     * Held statically, so whatever the host sets applies to every instance of this activity until
     * it is replaced.
     */
    companion object {
        // Set by the host app; consulted on login conflict and when the activity finishes
        var enterRoomConflictListener: LPRoomListener.RoomEnterConflictListener? = null
        var roomExitListener: LPRoomListener.LPRoomExitListener? = null
    }

    override fun getLayoutId(): Int {
        return R.layout.uibase_activity_ascamera
    }

    /**
     * initFullScreen runs first because requestWindowFeature has to happen before any content view
     * is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initFullScreen()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // drop saved fragment state before super.onCreate restores it
        savedInstanceState?.remove("android:support:fragments")
        // The theme is set before super.onCreate so it applies to the views created from then on.
        setTheme(R.style.BJYBaseLiveTheme)
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val intent = intent
        // The url must be known before enterRoom(), which passes it to the loading window.
        initRoomData(savedInstanceState, intent)
        changeLayoutParams()
        hideSysUIComponent()
        initEvent()
        enterRoom()
    }

    /**
     * Any touch on the video area shows the menu and restarts the idle count; the listener returns
     * performClick's result as its consumed flag.
     */
    private fun initEvent() {
        findViewById<ConstraintLayout>(R.id.videoContainer)
            .setOnTouchListener { v: View, _: MotionEvent ->
                showMenu(true)
                noTouchTime = 0
                v.performClick()
            }
    }

    private fun hideSysUIComponent() {
        if (supportActionBar != null) {
            supportActionBar?.hide()
        }
    }

    /**
     * After the activity is recreated, the url comes from the bundle written in
     * onSaveInstanceState, not from the intent; it stays null if neither holds it.
     */
    private fun initRoomData(savedInstanceState: Bundle?, intent: Intent) {
        url = if (savedInstanceState == null) {
            intent.getStringExtra("url")
        } else {
            savedInstanceState.getString("url")
        }
    }

    /**
     * Keeps the video area at 16:9: on wide screens the ratio fixes the width ("W"), otherwise the
     * height ("H"). Pads get a horizontal menu bar, full width with a fixed height; phones get a
     * vertical column with a fixed width. The menu is inflated and its buttons are wired here once
     * per onCreate.
     */
    private fun changeLayoutParams() {
        val layoutParams =
            findViewById<ConstraintLayout>(R.id.videoContainer).layoutParams as ConstraintLayout.LayoutParams
        val controllerParams =
            findViewById<FrameLayout>(R.id.menuContainer).layoutParams
        if (DisplayUtils.isAspectRatioLarge(this)) {
            layoutParams.dimensionRatio = "W,16:9"
        } else {
            layoutParams.dimensionRatio = "H,16:9"
        }
        val menuView =
            if (DisplayUtils.isPad(this)) {
                controllerParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                controllerParams.height = resources.getDimensionPixelSize(R.dimen.bjy_base_ascamera_icon_container_size)
                View.inflate(this, R.layout.uibase_layout_ascamera_menu_h, null)
            } else {
                controllerParams.width = resources.getDimensionPixelSize(R.dimen.bjy_base_ascamera_icon_container_size)
                controllerParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                View.inflate(this, R.layout.uibase_layout_ascamera_menu_v, null)
            }
        findViewById<FrameLayout>(R.id.menuContainer).addView(menuView, controllerParams)
        menuView.findViewById<View>(R.id.ivSwitchCamera).setOnClickListener {
            recorder?.switchCamera()
        }
        menuView.findViewById<View>(R.id.ivClose).setOnClickListener {
            finish()
        }
        menuView.findViewById<View>(R.id.tvMenu).setOnClickListener {
            showDefinitionMenu()
        }
    }

    /**
     * Offers every definition up to the recorder's maximum, each level including the ones below
     * it. HIGH gives low, 360p and high, while _720 and _1080 both stop at 720p. The chosen row is
     * matched back by its display text, and anything unmatched falls to LOW.
     */
    private fun showDefinitionMenu() {
        //默认分辨率
        val items: MutableList<String> = ArrayList()
        // Falls back to LOW when the recorder is not set yet or reports no maximum.
        var resolution = LPResolutionType.LOW
        if (recorder != null) {
            resolution = recorder!!.maxVideoDefinition ?: LPResolutionType.LOW
        }
        when (resolution) {
            LPResolutionType._360 -> {
                items.add(getString(R.string.base_live_definition_low))
                items.add(getString(R.string.base_live_definition_360p))
            }
            LPResolutionType.HIGH -> {
                items.add(getString(R.string.base_live_definition_low))
                items.add(getString(R.string.base_live_definition_360p))
                items.add(getString(R.string.base_live_definition_high))
            }
            LPResolutionType._720, LPResolutionType._1080 -> {
                items.add(getString(R.string.base_live_definition_low))
                items.add(getString(R.string.base_live_definition_360p))
                items.add(getString(R.string.base_live_definition_high))
                items.add(getString(R.string.base_live_definition_720p))
            }
            else -> {
                items.add(getString(R.string.base_live_definition_low))
            }
        }
        val roomType = liveRoom?.roomInfo?.roomType
        // Removing by string drops the 360p entry when it is present and leaves the list unchanged
        // when it is not.
        if (roomType == LPRoomType.Multi) { // multi rooms don't offer 360p
            items.remove(getString(R.string.base_live_definition_360p))
        }
        // No dialog for a single choice; for example, a maximum of _360 in a Multi room leaves
        // only "low", size 1, so the method returns.
        if (items.isEmpty() || items.size == 1) {
            return
        }
        menuDialog = MaterialDialog.Builder(this)
            .itemsColorRes(R.color.base_theme_live_product)
            .items(items)
            .itemsCallback { dialog: MaterialDialog?, itemView: View?, position: Int, text: CharSequence ->
                val e: LPError? =
                    when (text) {
                        getString(R.string.base_live_definition_360p) -> {
                            recorder?.setCaptureVideoDefinition(LPResolutionType._360)
                        }
                        getString(R.string.base_live_definition_high) -> {
                            recorder?.setCaptureVideoDefinition(LPResolutionType.HIGH)
                        }
                        getString(R.string.base_live_definition_720p) -> {
                            recorder?.setCaptureVideoDefinition(LPResolutionType._720)
                        }
                        else -> {
                            recorder?.setCaptureVideoDefinition(LPResolutionType.LOW)
                        }
                    }
                // The label changes only when the recorder accepted the change, and it is read
                // back from the recorder's current definition rather than from the tapped text.
                if (e == null) {
                    setDefinitionText(recorder?.videoDefinition)
                }
                dialog?.dismiss()
            }
            .build()
        menuDialog?.show()
    }

    /**
     * Maps LPResolutionType.type to a label: 1 to high, 2 to 720p and 4 to 360p; any other type,
     * or a null definition, shows low.
     */
    private fun setDefinitionText(definition: LPResolutionType?) {
        findViewById<TextView>(R.id.tvMenu).text =
            when (definition?.type) {
                1 -> {
                    getString(R.string.base_live_definition_high)
                }
                2 -> {
                    getString(R.string.base_live_definition_720p)
                }
                4 -> {
                    getString(R.string.base_live_definition_360p)
                }
                else -> {
                    getString(R.string.base_live_definition_low)
                }
            }
    }

    /**
     * The field mirrors the container's visibility, and the auto-hide ticker acts only while it is
     * true.
     */
    private fun showMenu(show: Boolean) {
        showMenu = show
        findViewById<FrameLayout>(R.id.menuContainer).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showMessage(message: String) {
        showToastMessage(message)
    }

    /**
     * Returns true only when the permission is already held; otherwise it starts the request and
     * returns false, and the answer arrives in onRequestPermissionsResult, which calls
     * attachLocalVideo again.
     */
    private fun checkCameraPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_PERMISSION_CAMERA)
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CODE_PERMISSION_CAMERA -> {
                // An empty result array, as Android delivers when the request is interrupted,
                // counts as neither a grant nor a denial, so nothing is done.
                val grantSuccess = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                if (grantSuccess) {
                    attachLocalVideo()
                    liveRoom?.onlineUserVM?.updateMediaState(MediaState.Normal, MediaState.Normal)
                } else {
                    if (grantResults.isNotEmpty()) {
                        showSystemSettingDialog()
                        liveRoom?.onlineUserVM?.updateMediaState(MediaState.Normal, MediaState.PermissionDeny)
                    }
                }
            }
        }
    }

    private fun showSystemSettingDialog() {
        MaterialDialog.Builder(this)
            .title(getString(R.string.base_live_sweet_hint))
            .content(getString(R.string.base_live_no_camera_permission))
            .positiveText(getString(R.string.base_live_confirm))
            .positiveColor(ContextCompat.getColor(this, R.color.base_theme_live_product))
            .onPositive { dialog: MaterialDialog, _: DialogAction -> dialog.dismiss() }
            .canceledOnTouchOutside(true)
            .build()
            .show()
    }

    /**
     * Does nothing when the permission is missing (a request is started instead) or when the
     * recorder is null. Otherwise it binds the preview, publishes only if not already publishing,
     * attaches video and swaps the placeholder out for the camera view.
     */
    private fun attachLocalVideo() {
        if (checkCameraPermission()) {
            recorder?.apply {
                findViewById<LPCameraView>(R.id.cameraView).setAspectRatio(LPAspectRatio.Fill)
                setPreview(findViewById<LPCameraView>(R.id.cameraView))
                if (!isPublishing) {
                    publish()
                }
                attachVideo()
                showPlaceholder(false)
            }
        }
    }

    private fun initFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Each call builds a new LoadingWindow and puts its view in the loading container. After the
     * device check it enters the room: a non-null intentLiveRoom reuses an existing room (the
     * reconnect path), and null enters from the url. The room listener is registered on the
     * returned room right after enterRoom returns, before loading completes.
     */
    private fun enterRoom(intentLiveRoom: LiveRoom? = null) {
        loadingWindow = LoadingWindow(this)
        val loading = loadingWindow!!
        showLoading()
        loading.checkDevice(object : LoadingWindow.EnterRoomListener {
            override fun onEnterRoom() {
                liveRoom = loading.enterRoom(intentLiveRoom, url, object : OnLoadingCompleteListener {
                    override fun onLoadingSteps(step: Int, totalSteps: Int) {
                        //do nothing
                    }

                    override fun onLoadingComplete(liveRoom: LiveRoom) {
                        hideLoading(loading.view)
                        enterRoomSuccess()
                    }

                    override fun onLoadingError(e: LPError?) {
                        hideLoading(loading.view)
                        showError(e)
                    }
                })
                initLiveRoom()
            }
        })
    }


    /**
     * The recorder is taken before the class-start check. If class has not started, the activity
     * finishes and no subscriptions are made; otherwise the label is set, the streams are
     * subscribed and the success flag is raised.
     */
    private fun enterRoomSuccess() {
        liveRoom?.apply {
            this@AsCameraActivity.recorder = this@apply.getRecorder()
            if (!this@apply.isClassStarted) {
                finish()
                return
            }
            setDefinitionText(this@AsCameraActivity.recorder?.videoDefinition)
            subscribe(this)
            enterRoomSuccess = true
        }

    }

    override fun isDefaultOrientation(): Boolean {
        return false
    }

    override fun getErrorSuggestion(): String? {
        return liveRoom?.partnerConfig?.customerDefaultExceptionMessage
    }

    override fun getShowTechSupport(): Boolean {
        return showTechSupport
    }

    override fun setShowTechSupport(showTechSupport: Boolean) {
        this.showTechSupport = showTechSupport
    }

    override fun isReconnect(): Boolean {
        return isReconnect
    }

    private fun initLiveRoom() {
        // Codes -17, -11 and -35 reconnect with the current room (-12, a login conflict, does not:
        // the conflict listener answers it); -34 and -33 are ignored;
        // any other code only toasts a non-empty message.
        liveRoom?.setOnLiveRoomListener { error ->
            when (error.code.toInt()) {
                -17, -11, -35 -> {
                    reEnterRoom(LiveSDK.checkTeacherUnique, false)
                }
                -9, -8 ->
                    if (!TextUtils.isEmpty(error.message)) {
                        showMessage(error.message)
                    }
                -1 -> showMessage(error.message)
                -2 -> {
                    // The dialog appears only the first time this code arrives while the app is in
                    // the foreground; every other time a short hint is toasted instead.
                    val isForeground = CommonUtils.isAppForeground(this)
                    if (mobileNetworkDialogShown || !isForeground) {
                        showMessage(getString(R.string.base_live_mobile_network_hint_less))
                    } else {
                        mobileNetworkDialogShown = true
                        try {
                            // Returns from the listener lambda when the activity is finishing, and
                            // the catch absorbs a BadTokenException if the window has already
                            // gone.
                            if (isFinishing) return@setOnLiveRoomListener
                            MaterialDialog.Builder(this)
                                .content(getString(R.string.base_live_mobile_network_hint))
                                .positiveText(getString(R.string.base_live_mobile_network_confirm))
                                .positiveColor(ContextCompat.getColor(this, R.color.base_theme_live_product))
                                .onPositive { dialog: MaterialDialog, _: DialogAction -> dialog.dismiss() }
                                .canceledOnTouchOutside(true)
                                .build()
                                .show()
                        } catch (badToken: WindowManager.BadTokenException) {
                            badToken.printStackTrace()
                        }
                    }
                }
                -34, -33 -> {
                }
                else ->
                    if (!TextUtils.isEmpty(error.message)) {
                        showMessage(error.message)
                    }
            }
        }

    }

    /**
     * A fresh CompositeDisposable is created on each successful entry, and release() disposes it.
     * Every handler runs on the main thread. Many events end in finish(), which a host exit
     * listener can still veto.
     */
    private fun subscribe(liveRoom: LiveRoom) {

        disposes = CompositeDisposable()
        disposes?.addAll(
            //被踢
            liveRoom.onlineUserVM.observableOfKickOut
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { showError(it) },
            //云切换
            liveRoom.observableOfClassSwitch
                .delay((1 + Random.nextInt(2)).toLong(), TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { this.finish() },
            //下课
            liveRoom.observableOfClassEnd
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    showToastMessage(R.string.base_live_class_end_le)
                    this.finish()
                },
            //被挤下线
            liveRoom.observableOfLoginConflict
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Subscriptions and fragments are torn down without quitting the room; both
                    // listener callbacks then finish the activity.
                    release()
                    if (enterRoomConflictListener != null) {
                        enterRoomConflictListener!!.onConflict(this,
                            it.conflictEndType,
                            object : LPRoomListener.LPRoomExitCallback {
                                override fun exit() {
                                    this@AsCameraActivity.finish()
                                }
                                override fun cancel() {
                                    this@AsCameraActivity.finish()
                                }
                            })
                    } else {
                        this.finish()
                    }
                },
            //主讲人停止专属摄像
            liveRoom.speakQueueVM.observableOfStopAsCamera
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { finish() },
            //主讲人更改了当前用户的音视频设置
            liveRoom.speakQueueVM.observableOfMediaControl
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { control ->
                    if (isBackstage) { //如果进入后台 则不关闭 到onResume之后再处理
                        attachVideoOnResume = control.isVideoOn
                    } else {
                        // Attach or detach only when the recorder's state differs from the
                        // requested one, so a repeated control event does nothing.
                        val recorder = liveRoom.getRecorder<LPRecorder>()
                        if (control.isVideoOn) {
                            if (!recorder.isVideoAttached) {
                                attachLocalVideo()
                            }
                        } else {
                            if (recorder.isVideoAttached) {
                                detechLocalVideo()
                            }
                        }
                    }
                },
            //房间成员变化 处理麦序状态导致的finish
            liveRoom.speakQueueVM.observableOfActiveUsers
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Attaches the camera when as-camera use is still enabled for this user;
                    // otherwise the activity finishes.
                    if (liveRoom.speakQueueVM.enableAsCamera()) {
                        attachLocalVideo()
                    } else {
                        showStopAsCamera()
                    }
                },
            //被替换的用户下台，相机需要关闭
            liveRoom.onlineUserVM.observableOfUserOut
                .filter {
                    // Only the departure of the replaced user finishes this activity;
                    // TextUtils.equals also treats two nulls as equal.
                    TextUtils.equals(
                        liveRoom.speakQueueVM.replacedUser?.userId,
                        it.userId
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    finish()
                },
            // presenter changed: an empty presenter stops the camera; otherwise finish unless the replaced user is the presenter
            liveRoom.speakQueueVM.observableOfPresenterChange
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { userId ->
                    if (userId.isNullOrEmpty()) {
                        showStopAsCamera()
                    } else if (liveRoom.speakQueueVM.replacedUser != null
                        && liveRoom.speakQueueVM.replacedUser.userId != userId
                        && !liveRoom.speakQueueVM.isPresenterUser(liveRoom.speakQueueVM.replacedUser)
                    ) {
                        finish()
                    }
                },
            liveRoom.speakQueueVM.observableOfMixModePresenterChange
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    finish()
                },
            // webrtc mode: mute all remote audio
            liveRoom.speakQueueVM.observableOfWebrtcMode.filter { it }.delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    liveRoom.player.muteAllRemoteAudio(true)
                },
            liveRoom.getRecorder<LPRecorder>().observableOfCameraOn
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Reads the field recorder, which enterRoomSuccess set from this same room.
                    setDefinitionText(recorder?.videoDefinition)
                },
        )
        // Ticks once a second. A touch resets the count to 0, and on the 30th tick without one the
        // menu hides; counting goes on until the next touch shows the menu again.
        disposeOfAutoHide = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                noTouchTime++
                if (showMenu && noTouchTime >= AUTO_HIDE_TIME) {
                    showMenu(false)
                }
            }
        // The subscriptions above are in place before this request is made, so the active-users
        // handler is ready for any answer it brings.
        liveRoom.speakQueueVM.requestActiveUsers()
    }

    /**
     * A null error is ignored. Code -21 goes to the kick-out dialog without removing the loading
     * view. Any other code removes the loading view and shows the error fragment, unless it is
     * already added, in which case the new error is dropped.
     */
    override fun showError(lpError: LPError?) {
        lpError?.let {
            if (lpError.code == -21) {
                showKickOutDlg(it)
            } else {
                hideLoading(loadingWindow?.view)
                if (errorFragment.isAdded) return
                showErrorDlg(it)
            }
        }
    }

    /**
     * Each branch sets up the activity-scoped ErrorViewModel with a type and, except for -39, a
     * message and a button text. The fragment is then placed in the error container. The -1 branch
     * and the default branch are identical.
     */
    private fun showErrorDlg(error: LPError?) {
        val code = error?.code?.toInt()
        val viewModel = ViewModelProvider(this, BaseViewModelFactory { ErrorViewModel() })
            .get(ErrorViewModel::class.java)
        when (code) {
            -39 -> {
                viewModel.init(
                    ErrorType.ERROR_HANDLE_CONFILICT
                )
            }
            -23, -10, -24 -> {
                viewModel.init(
                    ErrorType.ERROR_HANDLE_REENTER,
                    getString(R.string.base_live_override_error),
                    getString(R.string.base_live_enter_room)
                )
            }
            -48 -> {
                viewModel.init(
                    ErrorType.ERROR_HANDLE_RECONNECT,
                    getString(R.string.base_live_host_unknow),
                    getString(R.string.base_live_enter_room)
                )
            }
            -66, -52 -> {
                // The !! holds, because a matching code can only come from a non-null error.
                viewModel.init(
                    ErrorType.ERROR_HANDLE_FINISH,
                    error!!.message,
                    getString(R.string.base_live_i_know)
                )
            }
            -1 -> {
                viewModel.init(
                    ErrorType.ERROR_HANDLE_RECONNECT,
                    getString(R.string.base_live_reconnect_tip),
                    getString(R.string.base_live_retry)
                )
            }
            else -> {
                viewModel.init(
                    ErrorType.ERROR_HANDLE_RECONNECT,
                    getString(R.string.base_live_reconnect_tip),
                    getString(R.string.base_live_retry)
                )
            }
        }

        replaceFragment(
            findViewById<FrameLayout>(R.id.errorContainer).id,
            errorFragment
        )
    }

    override fun dismissErrorDlg() {
        removeFragment(errorFragment)
    }

    /**
     * Tears down the subscriptions first but keeps the room. The dialog cannot be cancelled, so
     * its button, which finishes the activity, is the only way out. The button colour is set after
     * show() because AlertDialog creates its buttons only when shown.
     */
    private fun showKickOutDlg(e: LPError) {
        release()
        val dialog =
            AlertDialog.Builder(this)
                .setMessage(e.message)
                .setPositiveButton(R.string.base_live_confirm) { di: DialogInterface, _: Int ->
                    di.dismiss()
                    this@AsCameraActivity.finish()
                }
                .create()
        dialog.setCancelable(false)
        if (!isFinishing) {
            dialog.show()
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.base_theme_live_product))
        }
    }

    /**
     * Clearing the container first stops repeated enterRoom calls from stacking loading views.
     */
    private fun showLoading() {
        findViewById<FrameLayout>(R.id.loadingContainer).removeAllViews()
        findViewById<FrameLayout>(R.id.loadingContainer).addView(loadingWindow?.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Removes the loading view from its current parent, whichever container that is.
     */
    private fun hideLoading(view: View?) {
        val parentViewGroup = view.getParentViewGroup()
        parentViewGroup?.removeView(view)
    }

    /**
     * Shows the placeholder and stops publishing. isScreenShare chooses the placeholder: true or
     * false show the head icon with a matching text, and null, the only form used in this class,
     * shows the camera-mute icon and hides the text that showPlaceholder(true) had just made
     * visible.
     */
    private fun detechLocalVideo(isScreenShare: Boolean? = null) {
        showPlaceholder(true)
        recorder?.stopPublishing()
        if (isScreenShare == true) {
            findViewById<AppCompatImageView>(R.id.ivPlaceholder).setImageResource(R.drawable.base_ic_video_default_head)
            findViewById<TextView>(R.id.tvPlaceholder).text = getString(R.string.base_live_ascamera_screen_share)
        } else if (isScreenShare == false) {
            findViewById<AppCompatImageView>(R.id.ivPlaceholder).setImageResource(R.drawable.base_ic_video_default_head)
            findViewById<TextView>(R.id.tvPlaceholder).text = getString(R.string.base_live_ascamera_media)
        } else {
            findViewById<AppCompatImageView>(R.id.ivPlaceholder).setImageResource(R.drawable.base_ic_video_camera_mute)
            findViewById<TextView>(R.id.tvPlaceholder).visibility = View.GONE
        }
    }

    private fun showStopAsCamera() {
        finish()
    }

    /**
     * The camera view and the placeholder are always shown as opposites.
     */
    private fun showPlaceholder(show: Boolean) {
        findViewById<AppCompatImageView>(R.id.ivPlaceholder).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvPlaceholder).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<LPCameraView>(R.id.cameraView).visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * isBackstage is set before the finishing check, so media-control events are deferred even
     * while the activity closes. The attach state is saved before publishing stops, and
     * attachLocalVideo in onResume publishes again because isPublishing is then false.
     */
    override fun onStop() {
        super.onStop()
        isBackstage = true
        if (isFinishing) { //如果即将退出 什么也不做
            return
        }
        if (enterRoomSuccess) {
            liveRoom?.onlineUserVM?.updateMediaState()
        }
        attachVideoOnResume = recorder?.isVideoAttached ?: false
        if (recorder?.isPublishing == true) {
            recorder?.stopPublishing()
        }
    }

    override fun onResume() {
        super.onResume()
        isBackstage = false
        // The flag is not cleared here, so it keeps its value until the next onStop or
        // media-control event rewrites it; on the first resume it is false and nothing is
        // attached.
        if (attachVideoOnResume) {
            attachLocalVideo()
        }
        if (enterRoomSuccess) {
            liveRoom?.onlineUserVM?.updateMediaState()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("url", url)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Quits the room; the menu dialog is dismissed so it does not outlive the activity's
        // window.
        release(true)
        menuDialog?.dismiss()
    }

    /**
     * checkTeacherUnique is a static SDK flag and must be set before entry. A re-entry releases,
     * quits the room and enters again from the url. A reconnect releases without quitting and
     * passes the current liveRoom back to enterRoom, which then replaces the field with whatever
     * room it returns.
     */
    private fun doReEnterRoom(checkUnique: Boolean, isReEnter: Boolean = false) {
        LiveSDK.checkTeacherUnique = checkUnique
        // isReEnter: quit the room and enter it again from scratch
        // otherwise: reconnect with the current room
        if (isReEnter) {
            isReconnect = false
            release(true)
            enterRoom()
        } else {
            isReconnect = true
            release()
            enterRoom(liveRoom)
        }
    }

    override fun reEnterRoom(checkUnique: Boolean, isReEnter: Boolean) {
        doReEnterRoom(checkUnique, isReEnter)
    }

    /**
     * With an exit listener set, the activity only finishes when the listener calls exit(), and
     * cancel() leaves it open, so every finish() call in this class can be vetoed by the host.
     */
    override fun finish() {
        if (roomExitListener != null) {
            roomExitListener!!.onRoomExit(this, object : LPRoomListener.LPRoomExitCallback {
                override fun exit() {
                    super@AsCameraActivity.finish()
                }
                override fun cancel() {
                    //nothing to do
                }
            })
        } else {
            super.finish()
        }
    }

    /**
     * Clearing the success flag stops the lifecycle media-state updates; both subscription holders
     * are disposed and all fragments, including the error fragment, are removed. The room itself
     * is quit only when quitRoom is true, as in onDestroy and a full re-entry.
     */
    private fun release(quitRoom: Boolean = false) {
        enterRoomSuccess = false
        LPRxUtils.dispose(disposes)
        LPRxUtils.dispose(disposeOfAutoHide)
        removeAllFragment()
        if (quitRoom) {
            liveRoom?.quitRoom()
        }
    }
}
