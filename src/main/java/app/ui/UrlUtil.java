/*
 * Splits a URL with plain string operations rather than Uri parsing.
 */
package app.ui;

/** Parts of a URL. */
public class UrlUtil {
    /** The last path segment, without query or fragment: "https://h/a/b.mp4?x=1" gives "b.mp4". */
    public static String getFileName(String url) {
        if (url == null) return null;
        String path = url.split("[?#]", 2)[0];
        // A path with no slash is returned whole (lastIndexOf gives -1, plus 1 is 0), and a
        // trailing slash gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
