// Stand-in for the media engine (an IJK-style decoder, not served): it opens the data source (a
// local file, or HTTP through OkHttp), reads the media header for the duration (RIFF/WAVE; an .ev2
// file's header is XOR-masked with the key of its trailer), then moves its position forward in
// time while playing, honouring seek, pause, speed, looping and release, and reports status,
// events (-990xx) and errors (-880xx) through the listeners the player registers.
package com.baijiayun.videoplayer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baijiayun.playback.bean.PBEv2FileData;
import com.baijiayun.videoplayer.event.OnErrorEventListener;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.player.IPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DefaultPlayer implements IPlayer {
    private static final int TICK_MS = 100;
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayerStatusChangeListener statusListener;
    private OnPlayerEventListener eventListener;
    private OnErrorEventListener errorListener;
    private BJYPlayerView renderView;

    private PlayerStatus state = PlayerStatus.STATE_IDLE;
    private int generation;
    private boolean prepared;
    private int pendingStart = -1;
    private double position;
    private int duration;
    private long lastTick;
    private float speed = 1f;
    private boolean looping;
    private String source;

    public DefaultPlayer(Context context) {
    }

    public void setRenderView(BJYPlayerView view) {
        this.renderView = view;
        render();
    }

    @Override
    public void setDataSource(VideoDataSourceHelper dataSource) {
        String url = dataSource.getVideoUri();
        setDataSource(url, VideoPlayerUtils.isTargetUrl(url, ".ev2")
                ? dataSource.getXorSourceData(VideoPlayerUtils.getUrlWithoutParams(url)) : null);
    }

    /** Opens a media address directly (ev2 may be null for plain files). */
    public void setDataSource(final String url, final PBEv2FileData ev2) {
        final int gen = ++generation;
        stopTicking();
        source = url;
        prepared = false;
        position = 0;
        duration = 0;
        setState(PlayerStatus.STATE_INITIALIZED);
        Bundle b = new Bundle();
        b.putString("string_data", url);
        event(-99001, b);
        event(-99010, null);
        Thread opener = new Thread(() -> open(gen, url, ev2), "stand-in-engine-open");
        opener.setDaemon(true);
        opener.start();
    }

    private void open(int gen, String url, PBEv2FileData ev2) {
        int failure = 0;
        int httpCode = 0;
        int millis = 0;
        try {
            byte[] header = new byte[44];
            if (url == null) {
                failure = -10000;
            } else if (url.startsWith("http")) {
                Request request = new Request.Builder().url(url).header("Range", "bytes=0-43").build();
                try (Response response = HTTP.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        httpCode = response.code();
                    } else {
                        readFully(response.body().byteStream(), header);
                    }
                }
            } else {
                File file = new File(url);
                if (!file.isFile()) {
                    failure = -10000;
                } else {
                    try (InputStream in = new FileInputStream(file)) {
                        readFully(in, header);
                    }
                }
            }
            if (failure == 0 && httpCode == 0) {
                if (ev2 != null) {
                    byte[] key = ev2.data.getBytes(StandardCharsets.ISO_8859_1);
                    for (int i = 0; i < header.length && key.length > 0; i++) header[i] ^= key[i % key.length];
                }
                millis = wavDurationMs(header);
                // Any header that is not RIFF/WAVE fails with 10087 here, even for formats such as
                // MP4 that a real decoder plays.
                if (millis < 0) failure = 10087;
            }
        } catch (IOException e) {
            failure = -10000;
        }
        final int fail = failure, code = httpCode, ms = millis;
        handler.post(() -> {
            if (gen != generation) return;
            if (code == 403) {
                error(-88019, intArg(403));
            } else if (code != 0 || fail != 0) {
                error(-88011, intArg(fail != 0 ? fail : -10000));
            } else {
                onPrepared(ms);
            }
        });
    }

    private void onPrepared(int ms) {
        duration = ms;
        prepared = true;
        event(-99011, null);
        setState(PlayerStatus.STATE_PREPARED);
        event(-99018, null);
        Bundle size = new Bundle();
        // The video size sent with event -99017 is always these fixed values, whatever the source
        // holds, unlike a real decoder, which reports the decoded picture's size.
        size.putInt("int_arg1", 640);
        size.putInt("int_arg2", 360);
        size.putInt("int_arg3", 1);
        size.putInt("int_arg4", 1);
        event(-99017, size);
        if (pendingStart >= 0) {
            int at = pendingStart;
            pendingStart = -1;
            start(at);
        }
        render();
    }

    @Override
    public void start(int msc) {
        if (source == null || state == PlayerStatus.STATE_ERROR) return;
        if (!prepared) {
            pendingStart = Math.max(0, msc);
            return;
        }
        boolean resume = state == PlayerStatus.STATE_PAUSED;
        if (msc > 0 || !resume) position = clamp(msc);
        setState(PlayerStatus.STATE_STARTED);
        if (resume) {
            event(-99006, null);
        } else {
            Bundle b = new Bundle();
            b.putInt("int_arg2", (int) position);
            event(-99004, b);
        }
        startTicking();
    }

    @Override
    public void seekTo(int msc) {
        if (!prepared) {
            pendingStart = Math.max(0, msc);
            return;
        }
        position = clamp(msc);
        Bundle b = new Bundle();
        b.putInt("int_data", (int) position);
        event(-99013, b);
        handler.post(() -> {
            event(-99014, null);
            render();
            if (position >= duration && state == PlayerStatus.STATE_STARTED) complete();
        });
    }

    @Override
    public void pause() {
        if (state != PlayerStatus.STATE_STARTED) return;
        advance();
        stopTicking();
        setState(PlayerStatus.STATE_PAUSED);
        Bundle b = new Bundle();
        b.putInt("int_arg1", (int) position);
        event(-99005, b);
    }

    @Override
    public void stop() {
        if (state == PlayerStatus.STATE_IDLE || state == PlayerStatus.STATE_STOPPED) return;
        stopTicking();
        pendingStart = -1;
        position = 0;
        setState(PlayerStatus.STATE_STOPPED);
        event(-99007, null);
    }

    @Override
    public void reset() {
        generation++;
        stopTicking();
        source = null;
        prepared = false;
        pendingStart = -1;
        position = 0;
        duration = 0;
        setState(PlayerStatus.STATE_IDLE);
        event(-99008, null);
    }

    @Override
    public void destroy() {
        reset();
        event(-99009, null);
        statusListener = null;
        eventListener = null;
        errorListener = null;
        renderView = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setSpeed(float speed) {
        advance();
        this.speed = speed;
        Bundle b = new Bundle();
        b.putFloat("float_data", speed);
        event(-99053, b);
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public boolean isPlaying() {
        return state == PlayerStatus.STATE_STARTED;
    }

    @Override
    public int getCurrentPosition() {
        if (state == PlayerStatus.STATE_STARTED) advance();
        return (int) position;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getBufferedPercentage() {
        // This jumps from 0 to 100 once prepared, unlike a real engine, which reports how much of
        // the media has actually been buffered.
        return prepared ? 100 : 0;
    }

    @Override
    public PlayerStatus getPlayerState() {
        return state;
    }

    @Override
    public Object getMediaPlayer() {
        return this;
    }

    @Override
    public void setOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener) {
        this.statusListener = listener;
    }

    @Override
    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public void setOnErrorEventListener(OnErrorEventListener listener) {
        this.errorListener = listener;
    }

    @Override
    public String toString() {
        return "DefaultPlayer{" + state + ", " + (int) position + "/" + duration + " ms, speed " + speed + ", " + source + "}";
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != PlayerStatus.STATE_STARTED) return;
            advance();
            render();
            if (position >= duration) {
                if (looping) {
                    position = 0;
                } else {
                    complete();
                    return;
                }
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    private void complete() {
        stopTicking();
        position = duration;
        setState(PlayerStatus.STATE_PLAYBACK_COMPLETED);
        event(-99016, null);
        render();
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        if (state == PlayerStatus.STATE_STARTED && lastTick > 0) {
            position = Math.min(duration, position + (now - lastTick) * speed);
        }
        lastTick = now;
    }

    private void startTicking() {
        handler.removeCallbacks(tick);
        lastTick = SystemClock.uptimeMillis();
        handler.postDelayed(tick, TICK_MS);
        render();
    }

    private void stopTicking() {
        handler.removeCallbacks(tick);
        lastTick = 0;
    }

    private double clamp(int msc) {
        return Math.max(0, Math.min(duration, msc));
    }

    private void setState(PlayerStatus newState) {
        if (state == newState) return;
        state = newState;
        if (statusListener != null) statusListener.onStatusChange(newState);
        render();
    }

    private void event(int code, Bundle bundle) {
        if (eventListener != null) eventListener.onPlayerEvent(code, bundle);
    }

    private void error(int code, Bundle bundle) {
        stopTicking();
        prepared = false;
        setState(PlayerStatus.STATE_ERROR);
        if (errorListener != null) errorListener.onErrorEvent(code, bundle);
    }

    private static Bundle intArg(int value) {
        Bundle b = new Bundle();
        b.putInt("int_arg1", value);
        return b;
    }

    private void render() {
        if (renderView != null) renderView.renderFrame(state, (int) position, duration);
    }

    private static void readFully(InputStream in, byte[] buf) throws IOException {
        int n = 0;
        while (n < buf.length) {
            int r = in.read(buf, n, buf.length - n);
            if (r < 0) throw new IOException("short media header");
            n += r;
        }
    }

    /** Duration of a PCM WAVE file from its 44-byte header, or -1 when it isn't one. */
    private static int wavDurationMs(byte[] h) {
        if (!"RIFF".equals(new String(h, 0, 4, StandardCharsets.US_ASCII)) || !"WAVE".equals(new String(h, 8, 4, StandardCharsets.US_ASCII))) {
            return -1;
        }
        ByteBuffer bb = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
        int byteRate = bb.getInt(28);
        long dataSize = bb.getInt(40) & 0xffffffffL;
        if (byteRate <= 0) return -1;
        return (int) (dataSize * 1000 / byteRate);
    }
}
