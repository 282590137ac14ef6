/*
 * Helpers that bring the send screen into known states. picture writes real PNG files into the app
 * cache. pickSource and pickFromAlbum go through the grid's add cell and the source popup, and
 * composed fills every field a send needs. grid and uploads read the two lists that must stay
 * aligned: the adapter's data and the pay intent's upload list. The looper is idled around taps so
 * posted work runs before anything is read.
 */
package com.ralvebex.tech.send;

import static com.ralvebex.tech.send.SendSupport.type;
import static com.ralvebex.tech.send.SendSupport.waitFor;
import static com.ralvebex.tech.send.SendSupport.withText;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.UploadFileBean;
import com.ralvebex.tech.ui.activitys.SendRedPacketActivity;
import com.ralvebex.tech.ui.adapter.AdImageAdapter;
import com.zhihu.matisse.Matisse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The send screen's inputs: pictures from the album, the grid, a composed packet. */
final class SendScreens {

    private SendScreens() {
    }

    /** A small picture file the album could answer. */
    static String picture(String name) throws Exception {
        // The file takes the given name in the cache dir, so reusing a name overwrites the earlier
        // picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40x30 PNG gives the screen a decodable file to upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @SuppressWarnings("unchecked")
    static List<UploadFileBean.UploadFileData> uploads(Intent pay) {
        // Unchecked cast of the "mUploadFileDatas" extra; the result is null when the intent does
        // not carry it.
        return (List<UploadFileBean.UploadFileData>) pay.getSerializableExtra("mUploadFileDatas");
    }

    /** The grid's items: picture urls, then "ADD" while fewer than 9. */
    static List<String> grid(Activity activity) {
        // Reads the adapter's data rather than the views, so the "ADD" entry counts toward the
        // size.
        return ((AdImageAdapter) ((RecyclerView) activity.findViewById(R.id.imageList)).getAdapter()).getData();
    }

    /** Taps the grid's add cell, grants the permissions, picks the album and answers it with the paths. */
    static void pickFromAlbum(Activity activity, String... paths) {
        Intent album = pickSource(activity, "从相册选择");
        // The album answers with Matisse's selection-path extra holding the given paths in order.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Arrays.asList(paths))));
    }

    /** Taps the grid's add cell, grants the permissions and picks the source: the intent it starts. */
    static Intent pickSource(Activity activity, String source) {
        // Both permissions are granted before the tap, and pending work is idled off, so the add
        // cell goes straight to its source popup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.imageList).findViewById(R.id.add).performClick();
        // Idling after the click lets the popup show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        withText(popup.getContentView(), source).performClick();
        // Picking a source must dismiss the popup.
        assertFalse(popup.isShowing());
        // Returns the intent the choice started, or null if it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A send screen with its location, a message, one uploaded picture, the amount and the count. */
    static SendRedPacketActivity composed(String amount, String count) throws Exception {
        SendRedPacketActivity send = Robolectric.buildActivity(SendRedPacketActivity.class).setup().get();
        // The location row becoming visible signals that the location has arrived.
        waitFor(() -> send.findViewById(R.id.currentLocation).getVisibility() == View.VISIBLE);
        type(send.getWindow().getDecorView(), R.id.saySomeThing, "恭喜发财");
        pickFromAlbum(send, picture("a.png"));
        waitFor(() -> grid(send).size() == 2);
        type(send.findViewById(R.id.packetAmount), R.id.item_edit_right, amount);
        type(send.findViewById(R.id.packetCount), R.id.item_edit_right, count);
        return send;
    }
}
