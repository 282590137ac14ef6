/*
 * Checks the pay screen reached from the send screen: an order composed there travels to
 * PayTypeActivity by intent, is paid by balance or Alipay, and is judged by what the shared
 * backend recorded. Events posted on the default EventBus are collected in events, so a test can
 * see whether a send was announced. Each test starts its own backend and signs in a user with a
 * chosen cash balance.
 */
package com.ralvebex.tech.send;

import static com.ralvebex.tech.send.SendSupport.click;
import static com.ralvebex.tech.send.SendScreens.composed;
import static com.ralvebex.tech.send.SendSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralvebex.tech.R;
import com.ralvebex.tech.d.Event;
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

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class PayTypeActivityTest {

    private BackendServer backend;
    /**
     * Filled by onEvent; registering in setUp and unregistering in tearDown keep it to one test's
     * events.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = SendSupport.startBackend();
        // EventBus rejects a subscriber class with no @Subscribe method, so onEvent below is
        // needed for this to succeed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without this the default bus would keep this instance and hand later tests' events to
        // it.
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    @Subscribe
    public void onEvent(Event event) {
        events.add(event.getAction());
    }

    /** The send screen's order on the pay screen, paid with the channel's radio button. */
    private PayTypeActivity pay(String amount, String count, int channel) throws Exception {
        // composed fills the send screen with amount and count; broughtInPacket then starts the
        // pay screen, whose intent is reused to build it, and bottom_parent submits with the
        // chosen channel.
        SendRedPacketActivity send = composed(amount, count);
        click(send, R.id.broughtInPacket);
        Intent order = shadowOf(send).getNextStartedActivity();
        PayTypeActivity pay = Robolectric.buildActivity(PayTypeActivity.class, order).setup().get();
        assertEquals("订单金额" + amount + "元", SendSupport.text(pay, R.id.zf_je));
        click(pay, channel);
        click(pay, R.id.bottom_parent);
        return pay;
    }

    /** The balance must cover the whole amount: a cent short takes nothing, the exact amount pays. */
    @Test
    public void balancePaysAndThePacketLiesAtThePosition() throws Exception {
        // 3.49 against 3.50 is one cent short: a toast appears, the screen stays, and the cash,
        // packet list and events stay untouched.
        BackendState.User user = SendSupport.signIn(backend, 3.49);
        PayTypeActivity pay = pay("3.50", "5", R.id.pay_ye);
        waitFor(() -> "余额不足,请选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals(3.49, user.cash, 1e-9);
        assertTrue(backend.state.redPackets.isEmpty() && events.isEmpty());

        // Raising the cash on the same shared record lets the same screen resubmit; exactly 3.50
        // is taken down to 0, the screen finishes into MainActivity and a send_red_packet event
        // goes out.
        user.cash = 3.5;
        click(pay, R.id.bottom_parent);
        waitFor(pay::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(events.contains("send_red_packet"));
        assertEquals(0, user.cash, 1e-9);
        // The stored packet belongs to the user, is marked paid, and still holds the full 3.5 as
        // its remaining money.
        BackendState.RedPacket packet = backend.state.redPackets.get(0);
        assertEquals(user.userId, packet.userId);
        assertEquals(3.5, packet.remainMoney, 1e-9);
        assertEquals(1000, packet.scope);
        assertEquals(39.9087, packet.latitude, 1e-9);
        assertEquals(116.3975, packet.longitude, 1e-9);
        assertEquals("东城区", packet.district);
        assertTrue(packet.paid);
    }

    @Test
    public void theScreenStartedWithoutAnOrderShowsAndSubmitsNothing() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened via start() with no order extras, the screen still shows its title, but
        // submitting leaves it open.
        PayTypeActivity.start(from);
        PayTypeActivity pay = Robolectric.buildActivity(PayTypeActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("支付信息确认", SendSupport.text(pay, R.id.top_title));
        click(pay, R.id.bottom_parent);
        assertFalse(pay.isFinishing());
    }

    @Test
    public void alipayAnswersUnpaidAndNoPacketIsOut() throws Exception {
        // Alipay answers unpaid here: a failure toast, no next screen, no packet, and cash
        // untouched at 0.
        BackendState.User user = SendSupport.signIn(backend, 0);
        PayTypeActivity pay = pay("2", "2", R.id.pay_zfb);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertTrue(backend.state.redPackets.isEmpty());
        assertEquals(0, user.cash, 1e-9);
    }
}
