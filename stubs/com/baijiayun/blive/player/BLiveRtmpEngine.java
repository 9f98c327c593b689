// Stand-in for the vendor's RTMP/CDN pull player (blive, not served): no network or decoder here.
// A stream that is started reports buffering done, its first frame and its size on a player
// thread; a URL that is not rtmp/http(s) is a pull failure (code -73). Stopping ends it with
// onCompletion. A playing stream's position advances with the clock at its rate while not paused;
// its duration is not known without a decoder (0).
package com.baijiayun.blive.player;

import android.content.Context;

import com.baijiayun.blive.context.BLiveError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BLiveRtmpEngine {
    private static BLiveRtmpEngine instance;

    private final Context context;
    private final Map<String, String> playing = new ConcurrentHashMap<>();
    private final Map<String, Clock> clocks = new ConcurrentHashMap<>();
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "blive-rtmp");
        t.setDaemon(true);
        return t;
    });
    private volatile BLiveRtmpEventObserver observer;
    private volatile boolean disposed;

    private BLiveRtmpEngine(Context context) {
        this.context = context;
    }

    public static synchronized BLiveRtmpEngine getInstance(Context context) {
        if (instance == null || instance.disposed) {
            instance = new BLiveRtmpEngine(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void setRtmpEngineObserver(BLiveRtmpEventObserver observer) {
        this.observer = observer;
    }

    /** Starts pulling a stream; the outcome arrives through the observer. */
    public void startPlay(String streamId, String url, int width, int height) {
        if (disposed) {
            return;
        }
        clocks.put(streamId, new Clock());
        thread.schedule(() -> {
            BLiveRtmpEventObserver o = observer;
            if (o == null) {
                return;
            }
            if (url == null || !(url.startsWith("rtmp://") || url.startsWith("http://") || url.startsWith("https://"))) {
                clocks.remove(streamId);
                o.onOccurError(new BLiveError(BLiveError.ERROR_PULL_FAILED, "cannot pull " + url), streamId);
                return;
            }
            playing.put(streamId, url);
            o.onBufferingUpdate(streamId, 100, 0);
            o.onFirstFrameAvailable(streamId, 0);
            // The size reported is the width and height passed to startPlay, not read from the
            // stream, unlike a real player, which reports the decoded frame's size.
            o.onFrameResolutionChanged(0, height, width, 0, streamId);
        }, 100, TimeUnit.MILLISECONDS);
    }

    public void stopPlay(String streamId) {
        clocks.remove(streamId);
        if (playing.remove(streamId) != null) {
            BLiveRtmpEventObserver o = observer;
            if (o != null) {
                thread.execute(() -> o.onCompletion(streamId, 0));
            }
        }
    }

    /** Position of a stream over time: started at `base` ms when `since` was the clock. */
    private static final class Clock {
        long base;
        long since = System.currentTimeMillis();
        float rate = 1f;
        boolean paused;

        long position() {
            return paused ? base : base + (long) ((System.currentTimeMillis() - since) * rate);
        }

        void rebase(long position) {
            base = position;
            since = System.currentTimeMillis();
        }
    }

    public void pause(String streamId) {
        Clock c = clocks.get(streamId);
        if (c != null && !c.paused) {
            c.rebase(c.position());
            c.paused = true;
        }
    }

    public void resume(String streamId) {
        Clock c = clocks.get(streamId);
        if (c != null && c.paused) {
            c.paused = false;
            c.rebase(c.base);
        }
    }

    public void seekTo(String streamId, int millis) {
        Clock c = clocks.get(streamId);
        if (c == null) {
            return;
        }
        c.rebase(millis);
        BLiveRtmpEventObserver o = observer;
        if (o != null) {
            thread.execute(() -> o.onSeekComplete(streamId, millis));
        }
    }

    public void setPlaybackRate(String streamId, float rate) {
        Clock c = clocks.get(streamId);
        if (c != null) {
            c.rebase(c.position());
            c.rate = rate;
        }
    }

    public int getCurrentPosition(String streamId) {
        Clock c = clocks.get(streamId);
        return c == null ? 0 : (int) c.position();
    }

    public int getDuration(String streamId) {
        return 0;
    }

    public boolean isPlaying(String streamId) {
        return playing.containsKey(streamId);
    }

    public void dispose() {
        disposed = true;
        playing.clear();
        clocks.clear();
        observer = null;
        thread.shutdown();
    }
}
