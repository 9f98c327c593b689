/*
 * Reads and writes the auto-repeat flag in a private preferences file. Each call looks the file up
 * again through the app context, and writes are applied in the background.
 */
package helper;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContext;

/** The user's playback settings, kept in SharedPreferences "play_settings". */
public class PlaySettings {
    private static final PlaySettings INSTANCE = new PlaySettings();

    public static PlaySettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("play_settings", Context.MODE_PRIVATE);
    }

    /** Whether a finished video starts again from the beginning (default off). */
    public boolean isAutoRepeat() {
        return prefs().getBoolean("auto_repeat", false);
    }

    public void setAutoRepeat(boolean autoRepeat) {
        // apply() saves to disk asynchronously, while a read made right after already sees the new
        // value.
        prefs().edit().putBoolean("auto_repeat", autoRepeat).apply();
    }
}
