package com.ralvebex.tech.send;

import static com.ralvebex.tech.send.SendSupport.click;
import static com.ralvebex.tech.send.SendSupport.composed;
import static com.ralvebex.tech.send.SendSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cclong.cc.common.view.RefreshRecyclerLayout;

import com.ralvebex.tech.R;
import com.ralvebex.tech.d.Event;
import com.ralvebex.tech.ui.activitys.HBListActivity;
import com.ralvebex.tech.ui.activitys.MainActivity;
import com.ralvebex.tech.ui.activitys.PayTypeActivity;
import com.ralvebex.tech.ui.activitys.SendRedPacketActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class PayTypeActivityTest {

    private BackendServer backend;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(com.ralvebex.tech.manager.location.LocationManager.class, "instance", null);
        backend = SendSupport.startBackend();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    @Subscribe
    public void onEvent(Event event) {
        events.add(event.getAction());
    }

    /** The send screen's order on the pay screen, paid with the channel's radio button. */
    private PayTypeActivity pay(String amount, String count, int channel) throws Exception {
        SendRedPacketActivity send = composed(amount, count);
        click(send, R.id.broughtInPacket);
        Intent order = shadowOf(send).getNextStartedActivity();
        PayTypeActivity pay = Robolectric.buildActivity(PayTypeActivity.class, order).setup().get();
        assertEquals("订单金额" + amount + "元", SendSupport.text(pay, R.id.zf_je));
        click(pay, channel);
        click(pay, R.id.bottom_parent);
        return pay;
    }

    @Test
    public void balancePaysAndThePacketLiesAtThePosition() throws Exception {
        BackendState.User user = SendSupport.signIn(backend, 10);
        PayTypeActivity pay = pay("3.50", "5", R.id.pay_ye);
        waitFor(pay::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(events.contains("send_red_packet"));
        assertEquals(6.5, user.cash, 1e-9);
        BackendState.RedPacket packet = backend.state.redPackets.get(0);
        assertEquals(user.userId, packet.userId);
        assertEquals(3.5, packet.remainMoney, 1e-9);
        assertEquals(5, packet.remainCount);
        assertEquals(1000, packet.scope);
        assertEquals(39.9087, packet.latitude, 1e-9);
        assertEquals(116.3975, packet.longitude, 1e-9);
        assertEquals("东城区", packet.district);
        assertEquals(1, packet.pics.size());
        assertTrue(packet.paid);
    }

    /** The balance must cover the whole amount: a cent short takes nothing. */
    @Test
    public void tooLittleBalanceTakesNothing() throws Exception {
        BackendState.User user = SendSupport.signIn(backend, 3.49);
        PayTypeActivity pay = pay("3.50", "5", R.id.pay_ye);
        waitFor(() -> "余额不足,请选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals(3.49, user.cash, 1e-9);
        assertTrue(backend.state.redPackets.isEmpty());
        assertFalse(events.contains("send_red_packet"));
    }

    @Test
    public void alipayAnswersUnpaidAndNoPacketIsOut() throws Exception {
        BackendState.User user = SendSupport.signIn(backend, 0);
        PayTypeActivity pay = pay("2", "2", R.id.pay_zfb);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertTrue(backend.state.redPackets.isEmpty());
        assertEquals(0, user.cash, 1e-9);
    }

    @Test
    public void recordListsWhatTheUserSent() throws Exception {
        BackendState.User user = SendSupport.signIn(backend, 0);
        BackendState.User other = backend.state.userForCode("other");
        long[] owners = {user.userId, other.userId, user.userId};
        for (int i = 0; i < owners.length; i++) {
            BackendState.RedPacket packet = new BackendState.RedPacket();
            packet.id = i + 1;
            packet.userId = owners[i];
            packet.message = "红包" + i;
            packet.money = i + 1;
            packet.count = 4;
            packet.remainCount = 3;
            packet.paid = true;
            backend.state.redPackets.add(packet);
        }
        SendRedPacketActivity send = Robolectric.buildActivity(SendRedPacketActivity.class).setup().get();
        SendSupport.tap(SendSupport.withText(send.getWindow().getDecorView(), "红包记录"));
        Intent started = shadowOf(send).getNextStartedActivity();
        HBListActivity list = Robolectric.buildActivity(HBListActivity.class, started).setup().get();
        waitFor(() -> SendSupport.text(list, R.id.hb_list_money).length() > 0);
        assertEquals("共发出2个红包", SendSupport.text(list, R.id.hb_list_count));
        assertEquals("合计4.00元", SendSupport.text(list, R.id.hb_list_money));
        RecyclerView rows = ((RefreshRecyclerLayout) list.findViewById(R.id.hb_list_refresh)).getRefreshRecyclerView();
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("红包2", SendSupport.text(rows.getChildAt(0), R.id.hb_send_message));
        assertEquals("1.00元", SendSupport.text(rows.getChildAt(1), R.id.hb_send_money));
        assertEquals("已领取1/4个", SendSupport.text(rows.getChildAt(1), R.id.hb_send_count));
    }
}
