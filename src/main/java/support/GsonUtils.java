/*
 * One Gson with default settings, made on class load and shared by all callers, which Gson's
 * thread safety allows.
 */
package support;

import com.google.gson.Gson;

/** The app's shared Gson. */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}
