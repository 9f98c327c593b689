/*
 * Stores one string in a private preferences file through the context from AppContext, so
 * AppContext.init must have run first. getBaseUrl returns null until a URL has been saved.
 */
package prefs;

import android.content.Context;

import util.AppContext;

/** The API server's base URL, kept across restarts. */
public class BaseUrlPrefs {
    private static final String PREFS = "base_url";
    private static final String KEY = "base_url";

    public static String getBaseUrl() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
    }

    public static void setBaseUrl(String baseUrl) {
        AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, baseUrl).apply();
    }
}
