// Stand-in for Umeng's PushAgent (Umeng is not served here): register() gives this install a
// registration id of its own, kept across restarts; no push server is reached.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        // Returns a new object on every call, where the real SDK keeps one shared instance.
        return new PushAgent(context);
    }

    public void register() {
        if (!prefs.contains("registration_id")) {
            prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public String getRegistrationId() {
        return prefs.getString("registration_id", "");
    }
}
