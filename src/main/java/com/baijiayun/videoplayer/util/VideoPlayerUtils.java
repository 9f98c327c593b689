/*
 * Stateless static helpers used across the player. The URL checks cut off the query and fragment
 * before comparing; the digest, reverse and AES helpers work on raw bytes and return an empty
 * array or null instead of throwing; getChars turns decrypted bytes into text. The remaining
 * methods read the device, connectivity or display metrics, or format seconds as clock text.
 */
package com.baijiayun.videoplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;

import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers of the video player: URL checks, digests, the AES step of the ev2 trailer, device and
 * network names, unit conversion and duration text.
 */
public class VideoPlayerUtils {

    public static boolean isEmptyList(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** Whether the URL's path (query and fragment dropped) ends with the given suffix, e.g. ".ev2". */
    public static boolean isTargetUrl(String url, String suffix) {
        if (url == null) return false;
        // The comparison ignores case: "a/B.EV2?x=1" ends with ".ev2" and returns true.
        return getUrlWithoutParams(url).toLowerCase(Locale.ROOT).endsWith(suffix.toLowerCase(Locale.ROOT));
    }

    public static String getUrlWithoutParams(String url) {
        // The cut is at whichever of '?' and '#' comes first: both "a?b#c" and "a#b?c" give "a".
        int end = url.length();
        int q = url.indexOf('?');
        if (q >= 0) end = q;
        int h = url.indexOf('#');
        if (h >= 0 && h < end) end = h;
        return url.substring(0, end);
    }

    /** The CDN lists carry each address Base64-encoded (URL-safe alphabet accepted). */
    public static String decodeUrl(String encodedUrl) {
        if (encodedUrl == null) return null;
        // The decoded bytes are read as UTF-8; input that is not valid Base64 makes Base64.decode
        // throw IllegalArgumentException.
        return new String(Base64.decode(encodedUrl, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static byte[] md5WithByte(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // On failure the result is an empty array, so md5 then returns "".
            return new byte[0];
        }
    }

    public static String md5(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5WithByte(text)) {
            // Masking gives 0..255, so each byte prints as exactly two digits, and 16 bytes give
            // 32 characters.
            sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static void reverse(byte[] bytes) {
        if (bytes == null) return;
        // Swaps in place from both ends: {1, 2, 3} becomes {3, 2, 1}.
        for (int i = 0, j = bytes.length - 1; i < j; i++, j--) {
            byte t = bytes[i];
            bytes[i] = bytes[j];
            bytes[j] = t;
        }
    }

    /** AES (ECB, no padding) decryption of data with a 16-byte key; null when it can't be done. */
    public static byte[] aesDecrypt(byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            // Without padding, data whose length is not a multiple of 16 makes doFinal throw, so
            // the method returns null.
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** The bytes as text in the given charset, up to the first NUL (the trailer is NUL-padded). */
    public static String getChars(byte[] bytes, Charset charset) {
        // Charset.decode replaces malformed input instead of throwing. "ab" followed by NULs gives
        // "ab".
        String text = charset.decode(ByteBuffer.wrap(bytes)).toString();
        int end = text.indexOf('\0');
        return end >= 0 ? text.substring(0, end) : text;
    }

    /** Header values must be ASCII: anything else is URL-encoded. */
    public static String encodeHeadInfo(String headInfo) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < headInfo.length(); i++) {
            char c = headInfo.charAt(i);
            // Control characters, DEL and everything beyond ASCII are percent-encoded as UTF-8, so
            // 'é' becomes "%C3%A9"; printable ASCII, the space included, passes through unchanged.
            if (c <= '\u001f' || c >= '\u007f') {
                try {
                    sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
                } catch (Exception e) {
                    // A character that cannot be encoded becomes a single '?'.
                    sb.append('?');
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Network kind as text: "wifi", "mobile", or "none". */
    public static String getAPNType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        // Any connected type other than Wi-Fi, ethernet included, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** A random id per call (PlayerReporter makes one per video). */
    public static String getUUID(Context context) {
        // 32 hex characters with the dashes removed; each call gives a new value.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour up. */
    public static String formatDuration(int seconds) {
        // Example: 3725 s gives h 1, m 2, s 5, which prints "1:02:05"; 125 s prints "02:05".
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s) : String.format(Locale.ROOT, "%02d:%02d", m, s);
    }

    public static String formatDurationMs(long ms) {
        // Truncates to whole seconds, so 1999 ms shows as "00:01".
        return formatDuration((int) (ms / 1000));
    }
}
