/*
 * Keeps the last reported size in one static array shared by the whole process.
 */
package app.player;

import com.baijiayun.videoplayer.widget.BJYPlayerView;

/** The last video size a player view reported, so a new view (the floating one) can take it over. */
public class VideoSizeHelper {
    private static int[] videoSize;

    public static void onVideoSizeChanged(int width, int height) {
        videoSize = new int[]{width, height};
    }

    public static boolean hasVideoSize(BJYPlayerView view) {
        // && binds tighter than ||, so any size ever recorded makes this true, whatever the view
        // reports.
        return view != null && view.getVideoWidth() > 0 && view.getVideoHeight() > 0 || videoSize != null;
    }

    /**
     * Null until the first report; the stored array itself is returned.
     */
    public static int[] getVideoSize() {
        return videoSize;
    }
}
