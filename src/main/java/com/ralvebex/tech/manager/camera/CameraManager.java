/*
 * Launches the camera or the image picker for a result and, for the camera, fills in the photo's
 * uri when the answer lacks it. openCamera records the media-store uri it created in a static
 * field. result must then be called with the request code and answer from onActivityResult; it
 * reads that field once and clears it, so only the most recent camera launch is matched. Album
 * answers pass through result unchanged.
 */
package com.ralvebex.tech.manager.camera;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

/**
 * Starts the system camera or picture picker for a result: the camera answers with request code
 * 101, the album with 102; the chosen pictures come back in the result intent ({@link #result}
 * puts the camera's photo there).
 */
public class CameraManager {

    public static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_ALBUM = 102;

    /** Where the camera was last asked to write its photo. */
    private static Uri cameraOutput;

    /** One photo, written to a new media-store entry that the answer carries. */
    public static void openCamera(Activity activity, int maxCount, int columns) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The empty ContentValues creates a blank image row. insert may return null, and then the
        // camera gets no output target and result later has no uri to supply.
        Uri output = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        cameraOutput = output;
        if (output != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // The clip data carries the uri so that the grant flags below apply to it for the
            // camera app.
            intent.setClipData(ClipData.newRawUri("", output));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * The answer with its pictures: a camera asked to write to EXTRA_OUTPUT answers RESULT_OK with
     * no intent or one without a picture, so the photo's uri is handed back in a new one.
     */
    public static Intent result(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA) {
            return data;
        }
        Uri output = cameraOutput;
        // Cleared before the result is checked, so a cancelled or repeated answer cannot reuse an
        // older photo's uri.
        cameraOutput = null;
        // Example: RESULT_OK with data null and a stored uri gives a new intent whose data is that
        // uri. RESULT_CANCELED returns data as it came.
        if (resultCode == Activity.RESULT_OK && output != null
                && (data == null || (data.getData() == null && data.getClipData() == null))) {
            return new Intent().setData(output);
        }
        return data;
    }

    /**
     * Pictures from the album; up to maxCount where the system picker can limit the choice
     * (Android 13 on), one at a time before that.
     */
    public static void openAlbum(Activity activity, int maxCount, int columns) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 33) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            if (maxCount > 1) {
                // Example: maxCount 5 with a system limit of 100 asks for 5. A maxCount of 1 or
                // less sets no extra, which leaves the picker choosing a single picture.
                intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, Math.min(maxCount, MediaStore.getPickImagesMaxLimit()));
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }
}
