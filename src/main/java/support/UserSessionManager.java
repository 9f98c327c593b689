/*
 * Persists the signed-in user as Gson JSON in a private preferences file and mirrors every change
 * into ObjectStore, so observers of UserInfoBean see sign-ins, updates and sign-outs. Each read
 * parses the stored JSON again and returns a new object.
 */
package support;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranevia.bean.user.UserInfoBean;
import com.google.gson.Gson;

import util.AppContext;

/** The signed-in user, kept as JSON across restarts; signed in while one is stored. */
public class UserSessionManager {
    private static final String PREFS = "user_session";
    private static final String KEY_USER = "user";
    private static final UserSessionManager INSTANCE = new UserSessionManager();
    private final Gson gson = new Gson();

    public static UserSessionManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        return getUserInfo() != null;
    }

    public UserInfoBean getUserInfo() {
        String json = prefs().getString(KEY_USER, null);
        return json == null ? null : gson.fromJson(json, UserInfoBean.class);
    }

    public void saveUser(UserInfoBean user) {
        prefs().edit().putString(KEY_USER, gson.toJson(user)).apply();
        // Publishing after the apply means an observer that calls getUserInfo already reads the
        // new user.
        ObjectStore.put(UserInfoBean.class, user);
    }

    public void updateUser(UserInfoBean user) {
        saveUser(user);
    }

    public void clear() {
        prefs().edit().remove(KEY_USER).apply();
        // Publishes null, which ObjectStore still delivers, so observers learn of the sign-out.
        ObjectStore.put(UserInfoBean.class, null);
    }
}
