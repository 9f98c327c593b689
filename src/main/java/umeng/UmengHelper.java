/*
 * Both calls pass the same APP_KEY and CHANNEL constants. init also registers the device with
 * PushAgent, and its last argument is passed empty.
 */
package umeng;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

/** Umeng set-up: preInit at start, init (statistics and push) once the privacy terms are agreed. */
public class UmengHelper {
    private static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String CHANNEL = "default";

    public static void preInit(Context context) {
        UMConfigure.preInit(context, APP_KEY, CHANNEL);
    }

    public static void init(Context context) {
        UMConfigure.init(context, APP_KEY, CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
        PushAgent.getInstance(context).register();
    }
}
