/*
 * Tests the withdrawal, invitation and contact screens against the wallet backend. Each test puts
 * data straight into backend.state or goes through WalletRoutes before building the screen. It
 * then waits for the screen's answer to appear and checks it against that state. The withdrawal
 * test also opens the balance ledger to see the payout and the earlier packet income listed.
 */
package com.ralvebex.tech.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.ralvebex.tech.R;
import com.ralvebex.tech.manager.UserSession;
import com.ralvebex.tech.ui.activitys.ContactUsActvity;
import com.ralvebex.tech.ui.activitys.FineBalanceActivity;
import com.ralvebex.tech.ui.activitys.SettingActivity;
import com.ralvebex.tech.ui.activitys.SpreadActivity;
import com.ralvebex.tech.ui.activitys.WithCashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Random;

import backend.BackendState;
import backend.WalletRoutes;

@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest extends WalletTestBase {

    @Test
    public void withdrawToAlipayNoMoreThanTheBalanceThenTheLedgerShowsIt() throws Exception {
        // The real name and payout account are set on the backend user before sign-in, and the
        // screen must show both.
        BackendState.User user = backend.state.userForAccount("withdraw");
        user.realName = "张三";
        user.alipayNo = "zs@example.com";
        signIn("withdraw", 12.5, 0);
        // A one-share packet gives its whole 3 to the single opening, so the 12.5 balance becomes
        // 15.5.
        BackendState.RedPacket packet = new BackendState.RedPacket();
        packet.money = packet.remainMoney = 3;
        packet.count = packet.remainCount = 1;
        backend.state.redPackets.add(packet);
        packet.open(user, new Random());

        WithCashActivity page = Robolectric.buildActivity(WithCashActivity.class).setup().get();
        View root = page.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.with_cash_balance).equals("¥ 15.50"));
        assertEquals("张三", text(root, R.id.with_cash_real_name));
        assertEquals("zs@example.com", text(root, R.id.with_cash_alipay));
        ((EditText) page.findViewById(R.id.with_cash_amount)).setText("15.51");
        // 15.51 is one cent over 15.5 and is refused with a toast naming 15.5; 5 then goes through
        // and leaves 10.50 on screen and on the backend.
        click(page, R.id.with_cash_submit);
        waitForToast("余额不足，当前可提现15.5元");
        ((EditText) page.findViewById(R.id.with_cash_amount)).setText("5");
        click(page, R.id.with_cash_submit);
        waitForToast("提现申请已提交");
        assertEquals("¥ 10.50", text(root, R.id.with_cash_balance));
        assertEquals(10.5, user.cash, 0);

        FineBalanceActivity ledger = Robolectric.buildActivity(FineBalanceActivity.class).setup().get();
        RecyclerView list = ((RefreshRecyclerLayout) ledger.findViewById(R.id.user_refresh_layout)).getRefreshRecyclerView();
        // Two entries, the withdrawal first and the packet opening second, each with a signed
        // amount to two decimals.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("提现到支付宝", text(list.getChildAt(0), R.id.info));
        assertEquals("- 5.00", text(list.getChildAt(0), R.id.amount));
        assertEquals("领取红包", text(list.getChildAt(1), R.id.info));
        assertEquals("+ 3.00", text(list.getChildAt(1), R.id.amount));
    }

    @Test
    public void invitationsShowTheLinkAndTheUsersWhoCameThroughIt() throws Exception {
        BackendState.User user = signIn("inviter", 0, 0);
        WalletRoutes.invite(backend.state, user, backend.state.userForAccount("friend-1"));
        WalletRoutes.invite(backend.state, user, backend.state.userForAccount("friend-2"));
        // The third invitation belongs to another inviter, so the count and the list hold only
        // this user's two.
        WalletRoutes.invite(backend.state, backend.state.userForAccount("other"), backend.state.userForAccount("friend-3"));

        SpreadActivity page = Robolectric.buildActivity(SpreadActivity.class).setup().get();
        View root = page.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.spread_count).equals("已邀请 2 人"));
        // The invite link ends with the user's id as its inviter parameter.
        assertTrue(text(root, R.id.spread_invite_url).endsWith("inviter=" + user.userId));
        RecyclerView list = (RecyclerView) page.findViewById(R.id.spread_list);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void contactPageShowsHowToReachUs() {
        ContactUsActvity page = Robolectric.buildActivity(ContactUsActvity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // get(0) throws when no view holds the text, failing the test before isShown is checked.
        page.getWindow().getDecorView().findViewsWithText(found, "客服邮箱", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).isShown());
    }
}
