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

    /** Seconds since 1970 as "yyyy-MM-dd HH:mm" in the device's time zone. Added for the courseware file rows. */
    public static String formatDateAndTimeByLong(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault()).format(new java.util.Date(seconds * 1000));
    }

    /**
     * The name a downloaded homework is kept under in BaseUIConstant.homeworkDirPath, without its
     * extension: the homework's name less its extension, then its id (two students' files of one
     * name stay apart). Added for the courseware file rows.
     */
    public static String getHomeworkFileName(com.baijiayun.livecore.models.file.homework.LPHomeworkModel homework) {
        String name = homework.getName() == null ? "" : homework.getName();
        String fext = homework.getFext();
        if (fext != null && !fext.isEmpty() && name.toLowerCase(java.util.Locale.ROOT).endsWith(fext.toLowerCase(java.util.Locale.ROOT))) {
            name = name.substring(0, name.length() - fext.length());
        }
        return name.replaceAll("[\\\\/:*?\"<>|]", "_") + "_" + homework.getHomeworkId();
    }

    /** Opens the file with the app the system picks for its type; false when none can. Added for the courseware file rows. */
    public static boolean openFileInSystem(android.content.Context context, java.io.File file) {
        String ext = android.webkit.MimeTypeMap.getFileExtensionFromUrl(android.net.Uri.fromFile(file).toString());
        String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(java.util.Locale.ROOT));
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW)
                .setDataAndType(androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), type == null ? "*/*" : type)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            return false;
        }
    }


    // The group-class chat closes the keyboard before it sends or opens a panel.
    /** Hides the soft keyboard shown for the view's window. */
    public static void hideSoftInput(View view, android.content.Context context) {
        android.view.inputmethod.InputMethodManager manager = (android.view.inputmethod.InputMethodManager)
                context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The paging cursor of a small-blackboard pull: the number of the last user it listed, or "". */
    public static String getLastUserNumber(com.baijiayun.livecore.models.LPSnippetPullResModel model) {
        if (model == null || model.userSubmittedList == null || model.userSubmittedList.isEmpty()) {
            return "";
        }
        String number = model.userSubmittedList.get(model.userSubmittedList.size() - 1).getNumber();
        return number == null ? "" : number;
    }

    /** Seconds as "mm:ss" (the small blackboard's countdown). Added for the group-class small blackboard. */
    public static String formatTime(int seconds) {
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Saves what the view shows as a PNG file in the folder dirPath (made if missing); returns the
     * file, or null when the view has no size or the file can't be written. Added for the
     * group-class small blackboard.
     */
    public static java.io.File saveViewCapture(View view, String dirPath) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        java.io.File dir = new java.io.File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        java.io.File file = new java.io.File(dir, "capture_" + System.currentTimeMillis() + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (java.io.IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
