/*
 * Measures by recursively summing file lengths under the internal and external cache directories,
 * and clears by deleting everything inside them while keeping the directories themselves. A
 * missing external directory counts as 0 bytes and is skipped when clearing.
 */
package util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** The size of the app's caches (internal and external cache folders) and their clearing. */
public class CacheUtils {
    public static String getSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return format(size);
    }

    public static void clear(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Binary units with two decimals: 1023 gives "1023B" and 1536 gives "1.50KB"; Locale.US keeps
     * a dot as the decimal separator.
     */
    static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            // Contents are deleted first because File.delete fails on a directory that is not
            // empty.
            child.delete();
        }
    }
}
