/*
 * File helpers for pictures: where to put them, copying one file to another, and writing or
 * registering a picture so the gallery lists it. saveBitmap and saveToGallery both end in scan,
 * which asks the media scanner to index the file.
 */
package com.ralvebex.tech.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picture files: the gallery folder, the cache, copying, and handing pictures to the gallery.
 */
public class FileHelper {

    /** A file of that name in the public Pictures folder (made if missing). */
    public static File createGalleryFile(String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result is ignored: a folder that already exists is fine, and a failure shows up only
        // when the file is written.
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /** A file of that name in the app's cache. */
    public static File createCacheFile(Context context, String fileName) {
        // The external cache is null when shared storage is unavailable, and the internal cache is
        // used then.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        dir.mkdirs();
        return new File(dir, fileName);
    }

    public static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the file; the target is overwritten, not appended to.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Writes the bitmap as a JPEG into the Pictures folder and tells the gallery. */
    public static File saveBitmap(Context context, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("no picture");
        }
        // nanoTime keeps the names of saves made in the same process apart.
        File file = createGalleryFile("IMG_" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // A failed encoding throws, and the file already created stays in place.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                throw new IOException("cannot write " + file);
            }
        }
        // Runs after the stream is closed, so the scanner sees the whole file.
        scan(context, file);
        return file;
    }

    /** Adds the picture file to the gallery under that name. */
    public static void saveToGallery(Context context, String path, String fileName) throws FileNotFoundException {
        MediaStore.Images.Media.insertImage(context.getContentResolver(), path, fileName, null);
        scan(context, new File(path));
    }

    private static void scan(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
