/*
 * Picture helpers. decodeBitmap reads a picture twice, first only its size and then its pixels at
 * a power-of-two sample size; each pass goes through decode, which opens its own stream.
 * compressToFile encodes a bitmap as JPEG in memory at falling quality, then writes the bytes to
 * the file in one go.
 */
package com.ralvebex.tech.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ralvebex.tech.MyApplicationLike;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Decodes a picture (a file path, or a content:// uri as a picker answers it) scaled down by
     * powers of two until it fits maxWidth x maxHeight; null when it can't be read.
     */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: no pixels are loaded and decodeStream returns null, but outWidth and
        // outHeight are filled when the header can be read.
        decode(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Example: fitting 4000x3000 into 1080x1920 tries 1, then 2, then 4, which gives 1000x750
        // and stops.
        int sample = 1;
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        // A new Options is needed because the old one still has inJustDecodeBounds set and would
        // decode no pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            // A fresh stream is opened on each call because the first pass has already read and
            // closed its own.
            if (path.startsWith("content://")) {
                in = MyApplicationLike.getInstance().getApplication().getContentResolver().openInputStream(Uri.parse(path));
            } else {
                in = new FileInputStream(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
            }
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG, lowering the quality until it is at most maxKb kilobytes (or
     * the quality is down to 10). False when the file can't be written.
     */
    public static boolean compressToFile(Bitmap bitmap, File file, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // At most nine encodings, from quality 90 down to 10. At 10 the bytes are written even if
        // they are still too large; for example, maxKb 200 means a limit of 204800 bytes.
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            out.writeTo(fos);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }
}
