/*
 * Tells whether a URI names a local file, and turns such a URI into a File.
 */
package com.ralvebex.tech.utils.image.util;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;

/**
 * Local picture URIs.
 */
public class FileUtils {

    /** A file:// URI, or a bare path. */
    public static boolean isFileUri(Uri uri) {
        return uri != null && (ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                || (uri.getScheme() == null && uri.getPath() != null));
    }

    public static File toFile(Uri uri) {
        // Expects isFileUri to have passed: a URI without a path makes the File constructor throw
        // NullPointerException.
        return new File(uri.getPath());
    }
}
