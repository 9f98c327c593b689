/*
 * Shows the live room's main video area, as a placeholder tip and icon plus a grid of
 * VideoContainer tiles built in a ConstraintLayout. Nothing is wired until actionNavigateToMain
 * emits true, which runs initSuccess to subscribe to class-start and teacher-presence LiveData and
 * to the speak-queue Rx streams. Remote media events go through notifyRemoteVideo into videoList,
 * and local publishing goes through startLocalVideo and stopLocalVideo. Every path ends in
 * layoutVideoView, which sorts the list and rebuilds the container. Subscriptions live in disposes
 * and are released, along with the forever observer, in onDestroyView; onStop and onResume pause
 * and resume local capture through isAttached.
 */
package com.baijiayun.liveshow.ui.mainvideopanel

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMediaControlModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowBaseFragment
import com.baijiayun.liveshow.ui.UtilsKt.isPPTMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class MainVideoFragment : LiveShowBaseFragment() {

    /**
     * Collects every Rx subscription made in initSuccess so that onDestroyView can dispose them
     * all in one call.
     */
    private val disposes: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * Registered with observeForever, so no lifecycle owner removes it; onDestroyView must detach
     * it by hand. Null and false emissions are ignored, and only true runs initSuccess.
     */
    private val navigateToMainObserver by lazy {
        Observer<Boolean> {
            if (it == true) {
                initSuccess()
            }
        }
    }

    /**
     * Set in onStop from whether the local tile had video attached; onResume restarts local video
     * only when it is true. It is not cleared in onResume, so it keeps its value until the next
     * onStop.
     */
    private var isAttached = false
    /**
     * Tile order here decides each tile's slot in layoutVideoView. startLocalVideo adds a local
     * tile only when none exists. Remote tiles are matched by user id in findVideoContainer.
     */
    private val videoList = mutableListOf<VideoContainer>()

    companion object {
        fun newInstance(): MainVideoFragment {
            return MainVideoFragment()
        }
    }

    /**
     * Clears the placeholder container before inflating, so a repeated init replaces the
     * placeholder instead of stacking a second copy.
     */
    override fun init(view: View) {
        super.init(view)
        requireView().findViewById<FrameLayout>(R.id.placeHolderContainer).removeAllViews()
        requireView().findViewById<FrameLayout>(R.id.placeHolderContainer).addView(View.inflate(context, R.layout.bjls_layout_placeholder, null))
    }

    override fun getLayoutId(): Int {
        return R.layout.bjls_main_video
    }

    override fun observeActions() {
        liveShowRouterViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    /**
     * True only while the speak queue enables warming-up video and class has not started.
     * notifyRemoteVideo then skips relayout for ordinary media, and the mix-mode handler does not
     * replay the single tile.
     */
    private fun enableWarmingUp(): Boolean {
        return liveShowRouterViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo()
                && !liveShowRouterViewModel.liveRoom.isClassStarted
    }

    private fun initSuccess() {
        // In PPT mode the tip is re-anchored: bottomToTop gets -1 (ConstraintLayout's UNSET),
        // bottomToBottom gets 0 (PARENT_ID) and the top margin is zero, so the tip sits against
        // the parent's bottom.
        if (isPPTMode(liveShowRouterViewModel)) {
            val layoutParams = requireView().findViewById<TextView>(R.id.tvTip).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomToTop = -1
            layoutParams.bottomToBottom = 0
            layoutParams.topMargin = DisplayUtils.dip2px(context, 0f)
        }
        // Picks the icon by role: teachers and assistants get bjls_ic_video_leave, everyone else
        // gets the _stu variant.
        requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon).setImageDrawable(
                ContextCompat.getDrawable(contextReference,
                        if (liveShowRouterViewModel.liveRoom.isTeacherOrAssistant) R.drawable.bjls_ic_video_leave
                        else R.drawable.bjls_ic_video_leave_stu))
        // On class start, only a Teacher starts local video automatically, and the tip and icon
        // are hidden. On end or null, speaking is cleared, local video stops, the icon shows, and
        // the tip shows only to users who are not teacher or assistant.
        liveShowRouterViewModel.isClassStarted.observe(this) {
            if (it == true) {
                if (liveShowRouterViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Teacher) {
                    startLocalVideo()
                }
                requireView().findViewById<TextView>(R.id.tvTip).visibility = View.GONE
                requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon).visibility = View.GONE
                // The text is set while the tip is hidden, so the not-started wording is already
                // in place when the teacher-presence handler makes the tip visible again.
                requireView().findViewById<TextView>(R.id.tvTip).text = getString(R.string.bjy_base_live_not_start)
            } else {
                // Marks this user as not speaking before the local tile is torn down by
                // stopLocalVideo.
                liveShowRouterViewModel.liveRoom.mediaVM.updateSpeakStatus(false)
                stopLocalVideo()
                requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon).visibility = View.VISIBLE
                if (liveShowRouterViewModel.liveRoom.isTeacherOrAssistant) {
                    requireView().findViewById<TextView>(R.id.tvTip).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
                }
                requireView().findViewById<TextView>(R.id.tvTip).text = getString(R.string.bjy_base_live_end)
            }
        }

        // Re-evaluated on every presence change. During class, a non-null value gives the "host's
        // camera is off" text and null gives "host is away, please wait". Students get the tip and
        // icon, while staff only get the student icon. Before class, the text is not-started and
        // the staff icon is restored.
        liveShowRouterViewModel.isTeacherIn.observe(this) {
            if (liveShowRouterViewModel.isClassStarted.value == true) {
                if (liveShowRouterViewModel.liveRoom.isTeacherOrAssistant) {
                    requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon).setImageDrawable(ContextCompat.getDrawable(contextReference, R.drawable.bjls_ic_video_leave_stu))
                }
                if (liveShowRouterViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student) {
                    requireView().findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon).visibility = View.VISIBLE
                }
                requireView().findViewById<TextView>(R.id.tvTip).text = if (it != null) "主播未开摄像头" else "主播不在，请稍等"
            } else {
                requireView().findViewById<TextView>(R.id.tvTip).text = getString(R.string.bjy_base_live_not_start)
                if (liveShowRouterViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student) {
                    requireView().findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon).visibility = View.VISIBLE
                }
                if (liveShowRouterViewModel.liveRoom.isTeacherOrAssistant) {
                    requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon).setImageDrawable(ContextCompat.getDrawable(contextReference, R.drawable.bjls_ic_video_leave))
                }
            }
        }

        // Each active user in the snapshot goes through notifyRemoteVideo, which updates existing
        // tiles and creates new ones. The snapshot is requested at the end of initSuccess, after
        // this subscription exists.
        disposes.add(
                liveShowRouterViewModel.liveRoom.speakQueueVM.observableOfActiveUsers
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            it.forEach { item ->
                                notifyRemoteVideo(item)
                            }
                        }
        )

        // One publish change at a time for one user, handled the same way as an entry of the
        // active-user snapshot.
        disposes.add(
                liveShowRouterViewModel.liveRoom.speakQueueVM.observableOfMediaPublish
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            notifyRemoteVideo(it)
                        }
        )

        // The event's own value is unused. Assistants get a speak-button refresh. With exactly one
        // tile and no warming-up, that tile is given back its current model so that it plays
        // again.
        disposes.add(
                liveShowRouterViewModel.liveRoom.speakQueueVM.observableOfMixModeMediaPublish
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if (liveShowRouterViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Assistant) {
                                liveShowRouterViewModel.updateTeacherSpeakButton.value = Unit
                            }
                            if (videoList.size == 1 && !enableWarmingUp()) {
                                val mediaModel = videoList[0].mediaModel
                                mediaModel?.let { videoList[0].setMediaModelAndPlay(mediaModel) }
                            }
                        }
        )

        // Only responses addressed to the current user change local state. Agreement sets speaking
        // on, shows the speaking message, sets speakStatus to 2 and starts local video. Refusal
        // shows the refuse message and sets speakStatus to 0. The speak button is refreshed for
        // every response, other users' included.
        disposes.add(
                liveShowRouterViewModel.liveRoom.speakQueueVM.observableOfSpeakResponse
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { iMediaControlModel: IMediaControlModel ->
                            if (iMediaControlModel.user.userId == liveShowRouterViewModel.liveRoom.currentUser.userId) {
                                if (iMediaControlModel.isApplyAgreed) {
                                    // 同意连麦申请
                                    liveShowRouterViewModel.liveRoom.mediaVM.updateSpeakStatus(true)
                                    liveShowRouterViewModel.speakMessage.value = contextReference.getString(R.string.bjy_show_speak_apply_speaking)
                                    liveShowRouterViewModel.speakStatus.value = 2
                                    startLocalVideo()
                                } else {
                                    // 拒绝连麦申请
                                    liveShowRouterViewModel.speakMessage.value = contextReference.getString(R.string.bjy_show_speak_apply_refuse)
                                    liveShowRouterViewModel.speakStatus.value = 0
                                }
                            }
                            liveShowRouterViewModel.updateTeacherSpeakButton.value = Unit
                        }
        )

        // Reacts only to the current user's controls, and only when audio and video are both off.
        // Turning off just one of them leaves the local tile running.
        disposes.add(
                liveShowRouterViewModel.liveRoom.speakQueueVM.observableOfMediaControl
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { iMediaControlModel: IMediaControlModel ->
                            if (iMediaControlModel.user.userId == liveShowRouterViewModel.liveRoom.currentUser.userId) { // 当前用户的操作
                                // 音视频都关闭，结束互动
                                if (!iMediaControlModel.isAudioOn && !iMediaControlModel.isVideoOn) {
                                    stopLocalVideo()
                                }
                            }
                        }
        )

        // Starts local video when either flag of the pair is true. A pair of two false flags does
        // nothing here, because stopping comes through notifyLocalVideoChanged.
        liveShowRouterViewModel.notifyLocalPlayableChanged.observe(this) {
            if (it != null) {
                if (it.first || it.second) {
                    startLocalVideo()
                }
            }
        }

        // True starts and false stops local video; null is ignored.
        liveShowRouterViewModel.notifyLocalVideoChanged.observe(this) {
            if (it != null) {
                if (it) {
                    startLocalVideo()
                } else {
                    stopLocalVideo()
                }
            }
        }

        // Asks for the current active users, whose answer reaches the first subscription above.
        liveShowRouterViewModel.liveRoom.speakQueueVM.requestActiveUsers()
    }

    /**
     * Rebuilds the container from scratch on every call: it sorts, removes all views, then re-adds
     * tiles. One tile fills the parent without a name. Two sit side by side. Three put a tall tile
     * on the left and two short ones stacked on the right. Four or more make a 2x2 grid, and tiles
     * past the fourth are not added.
     */
    private fun layoutVideoView() {
        sortVideoView()
        requireView().findViewById<ConstraintLayout>(R.id.videoContainer).removeAllViews()
        // With no tiles the container is simply left empty.
        if (videoList.isEmpty()) return
        when (videoList.size) {
            1 -> {
                val fullLayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(videoList[0], fullLayoutParams)
                videoList[0].showUserName(false)

            }
            2 -> {
                var constraintParams = ConstraintLayout.LayoutParams(0, 0)
                constraintParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                constraintParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                constraintParams.matchConstraintPercentWidth = 0.5F
                // The "h" prefix derives height from width, with width:height = 187.33:281. A tile
                // half of a 360dp parent is 180dp wide and 180 × 281 / 187.33 ≈ 270dp tall.
                constraintParams.dimensionRatio = "h, 187.33:281"
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(videoList[0], constraintParams)
                videoList[0].showUserName(true)
                constraintParams = ConstraintLayout.LayoutParams(0, 0)
                constraintParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                constraintParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                constraintParams.matchConstraintPercentWidth = 0.5F
                constraintParams.dimensionRatio = "h, 187.33:281"
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(videoList[1], constraintParams)
                videoList[1].showUserName(true)
            }
            3 -> {
                var constraintParams = ConstraintLayout.LayoutParams(0, 0)
                constraintParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                constraintParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                constraintParams.matchConstraintPercentWidth = 0.5F
                constraintParams.dimensionRatio = "h, 187.33:281"
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(videoList[0], constraintParams)
                videoList[0].showUserName(true)
                // This id lets the third tile anchor to the first. In a later layout the same tile
                // may get the id again, and that is harmless.
                videoList[0].id = R.id.bjy_show_first_video
                constraintParams = ConstraintLayout.LayoutParams(0, 0)
                constraintParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                constraintParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                constraintParams.matchConstraintPercentWidth = 0.5F
                // 140.5 is half of 281, so each right-hand tile is half the height of the tall
                // left one. At 180dp wide each is ≈ 135dp, and the two together match 270dp.
                constraintParams.dimensionRatio = "h, 187.33:140.5"
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(videoList[1], constraintParams)
                videoList[1].showUserName(true)
                constraintParams = ConstraintLayout.LayoutParams(0, 0)
                // The third tile's bottom is aligned with the tall first tile's bottom, which
                // stacks it under the second tile in the right column.
                constraintParams.bottomToBottom = R.id.bjy_show_first_video
                constraintParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                constraintParams.matchConstraintPercentWidth = 0.5F
                constraintParams.dimensionRatio = "h, 187.33:140.5"
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(videoList[2], constraintParams)
                videoList[2].showUserName(true)
            }
            else -> {
                var constraintParams = ConstraintLayout.LayoutParams(0, 0)
                constraintParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                constraintParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                constraintParams.matchConstraintPercentWidth = 0.5F
                constraintParams.dimensionRatio = "h, 187.33:140.5"
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(videoList[0], constraintParams)
                videoList[0].showUserName(true)
                videoList[0].id = R.id.bjy_show_first_video
                constraintParams = ConstraintLayout.LayoutParams(0, 0)
                constraintParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                constraintParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                constraintParams.matchConstraintPercentWidth = 0.5F
                constraintParams.dimensionRatio = "h, 187.33:140.5"
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(videoList[1], constraintParams)
                videoList[1].showUserName(true)
                constraintParams = ConstraintLayout.LayoutParams(0, 0)
                // Both lower tiles hang below the first tile to form the second row. All four use
                // the short ratio, so every row is ≈ 135dp at 180dp width.
                constraintParams.topToBottom = R.id.bjy_show_first_video
                constraintParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                constraintParams.matchConstraintPercentWidth = 0.5F
                constraintParams.dimensionRatio = "h, 187.33:140.5"
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(videoList[2], constraintParams)
                videoList[2].showUserName(true)
                constraintParams = ConstraintLayout.LayoutParams(0, 0)
                constraintParams.topToBottom = R.id.bjy_show_first_video
                constraintParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                constraintParams.matchConstraintPercentWidth = 0.5F
                constraintParams.dimensionRatio = "h, 187.33:140.5"
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(videoList[3], constraintParams)
                videoList[3].showUserName(true)
            }
        }
    }

    /**
     * A user without a tile gets a new one only if audio or video is on, so an all-off update for
     * an unknown user is dropped. An existing tile first receives the model and then leaves the
     * list when both are off. While warming-up applies, only warming-up media triggers relayout.
     * The speak button is refreshed after every event.
     */
    private fun notifyRemoteVideo(mediaModel: IMediaModel) {
        val userId = mediaModel.user.userId
        var videoContainer = findVideoContainer(userId)
        if (videoContainer == null) {
            if (mediaModel.isAudioOn || mediaModel.isVideoOn) {
                videoContainer = VideoContainer(contextReference, liveShowRouterViewModel)
                videoContainer.setMediaModelAndPlay(mediaModel)
                videoList.add(videoContainer)
            }
        } else {
            videoContainer.setMediaModelAndPlay(mediaModel)
            if (!mediaModel.isVideoOn && !mediaModel.isAudioOn) {
                videoList.remove(videoContainer)
            }
        }
        if (!enableWarmingUp() || mediaModel.isWarmingUpVideo) {
            layoutVideoView()
        }
        liveShowRouterViewModel.updateTeacherSpeakButton.value = Unit
    }

    /**
     * find the VideoContainer playing the given user's media
     */
    private fun findVideoContainer(userId: String): VideoContainer? {
        // Linear scan that returns the first match. A tile with no model or no user yields a null
        // id, which never equals the non-null userId.
        if (videoList.isEmpty()) return null
        for (item in videoList) {
            val mediaModel = item.mediaModel
            val remoteUserId = if (mediaModel != null) mediaModel.user?.userId else null
            if (userId == remoteUserId) {
                return item
            }
        }
        return null
    }

    /**
     * get local VideoContainer
     */
    private fun getLocalVideo(): VideoContainer? {
        // Returns the first local tile; startLocalVideo keeps there from being more than one.
        for (videoContainer in videoList) {
            if (videoContainer.isLocalVideo()) {
                return videoContainer
            }
        }
        return null
    }

    /**
     * 老师的视频排在第一位，本地视频排在老师之后
     */
    private fun sortVideoView() {
        // Makes one pass that records the local tile and the teacher's tile, then moves the
        // teacher to index 0 and local to index 1, or to index 0 when there is no teacher.
        // Example: [A, local, T] becomes [T, A, local] and then [T, local, A], and the other tiles
        // keep their relative order.
        if (videoList.isEmpty()) return
        var localVideo: VideoContainer? = null
        var teacherVideo: VideoContainer? = null
        for (videoContainer in videoList) {
            if (videoContainer.isLocalVideo()) {
                localVideo = videoContainer
            } else {
                val userId = liveShowRouterViewModel.liveRoom.teacherUser?.userId ?: ""
                val remoteUserId = videoContainer.mediaModel?.user?.userId ?: ""
                if (userId == remoteUserId) {
                    teacherVideo = videoContainer
                }
            }
        }
        if (teacherVideo != null) {
            videoList.remove(teacherVideo)
            videoList.add(0, teacherVideo)
        }

        if (localVideo != null) {
            videoList.remove(localVideo)
            if (teacherVideo == null) {
                videoList.add(0, localVideo)
            } else {
                videoList.add(1, localVideo)
            }
        }
    }

    private fun startLocalVideo() {
        // Creates the local tile at most once, so repeated calls from resume, class start or speak
        // approval do not duplicate it.
        if (getLocalVideo() == null) {
            val localVideo = VideoContainer(contextReference, liveShowRouterViewModel)
            videoList.add(localVideo)
        }
        // Audio-only mode checks the microphone alone, and otherwise camera and microphone are
        // both checked. The argument tells the tile whether to capture video. The tile stays in
        // the list and is laid out even when the check fails.
        if (if (liveShowRouterViewModel.onlyAudio) checkMicPermission() else checkCameraAndMicPermission()) {
            getLocalVideo()?.startLocalVideo(!liveShowRouterViewModel.onlyAudio)
        }
        layoutVideoView()
    }

    private fun stopLocalVideo() {
        // Resets speakStatus to 0 before anything else. Capture stops before the tile is removed,
        // and the relayout then drops it from the screen.
        liveShowRouterViewModel.speakStatus.value = 0
        getLocalVideo()?.stopLocalAVideo()
        getLocalVideo()?.let { videoList.remove(it) }
        layoutVideoView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes all Rx subscriptions and detaches the forever observer, which would otherwise
        // run initSuccess against a destroyed view.
        LPRxUtils.dispose(disposes)
        liveShowRouterViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)

    }

    override fun onResume() {
        super.onResume()
        // Resumes local capture only if it had video attached when the fragment last stopped.
        if (isAttached) {
            startLocalVideo()
        }
    }

    override fun onStop() {
        super.onStop()
        val activity = activity
        // When the activity is finishing, the method returns early, leaving isAttached and local
        // capture untouched.
        if (activity != null && activity.isFinishing) return
        // Records the attached state before stopping capture, because stopping would change it.
        isAttached = getLocalVideo()?.isVideoAttached() == true
        // Calls the tile's own stop method, not the fragment's stopLocalVideo, so the tile stays
        // in videoList and speakStatus is not reset.
        getLocalVideo()?.stopLocalVideo()
    }


}
