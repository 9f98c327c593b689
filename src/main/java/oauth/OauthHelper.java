/*
 * Runs one sign-in or sign-out for a JS promise. login and deleteAuth first check for an activity
 * and a known platform, and reject the promise if either is missing. Otherwise they pass this
 * object to UMShareAPI as the listener. The promise is then settled by onComplete, onError or
 * onCancel.
 */
package oauth;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Third-party sign-in for the JS side through Umeng social: type 1 is WeChat, 2 is QQ. The
 * promise resolves with the platform's user data, or rejects with the reason.
 */
public class OauthHelper implements UMAuthListener {
    private final Activity activity;
    private final int oauthType;
    private final Promise promise;

    public OauthHelper(Activity activity, int oauthType, Promise promise) {
        this.activity = activity;
        this.oauthType = oauthType;
        this.promise = promise;
    }

    private SHARE_MEDIA platform() {
        // Any type other than 1 or 2 gives null, which ready() turns into an UnknownType
        // rejection.
        return oauthType == 2 ? SHARE_MEDIA.QQ : oauthType == 1 ? SHARE_MEDIA.WEIXIN : null;
    }

    /**
     * Rejects on the first unmet condition, checking the activity before the type, and returns
     * false so that no SDK call is made.
     */
    private boolean ready() {
        if (activity == null) {
            promise.reject("NoActivity", "Cannot get current activity.");
            return false;
        }
        if (platform() == null) {
            promise.reject("UnknownType", "Unknown sign-in type " + oauthType);
            return false;
        }
        return true;
    }

    public void login() {
        if (ready()) {
            // The platform's user fields arrive in onComplete.
            UMShareAPI.get(activity).getPlatformInfo(activity, platform(), this);
        }
    }

    public void deleteAuth() {
        if (ready()) {
            UMShareAPI.get(activity).deleteOauth(activity, platform(), this);
        }
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        WritableMap map = Arguments.createMap();
        // Copies every entry as a string, so the JS keys are whatever the platform returned.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            map.putString(entry.getKey(), entry.getValue());
        }
        promise.resolve(map);
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        // Throwable.getMessage may be null.
        promise.reject("OauthError", t.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        promise.reject("OauthCancel", "cancelled");
    }
}
