/*
 * Runs the device-testing screen: it asks for phone-state permission, then shows the prepare
 * fragment, and swaps in the testing or result fragment whenever the view model's test step
 * changes. Two broadcast receivers turn connectivity and wired or Bluetooth headset events into
 * the view model's netState and earphoneState values. The view model must be assigned before
 * either receiver is registered, because both read it through a lateinit field. Back presses and
 * the give-up button both open the same confirmation dialog, and only its give-up choice finishes
 * the activity.
 */
package com.baijiayun.liveuibase.devicetesting

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseScreenActivity
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingDialogFragment
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingFragment
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingPrepareFragment
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingResultFragment

/**
 * 设备校测页面
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class DeviceTestingActivity: BaseScreenActivity() {
    private lateinit var deviceTestingViewModel: DeviceTestingViewModel
    /**
     * Each lazy fragment is built on first use and then reused, so every later replace or show
     * works on the same instance.
     */
    private val prepareFragment by lazy {
        DeviceTestingPrepareFragment()
    }
    private val giveUpDialog by lazy {
        DeviceTestingDialogFragment()
    }
    private val testingFragment by lazy {
        DeviceTestingFragment()
    }
    private val testingResultFragment by lazy {
        DeviceTestingResultFragment()
    }

    override fun getLayoutId(): Int = R.layout.bjy_base_activity_device_testing

    /**
     * 检测网络变化
     */
    inner class NetWorkStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            val dataNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            // If both the Wi-Fi and the mobile info are null, the state becomes None. A null info
            // alone counts as that network not being connected.
            if (wifiNetInfo == null && dataNetInfo == null) {
                deviceTestingViewModel.netState.value = DeviceTestingViewModel.NetState.None
                return
            }
            when {
                wifiNetInfo?.isConnected == true -> deviceTestingViewModel.netState.value = DeviceTestingViewModel.NetState.Wifi
                dataNetInfo?.isConnected == true -> deviceTestingViewModel.netState.value = DeviceTestingViewModel.NetState.Mobile
                else -> deviceTestingViewModel.netState.value = DeviceTestingViewModel.NetState.None

            }
        }
    }

    /**
     * 耳机状态
     */
    inner class EarphoneStateReceiver: BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED == action) {
                // The connection state is read back from the adapter for the HEADSET profile
                // rather than taken from the intent's extras.
                val btHeadsetState = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(
                    BluetoothProfile.HEADSET)
                // Only the connected and disconnected states change the value, so intermediate
                // states such as connecting leave the last value in place.
                if (BluetoothProfile.STATE_CONNECTED == btHeadsetState) {
                    deviceTestingViewModel.earphoneState.value = true
                }
                if (btHeadsetState == BluetoothProfile.STATE_DISCONNECTED){
                    deviceTestingViewModel.earphoneState.value = false
                }
            } else if (Intent.ACTION_HEADSET_PLUG == action) {
                // For a wired headset, state 0 means unplugged and 1 means plugged; a missing
                // extra or any other value leaves earphoneState unchanged.
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        deviceTestingViewModel.earphoneState.value = false
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        deviceTestingViewModel.earphoneState.value = true
                    }
                }
            }
        }
    }
    /**
     * These receivers are created along with the activity, so the same instances registered in
     * onCreate can be passed to unregisterReceiver in onDestroy.
     */
    private val netWorkStateReceiver = NetWorkStateReceiver()
    private val earphoneStateReceiver = EarphoneStateReceiver()
    /**
     * 初始化事件
     */
    private fun initAction() {
        //检测步骤变化
        deviceTestingViewModel.testStepChange.observe(this){
            //校测结束时取消「退出」按钮
            if (it == DeviceTestingViewModel.TestStep.TestEnd){
                // The give-up button is hidden only on TestEnd and is shown again for every other
                // step.
                findViewById<TextView>(R.id.bjy_base_device_testing_give_up_tv).visibility = View.INVISIBLE
            }else {
                findViewById<TextView>(R.id.bjy_base_device_testing_give_up_tv).visibility = View.VISIBLE
            }
            when (it) {
                //校测开始，替换为手动检测的fragment
                DeviceTestingViewModel.TestStep.Start -> {
                    replaceFragment(R.id.bjy_base_device_testing_fragment_container, testingFragment)
                }
                //校测结束，替换为校测的结果
                DeviceTestingViewModel.TestStep.TestEnd -> {
                    replaceFragment(R.id.bjy_base_device_testing_fragment_container, testingResultFragment)
                }
                else -> {}
            }
        }
    }

    /**
     * 展示取消弹框
     */
    private fun showGiveUpDialog(){
        // The single dialog instance is filled in again and gets a new listener on every call, so
        // each showing uses the current texts and callbacks.
        giveUpDialog.setTitle(getString(R.string.bjy_base_device_testing_quit_give_up))
        giveUpDialog.setContent(getString(R.string.bjy_base_device_testing_quit_tip))
        giveUpDialog.setNegativeButtonText(getString(R.string.bjy_base_device_testing_give_up))
        giveUpDialog.setPositiveButtonText(getString(R.string.bjy_base_device_testing_continue))
        giveUpDialog.setButtonClickedListener(object : DeviceTestingDialogFragment.OnButtonClickedListener {
            override fun onNegative() {
                // The negative button is labelled give up, and it closes the whole activity, not
                // just the dialog.
                finish()
            }
            override fun onPositive() {
                giveUpDialog.dismissAllowingStateLoss()
            }
        })
        giveUpDialog.show(supportFragmentManager, DeviceTestingDialogFragment::class.java.simpleName)
    }

    /**
     * 物理返回键
     */
    override fun onBackPressed() {
        // super is not called, so Back never closes the screen directly and leaving always goes
        // through the dialog.
        showGiveUpDialog()
    }
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //沉浸状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.base_white)
        }
        //创建viewModel
        deviceTestingViewModel = ViewModelProvider(this, BaseViewModelFactory { DeviceTestingViewModel() })[DeviceTestingViewModel::class.java]
        deviceTestingViewModel.setContext(this)
        //网络变化广播初始化
        val netWorkFilter = IntentFilter()
        netWorkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        // Registration comes after the view model is assigned, because onReceive writes to
        // deviceTestingViewModel at once.
        registerReceiver(netWorkStateReceiver,netWorkFilter)
        //耳机变化广播初始化
        val earphoneFilter = IntentFilter()
        earphoneFilter.addAction(Intent.ACTION_HEADSET_PLUG)
        earphoneFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        registerReceiver(earphoneStateReceiver,earphoneFilter)
        // Called after both receivers are registered and before the step observer is attached in
        // initAction.
        deviceTestingViewModel.getEarphoneStatus(this)
        initAction()
        //退出按钮
        findViewById<TextView>(R.id.bjy_base_device_testing_give_up_tv).setOnClickListener {
            showGiveUpDialog()
        }

        // If the permission is already granted, the prepare fragment is added at once; otherwise
        // it is added in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            addFragment(R.id.bjy_base_device_testing_fragment_container, prepareFragment, DeviceTestingPrepareFragment::class.java.simpleName)
        } else {
            //申请电话状态权限
            requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), 0)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Each receiver registered in onCreate is unregistered here.
        unregisterReceiver(netWorkStateReceiver)
        unregisterReceiver(earphoneStateReceiver)
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode){
            0 -> {
                // An empty result array, as when the request is interrupted, counts as a denial,
                // and the screen finishes.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addFragment(R.id.bjy_base_device_testing_fragment_container, prepareFragment, DeviceTestingPrepareFragment::class.java.simpleName)

                } else {
                    finish()
                }
            }
        }
    }

    companion object {
        /**
         * Starts the screen with no extras and no launch options.
         */
        fun launch(context: Context){
            val intent = Intent(context, DeviceTestingActivity::class.java)
            ContextCompat.startActivity(context, intent, null)
        }
    }

}
