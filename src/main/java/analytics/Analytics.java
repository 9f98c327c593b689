/*
 * Hands AnalyticsConfig's log switch to the Umeng SDK; init reads it once, so set the switch
 * first.
 */
package analytics;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;

/** Usage statistics through the Umeng SDK; its log follows AnalyticsConfig. */
public class Analytics {
    public static void init(Application application) {
        UMConfigure.setLogEnabled(AnalyticsConfig.isLogEnabled());
    }
}
