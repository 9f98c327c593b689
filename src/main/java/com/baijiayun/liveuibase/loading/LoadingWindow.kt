/*
 * Shows a pre-entry loading screen that checks the device, then drives a room launch and its
 * progress text. checkDevice tests network, camera permission and microphone permission (the
 * speaker always passes) and marks each with an icon and a status message. It either calls
 * EnterRoomListener.onEnterRoom at once or shows buttons for retry, exit, leave or entering
 * anyway. The enterRoom overloads and reconnect all store an OnLoadingCompleteListener and pass
 * the same launchListener to the SDK. launchListener animates the percentage text, forwards steps,
 * errors and success to that listener, and on success uploads device info read from MMKV.
 */
package com.baijiayun.liveuibase.loading

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.listener.LPLaunchListener
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel
import com.baijiayun.livecore.models.LPSignEnterRoomModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.NetworkUtils
import com.tencent.mmkv.MMKV

/**
 * Works on one Activity: it inflates the layout, reads strings and colors, checks permissions and
 * calls finish on it from the exit and leave buttons.
 */
class LoadingWindow(private val activity: Activity) {
    /**
     * Inflated lazily with no parent, so the caller must attach this view itself; every
     * findViewById below goes through this one instance.
     */
    val view: View by lazy {
        LayoutInflater.from(activity).inflate(R.layout.bjy_base_fragment_loading, null)
    }

    /**
     * Holds four results by index: 0 network, 1 camera, 2 speaker, 3 microphone; checkDevice
     * rebuilds it from empty on every call, so the indices stay fixed.
     */
    private val deviceCheckResult = mutableListOf<Boolean>()

    /**
     * Default MMKV store, read only in onLaunchSuccess to build the device info upload.
     */
    private val mmkv: MMKV by lazy { MMKV.defaultMMKV() }

