/*
 * Static helpers that render a string as a QR code bitmap and start a scan that opens ScanActivity
 * through IntentIntegrator.
 */
package com.baijiayun.liveuibase.zxing;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.WriterException;

import java.util.HashMap;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import com.google.zxing.MultiFormatWriter;

public class ZxingUtils {

    public static Bitmap generateQRCodeBitmap(String content, int width, int height) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Map<EncodeHintType, String> hints = new HashMap<>();
        // UTF-8 so that non-ASCII content is encoded correctly.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        com.google.zxing.common.BitMatrix bitMatrix;
        try {
            bitMatrix = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints);

            // Row-major buffer: with width 200, the module at (3,2) lands at index 2*200+3 = 403.
            // Set modules are painted black and the rest white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0x000000;
                    } else {
                        pixels[y * width + x] = 0xffffff;
                    }

                }
            }
            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only after a WriterException, so callers must handle a null bitmap.
        return null;
    }

    public static void startScan(Activity context) {
        // Orientation is left unlocked, so the scan screen can rotate.
        new com.google.zxing.integration.android.IntentIntegrator(context)
                .setCaptureActivity(ScanActivity.class)
                .setOrientationLocked(false)
                .initiateScan();
    }
}
