/*
 * Shows subtitles in step with play. setSubtitlePath loads the text on a single background thread,
 * then parses it into parallel lists of time spans and cue texts on the main thread. Each time
 * update from the player picks the first span holding the current time and passes its text to the
 * listener, but only when it differs from what is shown. release stops loading and drops the cues.
 */
package com.baijiayun.videoplayer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.subtitle.OnCubChangeListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads a subtitle file (SRT, by URL or local path) and, as play time passes, tells the cue
 * listener which text to show ("" between cues or when turned off).
 */
public class SubtitleHelper implements OnPlayingTimeChangeListener {
    /**
     * Matches a cue's time line, two h:m:s stamps each with a comma or dot before the
     * milliseconds, so groups 1-4 are the start and 5-8 the end.
     */
    private static final Pattern TIME = Pattern.compile("(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * spans.get(i) holds the [start, end) milliseconds of texts.get(i); the two lists are always
     * filled and cleared together.
     */
    private final List<long[]> spans = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private OnCubChangeListener cubChangeListener;
    private boolean enabled = true;
    /**
     * The last text sent, so the listener hears only changes and starts from empty.
     */
    private String shown = "";
    private String path;

    /**
     * Registering in the constructor means time updates arrive as soon as the player sends them,
     * even before any file is loaded.
     */
    public SubtitleHelper(IBJYVideoPlayer player) {
        player.addOnPlayingTimeChangeListener(this);
    }

    public void setCubChangeListener(OnCubChangeListener listener) {
        this.cubChangeListener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Turning off blanks the display at once; turning on waits for the next time update to
        // show a cue.
        if (!enabled) show("");
    }

    public void setSubtitlePath(String subtitlePath) {
        this.path = subtitlePath;
        final String wanted = subtitlePath;
        executor.execute(() -> {
            String text = load(wanted);
            handler.post(() -> {
                // A newer setSubtitlePath replaced path while this one loaded, so this result is
                // stale and dropped; after quick switches only the last path is parsed.
                if (!TextUtils.equals(wanted, path)) return;
                // A failed load parses as empty, leaving no cues, so nothing is shown.
                parse(text == null ? "" : text);
                // Clears the old cue after the swap; the next time update shows the right one.
                show("");
            });
        });
    }

    @Override
    public void onPlayingTimeChange(int currentTime, int duration) {
        if (!enabled) return;
        // For example, second 12 becomes 12000, which falls inside a cue 00:00:11,500 -->
        // 00:00:13,000 (11500 to 13000), so that text is shown. The end bound is exclusive, and
        // with overlapping cues the earliest in the file wins.
        long ms = currentTime * 1000L;
        String text = "";
        for (int i = 0; i < spans.size(); i++) {
            if (ms >= spans.get(i)[0] && ms < spans.get(i)[1]) {
                text = texts.get(i);
                break;
            }
        }
        show(text);
    }

    public void release() {
        // Interrupts a load in progress, and the removal below drops any parse already posted, so
        // no cues come back after release.
        executor.shutdownNow();
        handler.removeCallbacksAndMessages(null);
        cubChangeListener = null;
        spans.clear();
        texts.clear();
    }

    private void show(String text) {
        if (text.equals(shown)) return;
        shown = text;
        if (cubChangeListener != null) cubChangeListener.onCubChange(text);
    }

    private static String load(String path) {
        try {
            // Covers both http and https; anything else is read as a local file in UTF-8. A null
            // path throws inside the try and ends up as a logged failure returning null.
            if (path.startsWith("http")) {
                // A blocking GET, which is acceptable because this runs on the executor thread.
                BJResponse response = NetworkManagerProvider.getNetworkManager().newGetCall(path).executeSync(null);
                return response.isSuccessful() ? response.getResponseString() : null;
            }
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            BJLog.e("subtitle load failed: " + e.getMessage());
            return null;
        }
    }

    private void parse(String srt) {
        spans.clear();
        texts.clear();
        // Removing carriage returns lets Windows line endings split too. Blocks are split on blank
        // or whitespace-only lines, and a block with no time line is skipped.
        for (String block : srt.replace("\r", "").split("\n\\s*\n")) {
            Matcher m = TIME.matcher(block);
            if (!m.find()) continue;
            long start = ms(m, 1), end = ms(m, 5);
            // Takes only the text after the time line, so the cue number above it is dropped;
            // lines inside a multi-line cue keep their newline.
            String text = block.substring(m.end()).trim();
            spans.add(new long[]{start, end});
            texts.add(text);
        }
    }

    private static long ms(Matcher m, int g) {
        // Starting at group g, reads hours, minutes, seconds and milliseconds: 01:02:03,450 gives
        // ((1 * 60 + 2) * 60 + 3) * 1000 + 450 = 3723450.
        return ((Long.parseLong(m.group(g)) * 60 + Long.parseLong(m.group(g + 1))) * 60 + Long.parseLong(m.group(g + 2))) * 1000
                + Long.parseLong(m.group(g + 3));
    }
}