    /**
     * Puts the view back into its "checking" state: device icons disabled, pass/fail marks hidden,
     * message in the checking color, and the button row and progress text hidden.
     */
    private fun prepareWindowView() {
        view.apply {
            findViewById<ImageView>(R.id.bjy_base_window_loading_net_check_iv).isEnabled = false
            findViewById<ImageView>(R.id.bjy_base_window_loading_camera_check_iv).isEnabled = false
            findViewById<ImageView>(R.id.bjy_base_window_loading_speaker_check_iv).isEnabled = false
            findViewById<ImageView>(R.id.bjy_base_window_loading_mic_check_iv).isEnabled = false

            findViewById<ImageView>(R.id.bjy_base_window_loading_net_check_result_iv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.bjy_base_window_loading_camera_check_result_iv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.bjy_base_window_loading_speaker_check_result_iv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.bjy_base_window_loading_mic_check_result_iv).visibility = View.INVISIBLE

            findViewById<TextView>(R.id.bjy_base_window_loading_device_check_result_tv).apply {
                text = activity.getString(R.string.bjy_base_window_loading_device_checking)
                setTextColor(ContextCompat.getColor(activity, R.color.bjy_base_window_loading_device_checking_text_color))
            }

            findViewById<LinearLayout>(R.id.bjy_base_window_loading_check_fail_button_container).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.bjy_base_window_loading_progress_tv).visibility = View.INVISIBLE
        }
    }

    /**
     * Runs the checks synchronously on the calling thread and reflects each result in the enabled
     * state of a device icon and its result mark.
     */
    fun checkDevice(enterRoomListener: EnterRoomListener) {
        prepareWindowView()
        deviceCheckResult.clear()

        // Order: network, camera, speaker (always passes), microphone
        deviceCheckResult.add(!TextUtils.isEmpty(NetworkUtils.getIPAddress(activity)))
        // Camera and microphone pass only if the runtime permission is already granted; nothing
        // here asks for it.
        deviceCheckResult.add(ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        deviceCheckResult.add(true)
        deviceCheckResult.add(ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)

        view.apply {
            findViewById<ImageView>(R.id.bjy_base_window_loading_net_check_iv).isEnabled = deviceCheckResult[0]
            findViewById<ImageView>(R.id.bjy_base_window_loading_net_check_result_iv).apply {
                visibility = View.VISIBLE
                isEnabled = deviceCheckResult[0]
            }
            findViewById<ImageView>(R.id.bjy_base_window_loading_camera_check_iv).isEnabled = deviceCheckResult[1]
            findViewById<ImageView>(R.id.bjy_base_window_loading_camera_check_result_iv).apply {
                visibility = View.VISIBLE
                isEnabled = deviceCheckResult[1]
            }
            findViewById<ImageView>(R.id.bjy_base_window_loading_speaker_check_iv).isEnabled = deviceCheckResult[2]
            findViewById<ImageView>(R.id.bjy_base_window_loading_speaker_check_result_iv).apply {
                visibility = View.VISIBLE
                isEnabled = deviceCheckResult[2]
            }
            findViewById<ImageView>(R.id.bjy_base_window_loading_mic_check_iv).isEnabled = deviceCheckResult[3]
            findViewById<ImageView>(R.id.bjy_base_window_loading_mic_check_result_iv).apply {
                visibility = View.VISIBLE
                isEnabled = deviceCheckResult[3]
            }
            // A failed network check wins over the rest. The message only says whether camera and
            // microphone also passed, and the offered choice is always retry or exit.
            if (!deviceCheckResult[0]) {
                findViewById<TextView>(R.id.bjy_base_window_loading_device_check_result_tv).apply {
                    text = if (deviceCheckResult[1] && deviceCheckResult[3]) {
                        activity.getString(R.string.bjy_base_window_loading_net_fail)
                    } else {
                        activity.getString(R.string.bjy_base_window_loading_net_and_device_fail)
                    }
                    setTextColor(ContextCompat.getColor(activity, R.color.bjy_base_window_loading_device_check_failed_text_color))
                }
                findViewById<LinearLayout>(R.id.bjy_base_window_loading_check_fail_button_container).visibility = View.VISIBLE
                findViewById<Button>(R.id.bjy_base_window_loading_positive_button).apply {
                    text = activity.getString(R.string.bjy_base_window_loading_retry)
                    // setOnClickListener replaces any earlier listener, so repeated retries do not
                    // stack handlers; each retry re-runs every check with the same
                    // enterRoomListener.
                    setOnClickListener {
                        prepareWindowView()
                        checkDevice(enterRoomListener)
                    }
                }
                findViewById<Button>(R.id.bjy_base_window_loading_negative_button).apply {
                    text = activity.getString(R.string.bjy_base_window_loading_exit)
                    setOnClickListener {
                        activity.finish()
                    }
                }
            } else {
                // All checks passed: the progress text starts at 0 and room entry begins with no
                // user action.
                if (deviceCheckResult[1] && deviceCheckResult[3]) {
                    findViewById<TextView>(R.id.bjy_base_window_loading_device_check_result_tv).apply {
                        text = activity.getString(R.string.bjy_base_window_loading_device_check_path)
                        setTextColor(ContextCompat.getColor(activity, R.color.bjy_base_window_loading_device_checking_text_color))
                    }
                    findViewById<TextView>(R.id.bjy_base_window_loading_progress_tv).apply {
                        visibility = View.VISIBLE
                        text = activity.getString(R.string.bjy_base_window_loading_progress, 0)
                    }
                    enterRoomListener.onEnterRoom()
                } else {
                    findViewById<TextView>(R.id.bjy_base_window_loading_device_check_result_tv).apply {
                        text = activity.getString(R.string.bjy_base_window_loading_device_fail)
                        setTextColor(ContextCompat.getColor(activity, R.color.bjy_base_window_loading_device_check_failed_text_color))
                    }
                    findViewById<LinearLayout>(R.id.bjy_base_window_loading_check_fail_button_container).visibility = View.VISIBLE
                    findViewById<Button>(R.id.bjy_base_window_loading_positive_button).apply {
                        text = activity.getString(R.string.base_live_leave_room)
                        setOnClickListener {
                            activity.finish()
                        }
                    }
                    findViewById<Button>(R.id.bjy_base_window_loading_negative_button).apply {
                        text = activity.getString(R.string.bjy_base_window_loading_enter_room)
                        setOnClickListener {
                            // Entering anyway clears the message and hides the buttons before
                            // showing 0 progress, so the screen looks like the all-passed path.
                            view.findViewById<TextView>(R.id.bjy_base_window_loading_device_check_result_tv).text = ""
                            view.findViewById<LinearLayout>(R.id.bjy_base_window_loading_check_fail_button_container).visibility = View.INVISIBLE
                            view.findViewById<TextView>(R.id.bjy_base_window_loading_progress_tv).apply {
                                visibility = View.VISIBLE
                                text = activity.getString(R.string.bjy_base_window_loading_progress, 0)
                            }
                            enterRoomListener.onEnterRoom()
                        }
                    }
                }
            }
        }
    }


    /**
     * Last percentage written to the progress text; each new launch step animates from it. It is
     * reset to 0 only when a running animation is canceled.
     */
    private var loadingProgress = 0
    private var liveRoom: LiveRoom? = null
    private var onLoadingCompleteListener: OnLoadingCompleteListener? = null

    /**
     * With no room, LiveSDK creates one from the URL. With a room, that instance is reused and
     * reconnected. The listener is stored first so launch callbacks can reach it.
     */
    fun enterRoom(room: LiveRoom? = null, url: String?, onLoadingCompleteListener: OnLoadingCompleteListener): LiveRoom {
        this.onLoadingCompleteListener = onLoadingCompleteListener
        if (room == null) {
            liveRoom = LiveSDK.enterRoom(activity, url, launchListener)
        } else {
            liveRoom = room
            room.reconnect(launchListener)
        }
        return liveRoom!!
    }

    /**
     * Same as the URL form, but the room is created from a join-code model.
     */
    fun enterRoom(joinCodeEnterRoomModel: LPJoinCodeEnterRoomModel, onLoadingCompleteListener: OnLoadingCompleteListener): LiveRoom {
        this.onLoadingCompleteListener = onLoadingCompleteListener
        liveRoom = LiveSDK.enterRoom(activity, joinCodeEnterRoomModel, launchListener)
        return liveRoom!!
    }

    /**
     * Same as the URL form, but the room is created from a signed-entry model.
     */
    fun enterRoom(signEnterRoomModel: LPSignEnterRoomModel, onLoadingCompleteListener: OnLoadingCompleteListener): LiveRoom {
        this.onLoadingCompleteListener = onLoadingCompleteListener
        liveRoom = LiveSDK.enterRoom(activity, signEnterRoomModel, launchListener)
        return liveRoom!!
    }

    /**
     * Does not update the stored liveRoom; with a null room only the completion listener is
     * replaced and no callbacks follow.
     */
    fun reconnect(room: LiveRoom?, onLoadingCompleteListener: OnLoadingCompleteListener){
        this.onLoadingCompleteListener = onLoadingCompleteListener
        room?.reconnect(launchListener)
    }

    /**
     * Shared by every enterRoom overload and by reconnect, so callbacks always go to whichever
     * OnLoadingCompleteListener was stored last.
     */
    private val launchListener = object : LPLaunchListener {
        @SuppressLint("ObjectAnimatorBinding")
        override fun onLaunchSteps(percent: Int, totalPercent: Int) {
            val fromValue = loadingProgress
            // Converts the step to a whole percentage with integer division: percent 3 of
            // totalPercent 4 gives 75. A totalPercent of 0 throws ArithmeticException.
            val toValue = percent * 100 / totalPercent

            // fromValue was taken before the cancel, so a step arriving mid-animation continues
            // from the shown value. For example, stopped at 35 on the way to 50, it animates 35 to
            // 75, even though the cancel set loadingProgress to 0.
            cancelAnimator()
            valueAnimator = ValueAnimator.ofInt(fromValue, toValue).apply {
                duration = 300
            }
            // Every animation frame updates both loadingProgress and the text, keeping them in
            // step.
            valueAnimator?.addUpdateListener {
                loadingProgress = it.animatedValue as Int
                view.findViewById<TextView>(R.id.bjy_base_window_loading_progress_tv).text = activity.getString(R.string.bjy_base_window_loading_progress, loadingProgress)
            }
            valueAnimator?.start()


            // The listener gets the raw step values, not the rounded percentage shown on screen.
            onLoadingCompleteListener?.onLoadingSteps(percent, totalPercent)
        }

        override fun onLaunchError(error: LPError) {
            onLoadingCompleteListener?.onLoadingError(error)
        }


        // Device info is uploaded only if an "ip" value was stored. Status flags missing from MMKV
        // default to true and are sent as "1".
        override fun onLaunchSuccess(liveRoom: LiveRoom) {
            if (!TextUtils.isEmpty(mmkv.decodeString("ip"))) {
                val map = mutableMapOf<String, String>()
                map["camera_status"] = if (mmkv.decodeBool("camera_status", true)) "1" else "0"
                map["mic_status"] = if (mmkv.decodeBool("mic_status", true)) "1" else "0"
                map["speaker_status"] = if (mmkv.decodeBool("speaker_status", true)) "1" else "0"
                map["os"] = mmkv.decodeString("os")
                map["client"] = mmkv.decodeString("client")
                map["ip"] = mmkv.decodeString("ip")

                liveRoom.uploadDeviceInfo(map)
            }

            // Completion is reported after the upload call, whether or not an upload happened.
            onLoadingCompleteListener?.onLoadingComplete(liveRoom)
        }
    }

    /**
     * Called by checkDevice when the room should be entered, either at once after all checks pass
     * or from the enter-anyway button.
     */
    interface EnterRoomListener {
        fun onEnterRoom()
    }

    /**
     * At most one progress animation is tracked; each launch step replaces it.
     */
    private var valueAnimator: ValueAnimator? = null
    /**
     * Stops only a running animation and resets loadingProgress to 0. A finished or missing
     * animator leaves loadingProgress unchanged.
     */
    private fun cancelAnimator(){
        if(valueAnimator!=null&&valueAnimator!!.isRunning){
            valueAnimator!!.cancel()
            loadingProgress=0
        }
    }
}
