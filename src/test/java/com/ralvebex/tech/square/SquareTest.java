package com.ralvebex.tech.square;

import static com.ralvebex.tech.square.SquareTestSupport.packet;
import static com.ralvebex.tech.square.SquareTestSupport.text;
import static com.ralvebex.tech.square.SquareTestSupport.viewWithText;
import static com.ralvebex.tech.square.SquareTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.BigRedPackListData.BigRedPackDetailInfo;
import com.ralvebex.tech.manager.location.LocationManager;
import com.ralvebex.tech.manager.location.MapLocation;
import com.ralvebex.tech.ui.activitys.HBDetailActivity;
import com.ralvebex.tech.ui.adapter.SquareListAdapter;
import com.ralvebex.tech.ui.fragments.home.SquareFragment;
import com.ralvebex.tech.utils.CacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import backend.BackendServer;
import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class SquareTest {

    private BackendServer backend;
    private BackendState.User user;
    private AppCompatActivity host;
    private SquareFragment square;
    private SquareListAdapter adapter;

    @Before
    public void setUp() throws Exception {
        backend = SquareTestSupport.startBackend();
        user = SquareTestSupport.signIn(backend, "square");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void showSquare(int rows) throws Exception {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        square = SquareFragment.newInstance();
        synchronized (backend.state) {
            // the answer waits for the loading dialog to be up, as it does on a real network
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, square).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = ((RefreshRecyclerLayout) square.getView().findViewById(R.id.red_list)).getRefreshRecyclerView();
        adapter = (SquareListAdapter) list.getAdapter();
        waitFor(rows + " rows", () -> adapter.getData().size() == rows);
    }

    private void clickRow(int row) {
        RecyclerView list = ((RefreshRecyclerLayout) square.getView().findViewById(R.id.red_list)).getRefreshRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row + adapter.getHeaderLayoutCount()).itemView.performClick();
    }

    @Test
    public void listLoadsWithTheLoadingDialogPagesToItsEndAndRefreshes() throws Exception {
        for (int i = 0; i < 45; i++) {
            packet(backend, 0, 100 + i, 5, 0);
        }
        packet(backend, 0, 99, 5, 0);
        showSquare(40);
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertEquals("努力加载中", text(loading.getWindow().getDecorView(), R.id.loading_text));
        waitFor("the loading dialog to go", () -> !loading.isShowing());
        assertEquals("红包45", adapter.getData().get(0).getMessage());

        square.onLoadMore();
        waitFor("the next page", () -> adapter.getData().size() == 45);
        Set<String> ids = new HashSet<>();
        for (BigRedPackDetailInfo item : adapter.getData()) {
            ids.add(item.getId());
        }
        assertEquals("each big packet once, the small one left out", 45, ids.size());
        assertFalse(ids.contains("46"));

        packet(backend, 0, 200, 5, 0);
        square.onLoadMore();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the end asks no more", 45, adapter.getData().size());

        square.onRefresh();
        waitFor("the refreshed first page", () -> "47".equals(adapter.getData().get(0).getId()));
        assertEquals(40, adapter.getData().size());
    }

    @Test
    public void helpIconShowsTheRule() throws Exception {
        showSquare(0);
        square.getView().findViewById(R.id.square_help).performClick();
        Dialog rule = ShadowDialog.getLatestDialog();
        assertTrue(rule.isShowing());
        assertNotNull(viewWithText(rule.getWindow().getDecorView(), "展示规则"));
        assertNotNull(viewWithText(rule.getWindow().getDecorView(), host.getString(R.string.show_rule)));
        viewWithText(rule.getWindow().getDecorView(), "我知道了").performClick();
        assertFalse(rule.isShowing());
    }

    @Test
    public void openingAtTheCachedLocationShowsTheDetailWithTheBackCountdown() throws Exception {
        BackendState.RedPacket packet = packet(backend, 0, 150, 3, 0);
        CacheUtils.save(host(), new MapLocation(30.25, 120.15, "中国", "浙江省", "杭州市", "西湖区", "文三路"), LocationManager.KEY_LOCATION);
        showSquare(1);
        clickRow(0);
        waitFor("the detail", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(HBDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("key_from", 0));
        assertEquals(1, packet.openings.size());
        assertEquals(packet.id + "-" + user.userId, started.getStringExtra("key_record_id"));

        HBDetailActivity detail = Robolectric.buildActivity(HBDetailActivity.class, started).setup().get();
        waitFor("the amount", () -> text(detail.getWindow().getDecorView(), R.id.hbMoney).length() > 0);
        assertTrue(text(detail.getWindow().getDecorView(), R.id.back).matches("[1-5]"));
        assertTrue("back waits for the countdown", detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(detail.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.back));
        detail.findViewById(R.id.back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void secondOpenIsRefusedAnOpenedItemOpensDirectlyAndNoLocationIsTold() throws Exception {
        BackendState.RedPacket packet = packet(backend, 0, 150, 3, 0);
        CacheUtils.save(host(), new MapLocation(30.25, 120.15, "中国", "浙江省", "杭州市", "西湖区", "文三路"), LocationManager.KEY_LOCATION);
        showSquare(1);
        clickRow(0);
        waitFor("the detail", () -> shadowOf(host).getNextStartedActivity() != null);
        double cash = user.cash;

        clickRow(0);
        waitFor("the refusal", () -> "您已经领取过这个红包了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, packet.openings.size());
        assertEquals(2, packet.remainCount);
        assertEquals(cash, user.cash, 0.001);

        square.onRefresh();
        waitFor("the record", () -> adapter.getData().get(0).getRecordId() != null);
        clickRow(0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(0, started.getIntExtra("key_from", -1));
        assertEquals(packet.id + "-" + user.userId, started.getStringExtra("key_record_id"));

        packet(backend, 0, 120, 3, 0);
        CacheUtils.save(host, null, LocationManager.KEY_LOCATION);
        square.onRefresh();
        waitFor("the new packet", () -> adapter.getData().size() == 2);
        clickRow(0);
        assertEquals("没有获取到您的定位", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private static android.app.Application host() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(android.location.LocationManager.class)).setLocationEnabled(true);
        return app;
    }
}
