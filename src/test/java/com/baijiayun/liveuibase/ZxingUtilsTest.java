/*
 * Round-trips a QR code: ZxingUtils.generateQRCodeBitmap draws the text into a 240-by-240 bitmap,
 * and zxing's own reader, fed that bitmap's pixels, must return exactly the same text.
 */
package com.baijiayun.liveuibase;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.baijiayun.liveuibase.zxing.ZxingUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** QR codes: the bitmap ZxingUtils draws reads back through zxing to the same text. */
@RunWith(RobolectricTestRunner.class)
public class ZxingUtilsTest {
    @Test
    public void generatedQrCodeDecodesToItsContent() throws Exception {
        // Mixes query punctuation with non-ASCII characters, so the character encoding the
        // generator uses has to survive the round trip.
        String content = "https://127.0.0.1/room?code=42&name=课堂";
        Bitmap bitmap = ZxingUtils.generateQRCodeBitmap(content, 240, 240);
        int[] pixels = new int[240 * 240];
        bitmap.getPixels(pixels, 0, 240, 0, 0, 240, 240);
        // RGBLuminanceSource reads the packed ARGB ints row by row, which matches the stride of
        // 240 given to getPixels; HybridBinarizer then thresholds them for QRCodeReader.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 240, pixels)));
        assertEquals(content, new QRCodeReader().decode(binary).getText());
    }
}
