// Small working replacement for Matisse (not served here), written from this app's callers.
package com.zhihu.matisse;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** Reads the image paths an image picker returned in its result intent. */
public final class Matisse {

    /** Extra under which the picker puts the chosen file paths (an ArrayList of String). */
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private Matisse() {
    }

    /**
     * The chosen paths: the {@link #EXTRA_RESULT_SELECTION_PATH} list when the intent has one;
     * otherwise the file paths of the intent's data URI and clip items (a plain system picker's
     * answer), where a non-file URI is given as its string form.
     */
    public static List<String> obtainPathResult(Intent data) {
        // Unlike Matisse, which only reads this extra and gives null when it is missing, this
        // falls back to the intent's clip and data URIs and never returns null.
        List<String> paths = data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        if (paths != null) {
            return paths;
        }
        paths = new ArrayList<String>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                addPath(paths, clip.getItemAt(i).getUri());
            }
        }
        if (paths.isEmpty()) {
            addPath(paths, data.getData());
        }
        return paths;
    }

    private static void addPath(List<String> paths, Uri uri) {
        if (uri == null) {
            return;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            paths.add(uri.getPath());
        } else {
            paths.add(uri.toString());
        }
    }
}
