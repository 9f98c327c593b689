/*
 * Turns player events into a steady tick on the main thread. Start-type events begin a posted
 * Runnable that calls the listener and reposts itself at a fixed cadence. Stop-type events clear
 * the running flag and remove the pending post. Ticks happen only while both running is set and a
 * listener is present.
 */
package com.baijiayun.videoplayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baijiayun.videoplayer.event.OnCounterListener;

/**
 * Ticks its listener every interval (ms) on the main thread while the engine plays: started by the
 * start/resume/seek-complete/buffering-end events, stopped by pause, stop, completion, reset and errors.
 */
public class PlayCounter {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int interval;
    private OnCounterListener listener;
    /**
     * Guards against double scheduling and lets an already-posted tick bail out after stop.
     */
    private boolean running;
    /** When the next tick is due: ticks keep to start + k * interval, so late runs add up to no drift (no skipped second). */
    private long nextTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            if (listener != null) listener.onCounter();
            // With interval 1000 and start at 0, the first tick is due at 1000; if it runs late at
            // 1030, the next is still due at 2000. If it runs at 3500 with nextTick 2000,
            // max(3000, 3501) gives 3501, so overdue ticks are not replayed in a burst.
            nextTick = Math.max(nextTick + interval, SystemClock.uptimeMillis() + 1);
            handler.postAtTime(this, nextTick);
        }
    };

    public PlayCounter(int interval) {
        this.interval = interval;
    }

    /**
     * A tick already posted keeps its old time; the new interval applies from the next reschedule.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setCounterListener(OnCounterListener listener) {
        this.listener = listener;
        // Clearing the listener stops ticking. Setting one later does not start it; that waits for
        // the next start-type event.
        if (listener == null) stop();
    }

    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99004: // started
            case -99006: // resumed
            case -99014: // seek complete
            case -99011: // buffering end
                start();
                break;
            case -99005: // paused
            case -99007: // stopped
            case -99008: // reset
            case -99009: // destroyed
            case -99016: // completed
            case -88011: // errors
            case -88019:
                stop();
                break;
            default:
                break;
        }
    }

    private void start() {
        // Repeated start events, such as resume right after start, do not post a second tick
        // chain.
        if (running || listener == null) return;
        running = true;
        // The first tick comes one full interval after start, not immediately.
        nextTick = SystemClock.uptimeMillis() + interval;
        handler.postAtTime(tick, nextTick);
    }

    private void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
