/*
 * Static helpers for playback. They build a user-agent string, pass digests through to
 * VideoPlayerUtils, sort exceptions into LPError codes, and unpack a tar archive by walking its
 * 512-byte headers. The private readFully, copy and cString read tar blocks, entry data and
 * NUL-ended header fields.
 */
package com.baijiayun.playback.util;

import android.content.Context;
import android.os.Build;

import com.baijiayun.playback.context.LPError;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the playback layer: user agent, digests, error conversion and tar unpacking. */
public class PBUtils {

    public static String getUAString(Context context) {
        String version = "";
        try {
            // If the package lookup fails, the version stays empty and the string is still built.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        // For a package x.y at version 2.1 this yields "BJPlaybackCore/3.16.0 (x.y/2.1; Android
        // <release>; <model>)".
        return "BJPlaybackCore/3.16.0 (" + context.getPackageName() + "/" + version + "; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String encodeHeadInfo(String headInfo) {
        return VideoPlayerUtils.encodeHeadInfo(headInfo);
    }

    public static String md5Hex(String text) {
        return VideoPlayerUtils.md5(text);
    }

    /** An LPError keeps its code; network failures become -4 (no connection) or -1 (timeout); others -1. */
    public static LPError convertException(Throwable error) {
        if (error instanceof LPError) return (LPError) error;
        // && binds before ||, so any IOException other than SocketTimeoutException gives -4. A
        // SocketTimeoutException, or any non-IO throwable, falls through to -1.
        if (error instanceof UnknownHostException || error instanceof IOException && !(error instanceof SocketTimeoutException)) {
            return new LPError(-4, error);
        }
        return new LPError(-1, error);
    }

    /** Unpacks a (ustar) tar file into the folder and returns the entry names (relative to it). */
    public static List<String> unTar(File tarFile, String targetPath) throws IOException {
        File targetDir = new File(targetPath);
        List<String> names = new ArrayList<>();
        try (InputStream in = new BufferedInputStream(new FileInputStream(tarFile))) {
            byte[] header = new byte[512];
            // Each entry starts with a 512-byte header. A header cut short at end of stream ends
            // the loop as if the archive ended.
            while (readFully(in, header)) {
                String name = cString(header, 0, 100);
                // An empty name marks the zero block that ends the archive.
                if (name.isEmpty()) break;
                // The ustar prefix field (offset 345, 155 bytes) holds the leading folders of long
                // paths and is joined with a slash.
                String prefix = cString(header, 345, 155);
                if (!prefix.isEmpty()) name = prefix + "/" + name;
                String octal = cString(header, 124, 12).trim();
                // The size field is octal text with padding trimmed: "00000001750" is 1000 bytes.
                // Non-octal text throws NumberFormatException.
                long size = octal.isEmpty() ? 0 : Long.parseLong(octal, 8);
                // Type '5' is a directory. Every other type flag is written out as a regular file
                // of size bytes.
                char type = (char) header[156];
                File out = new File(targetDir, name);
                // Both paths are canonical, so an entry such as "../x" that resolves outside the
                // target is rejected before anything is written.
                if (!out.getCanonicalPath().startsWith(targetDir.getCanonicalPath())) {
                    throw new IOException("entry outside the target folder: " + name);
                }
                if (type == '5') {
                    out.mkdirs();
                    // A directory entry's size is treated as 0, so no data or padding is skipped
                    // after it.
                    size = 0;
                } else {
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(in, os, size);
                    }
                }
                names.add(name);
                // Data fills whole 512-byte blocks: a 1000-byte entry leaves 1000 % 512 = 488
                // bytes in its last block, so 24 padding bytes are skipped.
                long pad = (512 - size % 512) % 512;
                while (pad > 0) pad -= in.skip(pad);
            }
        }
        return names;
    }

    private static boolean readFully(InputStream in, byte[] buf) throws IOException {
        int n = 0;
        while (n < buf.length) {
            int r = in.read(buf, n, buf.length - n);
            // Stream end before the buffer is full reports false instead of throwing.
            if (r < 0) return false;
            n += r;
        }
        return true;
    }

    private static void copy(InputStream in, OutputStream out, long size) throws IOException {
        byte[] buf = new byte[8192];
        while (size > 0) {
            int r = in.read(buf, 0, (int) Math.min(buf.length, size));
            // Data ending before size bytes means the archive is truncated, and this throws.
            if (r < 0) throw new IOException("truncated tar");
            out.write(buf, 0, r);
            size -= r;
        }
    }

    private static String cString(byte[] b, int off, int len) {
        int end = off;
        while (end < off + len && b[end] != 0) end++;
        return new String(b, off, end - off, StandardCharsets.US_ASCII);
    }
}
