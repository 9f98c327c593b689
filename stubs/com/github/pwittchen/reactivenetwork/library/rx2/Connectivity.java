// Stand-in for ReactiveNetwork's Connectivity (com.github.pwittchen:reactivenetwork-rx2, not served):
// the state and type of the active network when it was read.
package com.github.pwittchen.reactivenetwork.library.rx2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class Connectivity {
    private final NetworkInfo.State state;
    private final String typeName;

    private Connectivity(NetworkInfo.State state, String typeName) {
        this.state = state;
        this.typeName = typeName;
    }

    /** The active network now (DISCONNECTED, "NONE" when there is none). */
    public static Connectivity create(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null) {
            return new Connectivity(NetworkInfo.State.DISCONNECTED, "NONE");
        }
        return new Connectivity(info.getState(), info.getTypeName());
    }

    public NetworkInfo.State state() {
        return state;
    }

    public String typeName() {
        return typeName;
    }

    @Override
    public String toString() {
        return "Connectivity{state=" + state + ", typeName=" + typeName + "}";
    }
}
