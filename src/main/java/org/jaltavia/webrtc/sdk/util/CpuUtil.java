/*
 * Reads memory use from the activity manager and CPU load as deltas between successive calls. Each
 * CPU method keeps its previous sample in static fields, so a result covers the time since that
 * same method's last call, and a first call only primes the fields and returns 0. Both CPU methods
 * are synchronized, so a sample and its stored update stay together.
 */
package org.jaltavia.webrtc.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory and CPU load in percent, for the device report.
 */
public final class CpuUtil {
    /**
     * Last /proc/stat aggregate total and idle counts; zero means no sample has been taken yet.
     */
    private static long lastSysTotal;
    private static long lastSysIdle;
    /**
     * Process CPU time and elapsed realtime, both in milliseconds, as of the last getAppCpuUsage
     * call.
     */
    private static long lastAppCpuMs;
    private static long lastAppWallMs;

    private CpuUtil() {
    }

    /** Share of the device's memory in use. */
    public static int getMemUsage(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 0;
        }
        // Example: 8000 MB total with 2000 MB available gives 6000 * 100 / 8000 = 75.
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    /** Busy share of all cores since the previous call, from /proc/stat (0 on the first call). */
    public static synchronized int getSystemCpuUsage() throws IOException {
        String line;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            line = reader.readLine();
        }
        if (line == null || !line.startsWith("cpu ")) {
            throw new IOException("no cpu line in /proc/stat");
        }
        // Field 0 is the "cpu" label; every following column is summed into total.
        String[] f = line.trim().split("\\s+");
        long total = 0;
        for (int i = 1; i < f.length; i++) {
            total += Long.parseLong(f[i]);
        }
        // Idle counts column 4 plus column 5 when that column is present.
        long idle = Long.parseLong(f[4]) + (f.length > 5 ? Long.parseLong(f[5]) : 0);
        long dTotal = total - lastSysTotal;
        long dIdle = idle - lastSysIdle;
        boolean first = lastSysTotal == 0;
        lastSysTotal = total;
        lastSysIdle = idle;
        if (first || dTotal <= 0) {
            return 0;
        }
        // Example: total rose by 1000 and idle by 250, giving (1000 - 250) * 100 / 1000 = 75.
        return (int) ((dTotal - dIdle) * 100 / dTotal);
    }

    /** CPU time this process used since the previous call, as a share of all cores. */
    public static synchronized int getAppCpuUsage() {
        long cpu = Process.getElapsedCpuTime();
        long wall = SystemClock.elapsedRealtime();
        long dCpu = cpu - lastAppCpuMs;
        long dWall = wall - lastAppWallMs;
        boolean first = lastAppWallMs == 0;
        lastAppCpuMs = cpu;
        lastAppWallMs = wall;
        if (first || dWall <= 0) {
            return 0;
        }
        int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
        // Example: 400 ms of CPU over 1000 ms on 4 cores gives 40000 / 4000 = 10; the result is
        // capped at 100.
        return (int) Math.min(100, dCpu * 100 / (dWall * cores));
    }
}
