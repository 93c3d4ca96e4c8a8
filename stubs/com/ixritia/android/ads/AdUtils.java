// Stand-in for the ad service's AdUtils, written for this build:
// only the helpers that the SDK's AdFetchTask, TextAdView and BannerView call.
package com.ixritia.android.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class AdUtils {
    private AdUtils() {
    }

    /** Fetches url into a Bitmap; null on any failure (and never on the UI thread). */
    static Bitmap loadBitmap(String url) {
        if (url == null || url.isEmpty() || Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Mixes two colours ("#RRGGBB" or "#AARRGGBB") half and half; returns "#AARRGGBB". */
    static String blendColor(String color1, String color2) {
        int c1 = Color.parseColor(color1);
        int c2 = Color.parseColor(color2);
        int a = (Color.alpha(c1) + Color.alpha(c2)) / 2;
        int r = (Color.red(c1) + Color.red(c2)) / 2;
        int g = (Color.green(c1) + Color.green(c2)) / 2;
        int b = (Color.blue(c1) + Color.blue(c2)) / 2;
        return String.format("#%08X", Color.argb(a, r, g, b));
    }

    /** Scales bitmap (width x height) to fit inside maxWidth x maxHeight, keeping its aspect ratio. */
    static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, int maxWidth, int maxHeight) {
        if (width <= 0 || height <= 0 || maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** Display width of text: ASCII and half-width katakana count 1, every other char 2. */
    static int displayLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += charWidth(text.charAt(i));
        }
        return length;
    }

    /** The part of text from char index start whose display width is at most maxLength. */
    static String cutText(String text, int start, int maxLength) {
        if (start >= text.length()) {
            return "";
        }
        int end = start;
        int length = 0;
        while (end < text.length() && length + charWidth(text.charAt(end)) <= maxLength) {
            length += charWidth(text.charAt(end));
            end++;
        }
        return text.substring(start, end);
    }

    private static int charWidth(char c) {
        return (c < 0x80 || (c >= 0xFF61 && c <= 0xFF9F)) ? 1 : 2;
    }
}
