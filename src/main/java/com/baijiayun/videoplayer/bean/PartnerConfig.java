/*
 * Per-partner settings parsed by Gson: two free-form config maps, a default CDN host and fallback
 * hosts, text overlay settings, feature flags and a room type. The typed getters read only
 * mobileConfig, so mergeConfig must run first for androidConfig entries to be seen. mergeConfig
 * copies those entries in and overwrites any key present in both maps. Each getter returns a fixed
 * default (false, 0 or an empty string) when the map or the key is missing.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartnerConfig implements Serializable {

    @SerializedName("android_config")
    public HashMap<String, Object> androidConfig;

    @SerializedName("mobile_config")
    public HashMap<String, Object> mobileConfig;

    @SerializedName("cdn_host_default")
    public String cdnHostDefault;

    @SerializedName("cdn_host_fallbacks")
    public List<String> cdnHostFallbacks;

    @SerializedName("live_hourse_lamp")
    public LPHorseLamp horseLamp;

    @SerializedName("enable_playback_question_answer")
    public int enablePlaybackQuestionAnswer;

    /**
     * 课堂回放，作答/答案 标签是否展示，0/不展示，1/展示
     */
    @SerializedName("enable_playback_quiz_and_answer")
    public int enablePlaybackQuizAndAnswer;

    // 是否支持隐藏学生电话号码
    @SerializedName("enable_hide_student_phone_number")
    public boolean enableHideStudentPhoneNumber;

    // 是否支持防录屏
    @SerializedName("enable_prevent_screen_capture")
    public boolean enablePreventScreenCapture;

    // sdk 日志上报地址
    @SerializedName("sdk_log_url")
    public String reportSDKUrl;

    // 房间类型
    @SerializedName("room_type")
    public int roomType;

    @SerializedName("playback_feature_tabs")
    public String playbackFeatureTabs;

    //获取 bool 型自定义参数
    public boolean getBoolConfig(String key) {
        // A null map, a missing key, or a non-Boolean value such as the string "true" all give
        // false.
        if (mobileConfig != null && mobileConfig.get(key) != null && mobileConfig.get(key) instanceof Boolean) {
            return (boolean) mobileConfig.get(key);
        }
        return false;
    }

    //获取 int 型自定义参数
    public int getIntConfig(String key) {
        // Gson's default settings read numbers into an Object map as Double, so that branch
        // usually applies; 3.7 comes back as 3 through truncation.
        if (mobileConfig != null && mobileConfig.get(key) != null) {
            if (mobileConfig.get(key) instanceof Integer) {
                return (int) mobileConfig.get(key);
            } else if (mobileConfig.get(key) instanceof Double) {
                return ((Double) mobileConfig.get(key)).intValue();
            }
        }
        return 0;
    }

    //获取 string 型自定义参数
    public String getStringConfig(String key) {
        // Any non-null value becomes text through toString, so a number Gson parsed as Double 5
        // reads as "5.0".
        if (mobileConfig != null && mobileConfig.get(key) != null) {
            return mobileConfig.get(key).toString();
        }
        return "";
    }

    // 是否支持课堂回放作答/答案查看
    public boolean isEnablePlaybackQuizAndAnswer() {
        // Only the value 1 enables the feature; 0, 2 or any other value counts as off.
        return enablePlaybackQuizAndAnswer == 1;
    }

    // 合并 AndroidConfig 和 MobileConfig
    public void mergeConfig() {
        // If either map is null, nothing is merged. On a shared key the androidConfig value wins,
        // e.g. mobile x=1 and android x=2 leave x=2.
        if (androidConfig != null && mobileConfig != null) {
            for (Map.Entry<String, Object> entry : androidConfig.entrySet()) {
                mobileConfig.put(entry.getKey(), entry.getValue());
            }
        }
    }

}
