/*
 * Static file helpers: an in-place insert, a recursive delete and a recursive size sum.
 */
package com.baijiayun.playback.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/** File helpers of the player and playback layers. */
public class FileUtils {

    /** Inserts text into the file at the given byte offset, keeping what follows. */
    public static void insert(String fileName, long pos, String content) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(fileName, "rw")) {
            // The whole tail after pos is held in memory, so it must fit an int-sized array. For a
            // 10-byte file and pos 4, six bytes are read, the text is written at 4, then the six
            // bytes follow it.
            byte[] rest = new byte[(int) Math.max(0, raf.length() - pos)];
            raf.seek(pos);
            raf.readFully(rest);
            // Seeking back to pos is needed because readFully moved the pointer to the end of the
            // file.
            raf.seek(pos);
            raf.write(content.getBytes(StandardCharsets.UTF_8));
            raf.write(rest);
        }
    }

    /** Deletes a file or a folder with everything in it; a missing path is fine. */
    public static void safeDeleteFile(File file) {
        // Null and missing paths return at once. Delete results are ignored, so a file that won't
        // delete is left in place without an error.
        if (file == null || !file.exists()) return;
        // listFiles gives null for a plain file, which ends the recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) safeDeleteFile(c);
        }
        file.delete();
    }

    /**
     * Sums file lengths under the path, counting folders as nothing themselves. A plain file gives
     * its own length; null or missing gives 0.
     */
    public static long sizeOfDirectory(File dir) {
        if (dir == null || !dir.exists()) return 0;
        if (dir.isFile()) return dir.length();
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File c : children) size += sizeOfDirectory(c);
        }
        return size;
    }
}
