package com.ralvebex.tech.send;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cclong.cc.common.config.ConfigManager;
import com.google.gson.Gson;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.UploadFileBean;
import com.ralvebex.tech.beans.UserBean;
import com.ralvebex.tech.manager.AppConfigManager;
import com.ralvebex.tech.manager.UserSession;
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
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.BackendState;

/** The backend, a signed-in user and the send screen's inputs, for the send area's tests. */
final class SendSupport {

    private SendSupport() {
    }

    static BackendServer startBackend() throws Exception {
        BackendServer backend = BackendServer.start(0);
        AppConfigManager.apiUrl = backend.baseUrl();
        ConfigManager.getInstance().init(RuntimeEnvironment.getApplication(), backend.baseUrl());
        return backend;
    }

    static BackendState.User signIn(BackendServer backend, double cash) {
        BackendState.User user = backend.state.userForCode("send-" + cash);
        user.cash = cash;
        Gson gson = new Gson();
        UserSession.getInstance(RuntimeEnvironment.getApplication())
                .setUserData(gson.fromJson(gson.toJson(user), UserBean.UserData.class));
        return user;
    }

    /** Idles the main looper until the condition holds; fails after about 5 s. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).isEnabled());
        tap(activity.findViewById(id));
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no view shows " + text, found.isEmpty());
        return found.get(0);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A small picture file the album could answer. */
    static String picture(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @SuppressWarnings("unchecked")
    static List<UploadFileBean.UploadFileData> uploads(Intent pay) {
        return (List<UploadFileBean.UploadFileData>) pay.getSerializableExtra("mUploadFileDatas");
    }

    /** The grid's items: picture urls, then "ADD" while fewer than 9. */
    static List<String> grid(Activity activity) {
        return ((AdImageAdapter) ((RecyclerView) activity.findViewById(R.id.imageList)).getAdapter()).getData();
    }

    /** Taps the grid's add cell, grants the permissions, picks the album and answers it with the paths. */
    static void pickFromAlbum(Activity activity, String... paths) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.imageList).findViewById(R.id.add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        withText(popup.getContentView(), "从相册选择").performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertNotNull(album);
        assertFalse(popup.isShowing());
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Arrays.asList(paths))));
    }

    /** A send screen with its location, a message, one uploaded picture, the amount and the count. */
    static SendRedPacketActivity composed(String amount, String count) throws Exception {
        SendRedPacketActivity send = Robolectric.buildActivity(SendRedPacketActivity.class).setup().get();
        waitFor(() -> send.findViewById(R.id.currentLocation).getVisibility() == View.VISIBLE);
        type(send.getWindow().getDecorView(), R.id.saySomeThing, "恭喜发财");
        pickFromAlbum(send, picture("a.png"));
        waitFor(() -> grid(send).size() == 2);
        type(send.findViewById(R.id.packetAmount), R.id.item_edit_right, amount);
        type(send.findViewById(R.id.packetCount), R.id.item_edit_right, count);
        return send;
    }
}
