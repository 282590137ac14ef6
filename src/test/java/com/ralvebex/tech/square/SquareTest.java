/*
 * Drives the red-packet square tab of the main screen against a local backend. Each test seeds
 * paid packets into the backend state, opens the tab through showSquare, then works the list
 * through the fragment's own refresh and load-more calls or by clicking rows. setUp must run
 * first, because it starts the backend, signs a user in and turns location on. showSquare then
 * fills host, square and adapter, which tap and the assertions read. Every opening leaves an entry
 * in the packet's openings list on the backend, and the tests check it next to the screens the app
 * starts.
 */
package com.ralvebex.tech.square;

import static com.ralvebex.tech.square.SquareTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.*;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.BigRedPackListData.BigRedPackDetailInfo;
import com.ralvebex.tech.manager.location.MapLocation;
import com.ralvebex.tech.ui.activitys.HBDetailActivity;
import com.ralvebex.tech.ui.activitys.MainActivity;
import com.ralvebex.tech.ui.adapter.SquareListAdapter;
import com.ralvebex.tech.ui.fragments.home.SquareFragment;
import com.ralvebex.tech.utils.CacheUtils;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import backend.*;

@RunWith(RobolectricTestRunner.class)
public class SquareTest {

    private BackendServer backend;
    private BackendState.User user;
    private AppCompatActivity host;
    private SquareFragment square;
    private SquareListAdapter adapter;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
        user = signIn(backend, "square");
        // Location starts on, so only the test that switches it off meets the no-location path.
        locating(true);
    }

    private static void locating(boolean on) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLocationEnabled(on);
    }

    private void locate() {
        // Puts a fixed location into the app's cache under the key as spelled, which the second
        // test needs before a tap can open a packet; it uses host, so it must follow showSquare.
        CacheUtils.save(host, new MapLocation(30.25, 120.15, "中国", "浙江省", "杭州市", "西湖区", "文三路"), "key_maplocaotion");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private View showSquare(int rows) throws Exception {
        synchronized (backend.state) {
            // the answer waits for the loading dialog to be up, as it does on a real network
            host = Robolectric.buildActivity(MainActivity.class).setup().get();
            host.findViewById(R.id.tab_square).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Scans every attached fragment and keeps the last SquareFragment; with none, square keeps
        // its old value, which is null in a fresh test, and the next line throws.
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            square = fragment instanceof SquareFragment ? (SquareFragment) fragment : square;
        }
        adapter = (SquareListAdapter) list(square.getView(), R.id.red_list).getAdapter();
        // rows must equal the number of packets the first answer binds; any other count times out
        // after about 5 s.
        waitFor(rows + " rows", () -> adapter.getData().size() == rows);
        return square.getView();
    }

    private void tap(int row) {
        // Row 0 is the first data row; row() skips the header and lays the list out so that the
        // row's view exists.
        row(list(square.getView(), R.id.red_list), row).performClick();
    }

    @Test
    public void listLoadsWithTheLoadingDialogPagesToItsEndRefreshesAndShowsItsRule() throws Exception {
        // Packets 1 to 41 go in at amounts 100 to 140, one more than the 40-row first page, so a
        // second page of one exists; packet 42 at 99 is the one the list must never show.
        for (int i = 0; i < 41; i++) {
            packet(backend, 0, 100 + i, 5, 0);
        }
        packet(backend, 0, 99, 5, 0);
        showSquare(40);
        // Picks, from every dialog shown so far, the one holding a loading_text view; get() fails
        // the test if the loading dialog never appeared.
        Dialog loading = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.findViewById(R.id.loading_text) != null).findFirst().get();
        assertEquals("努力加载中", text(loading.getWindow().getDecorView(), R.id.loading_text));
        waitFor("the loading dialog to go", () -> !loading.isShowing());
        // Packet 41, at 140, heads the first page.
        assertEquals("41", adapter.getData().get(0).getId());

        // The second page brings only the 41st packet, for 41 rows in all.
        square.onLoadMore();
        waitFor("the next page", () -> adapter.getData().size() == 41);
        // A set of ids catches a packet delivered on both pages, since a duplicate would leave it
        // smaller than 41.
        Set<String> ids = new HashSet<>();
        for (BigRedPackDetailInfo item : adapter.getData()) {
            ids.add(item.getId());
        }
        assertEquals("each big packet once, the small one left out", 41, ids.size());
        assertFalse(ids.contains("42"));

        // Packet 43 at 200 would join the list if another page were asked for; the one-row second
        // page marked the end, so the count must stay 41.
        packet(backend, 0, 200, 5, 0);
        square.onLoadMore();
        // waitFor returns at once when its condition already holds, so this sleep gives a stray
        // page time to arrive before the count is checked.
        Thread.sleep(300);
        waitFor("the end to ask no more", () -> adapter.getData().size() == 41);

        // A refresh starts again from the first page: 40 rows with packet 43 first, and the row
        // that came on the second page is gone.
        square.onRefresh();
        waitFor("the refreshed first page", () -> "43".equals(adapter.getData().get(0).getId()));
        assertEquals(40, adapter.getData().size());

        // The help icon opens the rule dialog, whose title and rule text come from the string
        // resources; its confirm button must dismiss it.
        square.getView().findViewById(R.id.square_help).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View rule = dialog.getWindow().getDecorView();
        assertNotNull(viewWithText(rule, "展示规则"));
        assertNotNull(viewWithText(rule, host.getString(R.string.show_rule)));
        viewWithText(rule, "我知道了").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void openingNeedsTheCachedLocationAndShowsTheDetailWithTheBackCountdown() throws Exception {
        // Three shares, so after one opening two remain, as the third test checks.
        BackendState.RedPacket packet = packet(backend, 0, 150, 3, 0);
        // With location off the tap is refused with a toast before anything reaches the backend,
        // so no opening is recorded.
        locating(false);
        showSquare(1);
        tap(0);
        assertEquals("没有获取到您的定位", ShadowToast.getTextOfLatestToast());
        assertTrue(packet.openings.isEmpty());
        locating(true);
        locate();
        tap(0);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still gets it.
        waitFor("the detail", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(HBDetailActivity.class.getName(), started.getComponent().getClassName());
        // key_from is 1 after a fresh opening, where the third test sees 0 for an already opened
        // row; the record id joins packet id and user id with a dash, e.g. packet 1 gives "1-"
        // followed by the user id.
        assertEquals(1, started.getIntExtra("key_from", 0));
        assertEquals(packet.id + "-" + user.userId, started.getStringExtra("key_record_id"));
        assertEquals(1, packet.openings.size());

        HBDetailActivity detail = Robolectric.buildActivity(HBDetailActivity.class, started).setup().get();
        View root = detail.getWindow().getDecorView();
        waitFor("the amount", () -> text(root, R.id.hbMoney).length() > 0);
        // The back control shows a countdown digit from 1 to 5, and while it runs the back key is
        // consumed and the activity stays open.
        assertTrue(text(root, R.id.back).matches("[1-5]"));
        assertTrue("back waits", detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(detail.isFinishing());
        // Seven seconds of main-looper time outlast the countdown, after which the control is
        // blank and a click on it finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("", text(root, R.id.back));
        root.findViewById(R.id.back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void secondOpenIsRefusedAndAnOpenedItemOpensDirectly() throws Exception {
        BackendState.RedPacket packet = packet(backend, 0, 150, 3, 0);
        showSquare(1);
        tap(0);
        // This waitFor takes the intent off the queue, so the later getNextStartedActivity sees
        // only the one from tapping the opened row.
        waitFor("the detail", () -> shadowOf(host).getNextStartedActivity() != null);
        // Cash is read after the first opening, so the refused second tap must leave it unchanged.
        double cash = user.cash;
        tap(0);
        waitFor("the refusal", () -> "您已经领取过这个红包了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, packet.openings.size());
        // remainCount fell from 3 to 2 with the first opening only.
        assertEquals(2, packet.remainCount);
        assertEquals(cash, user.cash, 0.001);

        // After a refresh the row carries its record id, and a tap then starts the detail with no
        // wait needed and no new opening on the backend.
        square.onRefresh();
        waitFor("the record", () -> adapter.getData().get(0).getRecordId() != null);
        tap(0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(0, started.getIntExtra("key_from", -1));
        assertEquals(packet.id + "-" + user.userId, started.getStringExtra("key_record_id"));
        assertEquals(1, packet.openings.size());
    }
}
