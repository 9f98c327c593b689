/*
 * A single instance registers itself on the application context for screen-on and screen-off
 * broadcasts. It posts a ScreenStateEvent to the app event bus, carrying true for on and false for
 * off. The registered flag, guarded by the instance lock, makes repeated register and unregister
 * calls do nothing.
 */
package com.dranevia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import bus.AppEventBus;
import event.ScreenStateEvent;

/**
 * Turns the system's screen on/off broadcasts into ScreenStateEvent on the app event bus (the
 * video view pauses and resumes on them). One app-wide receiver, registered at most once.
 */
public class ScreenStatusReceiver extends BroadcastReceiver {
    private static final ScreenStatusReceiver INSTANCE = new ScreenStatusReceiver();
    private boolean registered;

    public static ScreenStatusReceiver getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context) {
        if (registered) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The application context keeps the registration alive beyond any one activity, and it is
        // the same context unregister uses.
        context.getApplicationContext().registerReceiver(this, filter);
        // Set only after registerReceiver returns, so an exception there leaves the flag false and
        // a later call can try again.
        registered = true;
    }

    public synchronized void unregister(Context context) {
        if (!registered) return;
        context.getApplicationContext().unregisterReceiver(this);
        registered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored and posts nothing.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            AppEventBus.getDefault().post(new ScreenStateEvent(true));
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            AppEventBus.getDefault().post(new ScreenStateEvent(false));
        }
    }
}
