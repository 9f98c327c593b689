/*
 * Runs a device check: it measures download and upload speed against a detection service, reports
 * whether headphones are connected, and keeps per-check result flags. setContext must run before
 * either speed test, because it fills the lateinit context and webServer those tests use. Results
 * leave through LiveData. The network callbacks use postValue, while getEarphoneStatus and
 * setTestStep use setValue, so those two must be called on the main thread. Failure callbacks are
 * empty, so a failed test posts nothing.
 */
package com.baijiayun.liveuibase.devicetesting

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.media.AudioManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baijiahulian.common.networkv2.BJDownloadCallback
import com.baijiahulian.common.networkv2.BJProgressCallback
import com.baijiahulian.common.networkv2.BJResponse
import com.baijiahulian.common.networkv2.HttpException
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.network.LPWebServer
import com.baijiayun.livecore.network.request.DownLoadManager
import com.baijiayun.livecore.utils.LPJsonUtils
import java.io.File
import java.math.BigDecimal

class DeviceTestingViewModel : ViewModel() {

    private lateinit var context: Context
    /**
     * Evaluated once at construction: an empty or null prefix selects the default host; otherwise
     * the host is scheme + prefix.infix.suffix.
     */
    private val baseUrl = if (LiveSDK.customEnvironmentPrefix.isNullOrEmpty()) "http://www.liveservice.example" else LiveSDK.httpScheme() + LiveSDK.customEnvironmentPrefix + "." + LiveSDK.customEnvironmentInfix + "." + LiveSDK.customEnvironmentSuffix

    private lateinit var webServer: LPWebServer
    private lateinit var downloadManager: DownLoadManager

    // 上行网速
    val uploadSpeed by lazy {
        MutableLiveData<Float>()
    }
    // 下行网速
    val downloadSpeed by lazy {
        MutableLiveData<Float>()
    }
    // 监听测试阶段
    private val testStep by lazy {
        MutableLiveData<TestStep>()
    }
    // 网络状态
    val netState by lazy {
        MutableLiveData<NetState>()
    }
    // IP
    val netIp by lazy {
        MutableLiveData<String>()
    }
    // 耳机状态
    val earphoneState by lazy {
        MutableLiveData<Boolean>()
    }
    /**
     * The result flags start as passed and are only stored here for callers to read and change.
     */
    var isRepeatCheck = false
    var netResult = true
    var cameraResult = true
    var speakerResult = true
    var micResult = true
    var netType = ""

    // 速度计算, 结果单位为 Mbps, 耗时至少按 1 秒计
    private fun getSpeed(startTime: Long, endTime: Long, size: Int): Float {
        // size is in MB. Elapsed time is cut to whole seconds (at least 1), and the division is on
        // Long values, so the fraction is dropped. For example, 25 MB in 5000 ms gives 209715200 /
        // 5 / 1000000 = 41. setScale(2) then just adds zero decimals.
        val result = size * 1024 * 1024 * 8 / ((endTime - startTime) / 1000).coerceAtLeast(1L) / 1000000
        val bg = BigDecimal(result)
        return bg.setScale(2).toFloat()
    }

    /**
     * Any old file is deleted and an empty one created before downloading. The requested 26214400
     * bytes equal 25 MiB, which matches the 25 passed to getSpeed.
     */
    fun downloadTest(filePath: String) {
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        val url = "$baseUrl/appapi/detection/download?size=26214400"
        val startTime = System.currentTimeMillis()
        DownLoadManager.getInstance(context).downloadFile(
                url,
                file,
                object : BJDownloadCallback {
                    override fun onProgress(l: Long, l1: Long) {
                    }

                    override fun onDownloadFinish(response: BJResponse?, file: File?) {
                        val endTime = System.currentTimeMillis()
                        // postValue lets this callback publish from any thread.
                        downloadSpeed.postValue(getSpeed(startTime, endTime, 25))
                    }

                    override fun onFailure(e: HttpException?) {

                    }
                }
        )
    }

    /**
     * Exposes the private step LiveData so callers can observe step changes.
     */
    val testStepChange get() = testStep

    /**
     * A wired headset wins immediately. Otherwise the Bluetooth profiles are checked, and false is
     * set only when neither path found a connection.
     */
    fun getEarphoneStatus(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioManager.isWiredHeadsetOn) {
            earphoneState.setValue(true)
            return
        }

        val adapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        if (adapter != null && adapter.isEnabled) {
            // 任一蓝牙音频相关配置文件已连接即视为耳机已连接
            var a2dp = adapter.getProfileConnectionState(BluetoothProfile.A2DP)
            val headset = adapter.getProfileConnectionState(BluetoothProfile.HEADSET)
            val health = adapter.getProfileConnectionState(BluetoothProfile.HEALTH)
            // Picks the first profile reporting STATE_CONNECTED. Any other state maps to -1, which
            // takeIf filters out, so one connected profile is enough for true.
            when {
                a2dp == BluetoothProfile.STATE_CONNECTED -> a2dp
                headset == BluetoothProfile.STATE_CONNECTED -> headset
                health == BluetoothProfile.STATE_CONNECTED -> health
                else -> -1
            }.takeIf { it != -1 }?.let {
                earphoneState.setValue(true)
                return
            }
        }
        earphoneState.setValue(false)
    }

    fun setContext(context: Context) {
        this.context = context
        webServer = LPWebServer.getNewInstance(context, baseUrl, "")
        downloadManager = DownLoadManager.getInstance(context)
    }

    fun setTestStep(step: TestStep) {
        testStep.setValue(step)
    }

    fun uploadNetTest(filePath: String) {
        val startTime = System.currentTimeMillis()
        webServer.testUploadNetSpeed(filePath, object : BJProgressCallback {
            override fun onResponse(responseData: BJResponse?) {
                val endTime = System.currentTimeMillis()
                // The speed always assumes a 10 MB upload, whatever the actual size of the file at
                // filePath.
                uploadSpeed.postValue(getSpeed(startTime, endTime, 10))

                // The response JSON's "data" field is read as a string and published as the IP.
                val jsonObject = LPJsonUtils.toJsonObject(responseData?.responseString)
                netIp.postValue(jsonObject.get("data").asString)
            }

            override fun onProgress(current: Long, count: Long) {
            }

            override fun onFailure(e: HttpException?) {
            }
        })
    }

    enum class NetState {
        None,
        Wifi,
        Mobile
    }

    /**
     * These steps are pushed through setTestStep, and observers of testStepChange react to each
     * one.
     */
    enum class TestStep {
        Start,
        TestNet,
        TestCamera,
        TestSpeaker,
        TestMic,
        TestEnd,
    }
}
