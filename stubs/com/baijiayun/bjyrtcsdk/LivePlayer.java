// Stand-in for the player of the legacy RTC SDK (com.baijiayun.bjyrtcsdk, not served): the single
// thread that media changes run on, and the disposing flag.
package com.baijiayun.bjyrtcsdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LivePlayer {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "LivePlayer");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean disposing;

    public ExecutorService getExecutor() {
        return executor;
    }

    public boolean isDisposing() {
        return disposing;
    }

    public void dispose() {
        disposing = true;
        executor.shutdown();
    }
}
