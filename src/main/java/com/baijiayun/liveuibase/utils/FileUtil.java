/*
 * Classifies files by extension against fixed sets, and copies files. Every check passes the name
 * through extension(), so names, paths and bare extensions all work, and case doesn't matter.
 */
package com.baijiayun.liveuibase.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File checks of the courseware and chat pictures: which files may be uploaded as static or
 * animated documents, which can be previewed, which are pictures; and copying a file.
 */
public class FileUtil {
    /**
     * gif counts as a picture but is not in STATIC, so it can't be uploaded as a static document.
     */
    private static final Set<String> IMAGES = new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "bmp", "webp", "gif"));
    private static final Set<String> ANIMATED = new HashSet<>(Arrays.asList("ppt", "pptx"));
    private static final Set<String> STATIC = new HashSet<>(Arrays.asList(
            "ppt", "pptx", "pdf", "doc", "docx", "xls", "xlsx", "txt", "jpg", "jpeg", "png", "bmp", "webp"));
    private static final Set<String> PREVIEW = new HashSet<>(Arrays.asList(
            "ppt", "pptx", "pdf", "doc", "docx", "xls", "xlsx", "txt"));

    /** The extension of a name, path or bare extension (".pdf" or "pdf"), lower case, without the dot. */
    private static String extension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // With no dot, the whole string is taken as the extension. For example, "Report.PDF" gives
        // "pdf", "pdf" gives "pdf", and "archive." gives "".
        String ext = dot >= 0 ? name.substring(dot + 1) : name;
        return ext.toLowerCase(Locale.ROOT);
    }

    public static boolean isImageFile(String name) {
        return IMAGES.contains(extension(name));
    }

    /** An animated courseware upload must be a PowerPoint file. */
    public static boolean checkAnimFilePathValid(String path) {
        return ANIMATED.contains(extension(path));
    }

    /** A static courseware or homework upload: documents and pictures. */
    public static boolean checkStaticFilePathValid(String path) {
        return STATIC.contains(extension(path));
    }

    /** Documents the courseware list can open for preview (pictures are checked apart). */
    public static boolean checkPreviewFileValid(String name) {
        return PREVIEW.contains(extension(name));
    }

    public static void copy(File source, File target) throws IOException {
        File parent = target.getParentFile();
        // Makes any missing parent folders first; if that fails, it throws an IOException with the
        // folder's name.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // Both streams close even when a read or write throws; an existing target is overwritten.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            // Copies in 8 KB chunks; read returns -1 at the end of the source.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
