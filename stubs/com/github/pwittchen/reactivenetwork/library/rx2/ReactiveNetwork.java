// Stand-in for ReactiveNetwork (com.github.pwittchen:reactivenetwork-rx2, not served): emits the
// active network's connectivity at once and again on every connectivity broadcast, until disposed.
package com.github.pwittchen.reactivenetwork.library.rx2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import io.reactivex.Observable;

public final class ReactiveNetwork {
    private ReactiveNetwork() {
    }

    public static Observable<Connectivity> observeNetworkConnectivity(Context context) {
        Context app = context.getApplicationContext();
        return Observable.create(emitter -> {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    emitter.onNext(Connectivity.create(app));
                }
            };
            app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            emitter.setCancellable(() -> app.unregisterReceiver(receiver));
            emitter.onNext(Connectivity.create(app));
        });
    }
}
