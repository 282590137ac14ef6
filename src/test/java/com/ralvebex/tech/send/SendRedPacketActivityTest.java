/*
 * Robolectric tests that drive the red-packet send screen against a local backend, which is
 * started and given a signed-in user with 100 cash before each test and stopped after it. Screens
 * are built and filled through SendScreens, taps and typing go through SendSupport, and results
 * are read from the grid adapter, the latest toast and the intents the screen starts. One test
 * carries every input through to the pay intent. One walks the send checks in the order the screen
 * applies them. One checks that a failed upload leaves the picture cells and the upload entries
 * matched by position.
 */
package com.ralvebex.tech.send;

import static com.ralvebex.tech.send.SendSupport.click;
import static com.ralvebex.tech.send.SendScreens.composed;
import static com.ralvebex.tech.send.SendScreens.grid;
import static com.ralvebex.tech.send.SendScreens.picture;
import static com.ralvebex.tech.send.SendScreens.pickFromAlbum;
import static com.ralvebex.tech.send.SendSupport.text;
import static com.ralvebex.tech.send.SendSupport.tap;
import static com.ralvebex.tech.send.SendSupport.type;
import static com.ralvebex.tech.send.SendSupport.waitFor;
import static com.ralvebex.tech.send.SendSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.UploadFileBean;
import com.ralvebex.tech.manager.location.LocationManager;
import com.ralvebex.tech.ui.activitys.PayTypeActivity;
import com.ralvebex.tech.ui.activitys.PictrueDisplayerActivity;
import com.ralvebex.tech.ui.activitys.SelectScopeInMapActivity;
import com.ralvebex.tech.ui.activitys.SendRedPacketActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SendRedPacketActivityTest {

    /**
     * Created fresh in setUp; its baseUrl is the prefix every uploaded picture url is expected to
     * carry.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // startBackend also resets the location manager singleton and the click debouncing, so
        // nothing left over from an earlier test leaks into this one.
        backend = SendSupport.startBackend();
        // The cash value also names the account, so every test signs in the same user,
        // "send-100.0".
        SendSupport.signIn(backend, 100);
    }

    @After
    public void tearDown() {
        // Runs even after a failed assertion, so each test gets its own server.
        backend.stop();
    }

    @Test
    public void composeSetsEveryPartOfThePacket() throws Exception {
        // composed has already waited for the grid to become [url of a.png, "ADD"].
        SendRedPacketActivity send = composed("1.00", "2");
        assertEquals("北京市 · 东城区", text(send, R.id.currentLocation));
        String url = grid(send).get(0);
        // The prefix proves the grid holds the uploaded url, not the local file path.
        assertTrue(url.startsWith(backend.baseUrl() + "files/"));

        // preview and delete a picture; the add cell stays last
        tap(send.findViewById(R.id.imageList).findViewById(R.id.icon));
        // Tapping a picture cell starts the viewer from the send screen itself.
        Intent preview = shadowOf(send).getNextStartedActivity();
        assertEquals(PictrueDisplayerActivity.class.getName(), preview.getComponent().getClassName());
        // findViewById returns the first delete view, which belongs to the only picture, so the
        // grid drops back to just ["ADD"].
        tap(send.findViewById(R.id.imageList).findViewById(R.id.delete));
        assertEquals(1, grid(send).size());
        // Two paths in one album answer become [url b, url c, "ADD"] once both uploads finish,
        // with the add cell still last.
        pickFromAlbum(send, picture("b.png"), picture("c.png"));
        waitFor(() -> grid(send).size() == 3);
        assertEquals("ADD", grid(send).get(2));

        // the camera writes its photo where it was asked to and answers with no intent
        Intent camera = SendScreens.pickSource(send, "拍照");
        byte[] photo = Files.readAllBytes(Paths.get(picture("d.png")));
        // Reading the camera's EXTRA_OUTPUT uri now yields the bytes of d.png, as if the camera
        // had written its photo there.
        shadowOf(send.getContentResolver()).registerInputStreamSupplier(
                camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), () -> new ByteArrayInputStream(photo));
        // The null data intent matches what a camera returns, so the screen has to read the photo
        // from the uri it passed out.
        shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);
        // Four cells are [b, c, d, "ADD"], so index 2 is the camera photo's url.
        waitFor(() -> grid(send).size() == 4);
        assertTrue(grid(send).get(2).startsWith(backend.baseUrl() + "files/"));
        // Deleting the first cell removes b and leaves [c, d, "ADD"], which is why the pay intent
        // later carries two uploads.
        tap(send.findViewById(R.id.imageList).findViewById(R.id.delete));

        // packet type and its tips
        assertEquals("适合广告用户以及小微商家推广产品", text(send, R.id.packetTypeTips));
        click(send, R.id.packetType);
        // The choice is made in the dialog and only applied through its confirm button, after
        // which the tips text and the card's right text both change.
        Dialog picker = ShadowDialog.getLatestDialog();
        tap(withText(picker.getWindow().getDecorView(), "红包币红包"));
        tap(withText(picker.getWindow().getDecorView(), "确定"));
        assertEquals("适合长期持有，具有巨大可持续升值空间的特性", text(send, R.id.packetTypeTips));
        assertEquals("红包币红包", text(send.findViewById(R.id.packetType), R.id.item_card_right));

        // scope from the chooser
        click(send, R.id.locationAndScope);
        // The scope chooser is built from the very intent the send screen started, and its result
        // is handed back with receiveResult, the way the system would deliver it.
        Intent chooser = shadowOf(send).getNextStartedActivity();
        SelectScopeInMapActivity scopes = Robolectric.buildActivity(SelectScopeInMapActivity.class, chooser).setup().get();
        tap(withText(scopes.getWindow().getDecorView(), "全城"));
        assertTrue(scopes.isFinishing());
        shadowOf(send).receiveResult(chooser, Activity.RESULT_OK, shadowOf(scopes).getResultIntent());
        assertEquals("全城", text(send.findViewById(R.id.locationAndScope), R.id.item_card_right));

        // password through the dialog (toggling off clears it, below)
        click(send, R.id.isEncrypt);
        // Confirming the password dialog copies the typed text into packetPass and shows the
        // alterPass control.
        Dialog input = ShadowDialog.getLatestDialog();
        type(input.getWindow().getDecorView(), R.id.input_text, "8888");
        tap(input.findViewById(R.id.input_confirm));
        assertEquals("8888", text(send, R.id.packetPass));
        assertEquals(View.VISIBLE, send.findViewById(R.id.alterPass).getVisibility());

        // hide my location, then send: the pay screen gets all of it
        click(send, R.id.showMyLocation);
        click(send, R.id.broughtInPacket);
        Intent pay = shadowOf(send).getNextStartedActivity();
        assertEquals(PayTypeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("恭喜发财", pay.getStringExtra("message"));
        // regionType "1" is the value produced by the whole-city scope chosen above.
        assertEquals("1", pay.getStringExtra("regionType"));
        assertEquals("8888", pay.getStringExtra("password"));
        assertFalse(pay.getBooleanExtra("showPosition", true));
        List<UploadFileBean.UploadFileData> files = SendScreens.uploads(pay);
        assertEquals(2, files.size());
        // The upload entries follow grid order, so the first entry is c's url.
        assertEquals(grid(send).get(0), files.get(0).getUrl());
        // A second click on isEncrypt turns encryption off again, which clears the password and
        // hides alterPass.
        click(send, R.id.isEncrypt);
        assertEquals("", text(send, R.id.packetPass));
        assertEquals(View.GONE, send.findViewById(R.id.alterPass).getVisibility());
    }

    /** Each missing or wrong field has its toast and sends nothing; the count may be at most amount / 0.01. */
    @Test
    public void checksAndLimitsStopTheSend() throws Exception {
        android.location.LocationManager system = RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class);
        // Location is switched off so the last row of the table below fails on the location check
        // rather than sending.
        shadowOf(system).setLocationEnabled(false);
        // Built without composed, so no field starts out filled.
        SendRedPacketActivity send = Robolectric.buildActivity(SendRedPacketActivity.class).setup().get();
        View amount = send.findViewById(R.id.packetAmount);
        View count = send.findViewById(R.id.packetCount);
        // Each row gives what to fill (nothing, the message, a picture, or an amount), the count
        // to type, and the toast expected. Rows build on one another, so the message and the
        // picture stay set while later rows rewrite the amount and count. The count limit is
        // amount / 0.01: 0.05 allows 5, so 6 fails, and 0.99 allows 99, so 100 fails.
        String[][] steps = {
                {null, null, "随便说点什么吧"},
                {"message", null, "请选择至少一张图片"},
                {"picture", null, "请输入红包金额"},
                {"0.001", null, "红包最小金额为0.01元"},
                {"0.05", "", "请输入红包个数"},
                {"0.05", "0", "红包最小个数为1个"},
                {"0.05", "6", "最小红包金额为0.01元,红包数超上限"},
                {"0.99", "100", "最小红包金额为0.01元,红包数超上限"},
                {"1", "100", "没有获取到您的定位"},
        };
        for (String[] step : steps) {
            if ("message".equals(step[0])) {
                type(send.getWindow().getDecorView(), R.id.saySomeThing, "恭喜发财");
            } else if ("picture".equals(step[0])) {
                pickFromAlbum(send, picture("a.png"));
                waitFor(() -> grid(send).size() == 2);
            } else if (step[0] != null) {
                type(amount, R.id.item_edit_right, step[0]);
                type(count, R.id.item_edit_right, step[1]);
            }
            // Every step must produce exactly its toast and start no activity; the assertNull
            // below checks the second part.
            click(send, R.id.broughtInPacket);
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(send).getNextStartedActivity());
        }
        // a count read the way it is checked; the location the manager has, though none is cached
        shadowOf(system).setLocationEnabled(true);
        // Registering a listener makes the manager fetch a location, and the wait blocks until it
        // holds one.
        LocationManager.getInstance(send).register((type, location) -> { });
        waitFor(() -> LocationManager.getInstance(send).hasLocation());
        // With the cache file removed, the manager's own location is the only source left. Amount
        // 1 and count 100 from the last row already sit at the 1 / 0.01 = 100 limit.
        RuntimeEnvironment.getApplication().deleteFile("cache_key_maplocaotion");
        // "100.0" has to be read as 100 to pass that limit, so the send reaches the pay screen
        // carrying the city.
        type(count, R.id.item_edit_right, "100.0");
        click(send, R.id.broughtInPacket);
        Intent pay = shadowOf(send).getNextStartedActivity();
        assertEquals(PayTypeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("北京市", pay.getStringExtra("city"));
    }

    /** A picture whose upload fails takes no cell and no upload entry, so deleting by position stays aligned. */
    @Test
    public void failedUploadKeepsGridAndUploadsAligned() throws Exception {
        // The grid starts as [url a, "ADD"].
        SendRedPacketActivity send = composed("1", "1");
        // The missing path fails to upload, so only b is added: waiting for size 3 means [a, b,
        // "ADD"], with no cell for the failed picture.
        pickFromAlbum(send, "/no/such/picture.png", picture("b.png"));
        waitFor(() -> grid(send).size() == 3);
        String second = grid(send).get(1);
        // Deleting the first cell removes a. If the failed picture held an upload entry, removing
        // by position would take the wrong entry and the check below would fail.
        tap(send.findViewById(R.id.imageList).findViewById(R.id.delete));
        assertEquals(second, grid(send).get(0));
        click(send, R.id.broughtInPacket);
        Intent pay = shadowOf(send).getNextStartedActivity();
        List<UploadFileBean.UploadFileData> files = SendScreens.uploads(pay);
        assertEquals(1, files.size());
        assertEquals(second, files.get(0).getUrl());
    }
}
