/*
 * Stores a single boolean in a private preferences file. It reads false until setConfirmed runs
 * and true afterwards, and nothing here clears it again.
 */
package launch;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContext;

/** Remembers, across restarts, that the first-launch notice was confirmed. */
public class FirstEnterHelper {
    private static final String PREFS = "first_enter";
    private static final String KEY_CONFIRMED = "confirmed";
    private static final FirstEnterHelper INSTANCE = new FirstEnterHelper();

    public static FirstEnterHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isConfirmed() {
        return prefs().getBoolean(KEY_CONFIRMED, false);
    }

    public void setConfirmed() {
        // Only ever writes true; apply saves in the background, while the in-memory value is seen
        // at once.
        prefs().edit().putBoolean(KEY_CONFIRMED, true).apply();
    }
}
