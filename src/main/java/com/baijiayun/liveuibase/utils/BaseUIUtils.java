package com.baijiayun.liveuibase.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Small view helpers of the live-class screens. */
public class BaseUIUtils {

    /** Clips the view to a rectangle with corners of this radius (px). */
    public static void setRoundCorner(View view, float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /** Plays the raw sound resource once it is loaded; the caller releases the returned pool. */
    public static android.media.SoundPool playAudio(android.content.Context context, int rawResId) {
        android.media.SoundPool soundPool = new android.media.SoundPool.Builder().setMaxStreams(1).build();
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            if (status == 0) {
                pool.play(sampleId, 1f, 1f, 1, 0, 1f);
            }
        });
        soundPool.load(context, rawResId, 1);
        return soundPool;
    }

    /** Seconds as "hh:mm:ss" (the group-class status bar's clock). */
    public static String formatTimeByLong(long seconds) {
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Saves a chat picture as a JPEG file in the shared Pictures folder; null when it can't be written. */
    public static java.io.File saveChatImageFile(android.graphics.drawable.BitmapDrawable image, String fileName) {
        if (image == null || image.getBitmap() == null) {
            return null;
        }
        java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        java.io.File file = new java.io.File(dir, fileName);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            image.getBitmap().compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, out);
            return file;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Whether a name or extension is a picture's (FileUtil's rule). Added for the courseware panel. */
    public static boolean isImageFile(String name) {
        return FileUtil.isImageFile(name);
    }

    /** Deletes the file at this path, if there is one (a chat picture sent to the board). Added for the courseware panel. */
    public static boolean deleteFile(String path) {
        return path != null && new java.io.File(path).delete();
    }
    /** The paging cursor of a small-blackboard pull: the number of the last user it listed, or "". */
    public static String getLastUserNumber(com.baijiayun.livecore.models.LPSnippetPullResModel model) {
        if (model == null || model.userSubmittedList == null || model.userSubmittedList.isEmpty()) {
            return "";
        }
        String number = model.userSubmittedList.get(model.userSubmittedList.size() - 1).getNumber();
        return number == null ? "" : number;
    }
}
