/*
 * Derives a file name from a URL with Android's Uri parsing.
 */
package app.file;

import android.net.Uri;
import android.text.TextUtils;

/** The name a downloaded file is saved under. */
public class FileNameUtils {
    /** The last path segment of the URL ("a/b/notes.pdf?x=1" gives "notes.pdf"), or "" without one. */
    public static String getFileName(String url) {
        // TextUtils.isEmpty is true for both null and "", and both give "".
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }
}
