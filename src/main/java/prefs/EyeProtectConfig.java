/*
 * Keeps two unrelated settings in one private preferences file, reached through AppContext, so
 * AppContext.init must have run. Eye protection defaults to off and the site URL to null. Writes
 * use apply, so reads see them at once while the disk write is queued.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContext;

/** The eye-protection choice and the school's site URL, kept across restarts. */
public class EyeProtectConfig {
    private static final String PREFS = "eye_protect";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setEyeProtect(boolean eyeProtect) {
        prefs().edit().putBoolean("eye_protect", eyeProtect).apply();
    }

    public static boolean isEyeProtect() {
        return prefs().getBoolean("eye_protect", false);
    }

    public static void setSiteUrl(String siteUrl) {
        prefs().edit().putString("site_url", siteUrl).apply();
    }

    public static String getSiteUrl() {
        return prefs().getString("site_url", null);
    }
}
