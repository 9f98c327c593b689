// Stands in for the vendor image-cropper library's picker (com.baijiahulian.common.cropperv2, not
// served). Nothing picks from a device: a pick returns the pictures the caller queued with
// offerPick(...) beforehand (at most the count asked for, one for a single pick); with nothing
// queued the pick ends as a cancelled picker does, with no callback.
package com.baijiahulian.common.cropperv2;

import android.content.Context;

import com.baijiahulian.common.cropperv2.model.PhotoInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class BJCommonImageCropHelper {

    public enum PhotoCropType {
        None, Freedom, Square
    }

    public interface OnHandlerResultCallback {
        void onHandlerSuccess(List<PhotoInfo> list);

        void onHandlerFailure(String msg);
    }

    private static final Deque<List<String>> PICKS = new ArrayDeque<>();

    /** Queues the files the next pick returns. */
    public static synchronized void offerPick(String... paths) {
        List<String> pick = new ArrayList<>();
        for (String path : paths) {
            pick.add(path);
        }
        PICKS.add(pick);
    }

    public static void openImageMulti(Context context, int maxCount, ThemeConfig themeConfig, OnHandlerResultCallback callback) {
        deliver(maxCount, callback);
    }

    public static void openImageSingleAblum(Context context, PhotoCropType cropType, ThemeConfig themeConfig, OnHandlerResultCallback callback) {
        deliver(1, callback);
    }

    private static void deliver(int maxCount, OnHandlerResultCallback callback) {
        List<String> pick;
        synchronized (BJCommonImageCropHelper.class) {
            pick = PICKS.poll();
        }
        if (pick == null || callback == null) {
            return;
        }
        List<PhotoInfo> result = new ArrayList<>();
        for (String path : pick) {
            if (result.size() >= maxCount) {
                break;
            }
            result.add(new PhotoInfo(path));
        }
        callback.onHandlerSuccess(result);
    }
}
