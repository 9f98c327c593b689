/*
 * Installs itself as the process-wide default uncaught exception handler and chains to whatever
 * handler was installed before it. On a crash it overwrites one file in the external cache folder
 * with a room-info line and the stack trace, then passes the crash on. init must run before a
 * crash for anything to be written.
 */
package com.baijiayun.livecore.utils;

import android.content.Context;

import com.baijiayun.livecore.alilog.AliYunLogHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes an uncaught crash, with the room it happened in, to bjy_crash.txt in the app's external
 * cache folder, where AliYunLogHelper.setDefaultConfig picks it up on the next start; then hands
 * the crash on to the handler it replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler previous;
    private File crashFile;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        crashFile = new File(context.getExternalCacheDir(), "bjy_crash.txt");
        // The check stops a second init from saving this handler as previous, which would make
        // uncaughtException call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void destroy() {
        // The handler is restored only if this one is still installed, so a handler that other
        // code set later is not replaced.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        previous = null;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (crashFile != null) {
            // FileWriter without append replaces the file, so only the latest crash is kept.
            // try-with-resources closes the file before the crash is passed on.
            try (PrintWriter writer = new PrintWriter(new FileWriter(crashFile))) {
                writer.println(AliYunLogHelper.getInstance().getRoomInfo());
                throwable.printStackTrace(writer);
            } catch (IOException ignored) {
                // nothing more can be saved
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
