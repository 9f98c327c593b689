/*
 * Reports device and environment facts to native code, and every getter is marked for native
 * calls. The memory, CPU, network and Wi-Fi getters catch Exception and return 0 or an empty
 * string, so an Exception from a helper is not thrown back into native code. The Context passed in
 * is kept for the memory, network and Wi-Fi lookups.
 */
package org.jaltavia.webrtc.sdk;

import android.content.Context;
import android.os.Build;

import com.baijiayun.CalledByNative;
import com.baijiayun.audio.JavaAudioDeviceModule;

import java.util.UUID;

import org.jaltavia.webrtc.sdk.util.CpuUtil;
import org.jaltavia.webrtc.sdk.util.NetworkUtil;
import org.jaltavia.webrtc.sdk.util.WifiUtil;

public class VloudDevice {

    private Context context;

    public VloudDevice(Context context) {
        this.context = context;
    }

    @CalledByNative
    public String getEID() {
        // Each call makes a fresh random UUID, so repeated calls give different ids rather than
        // one stable device id.
        return UUID.randomUUID().toString();
    }

    @CalledByNative
    public String getIP() {
        return "";
    }

    @CalledByNative
    public String getRole() {
        return "anchor";
    }

    @CalledByNative
    public String getDevice() {
        // Joins manufacturer and model with an underscore; for example, maker M and model X1 give
        // M_X1.
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    @CalledByNative
    public String getOpenGLVersion() {
        return "";
    }

    @CalledByNative
    public String getUA() {
        return "";
    }

    @CalledByNative
    public String getPlatform() {
        return "Android";
    }

    @CalledByNative
    public String getVersion() {
        return "1.14.3012";
    }

    @CalledByNative
    public boolean getBuiltInAECSupported() {
        // The three built-in effect checks ask the audio device module, not this Context.
        return JavaAudioDeviceModule.isBuiltInAcousticEchoCancelerSupported();
    }

    @CalledByNative
    public boolean getBuiltInNSSupported() {
        return JavaAudioDeviceModule.isBuiltInNoiseSuppressorSupported();
    }

    @CalledByNative
    public boolean getBuiltInAGCSupported() {
        return JavaAudioDeviceModule.isBuiltInAutomaticGainControlSupported();
    }

    @CalledByNative
    public String getHardCodecInfo() {
        return "";
    }

    @CalledByNative
    public int getMemUsage() {
        try {
            // A failing helper yields 0, which native code cannot tell apart from a real zero
            // reading.
            return CpuUtil.getMemUsage(context);
        } catch (Exception e) {
            return 0;
        }
    }

    @CalledByNative
    public int getSysCpu() {
        try {
            return CpuUtil.getSystemCpuUsage();
        } catch (Exception e) {
            return 0;
        }
    }

    @CalledByNative
    public int getAppCpu() {
        try {
            return CpuUtil.getAppCpuUsage();
        } catch (Exception e) {
            return 0;
        }
    }

    @CalledByNative
    public String getNetwork() {
        try {
            return NetworkUtil.getNetworkType(context);
        } catch (Exception e) {
            return "";
        }
    }

    @CalledByNative
    public int getWifiStrength() {
        try {
            return WifiUtil.getInstance(context).getWifiStrength();
        } catch (Exception e) {
            return 0;
        }
    }
}
