/*
 * Checks that the record screen reached from the send screen totals and lists only the signed-in
 * user's packets. Packets are written straight into the backend's state, then the count, sum and
 * rows are read once the screen's requests have answered.
 */
package com.ralvebex.tech.send;

import static com.ralvebex.tech.send.SendSupport.signIn;
import static com.ralvebex.tech.send.SendSupport.text;
import static com.ralvebex.tech.send.SendSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.ralvebex.tech.R;
import com.ralvebex.tech.ui.activitys.HBListActivity;
import com.ralvebex.tech.ui.activitys.SendRedPacketActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class SendRecordTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = SendSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void recordListsWhatTheUserSent() throws Exception {
        BackendState.User user = signIn(backend, 0);
        BackendState.User other = backend.state.userForAccount("other");
        // Packets 1 and 3 belong to the user and packet 2 to another account; their money is 1, 2
        // and 3.
        long[] owners = {user.userId, other.userId, user.userId};
        for (int i = 0; i < owners.length; i++) {
            BackendState.RedPacket packet = new BackendState.RedPacket();
            packet.id = i + 1;
            packet.userId = owners[i];
            packet.message = "红包" + i;
            packet.money = i + 1;
            packet.count = 4;
            // 4 packets with 3 left gives 1 of 4 claimed in the row text.
            packet.remainCount = 3;
            packet.paid = true;
            backend.state.redPackets.add(packet);
        }
        SendRedPacketActivity send = Robolectric.buildActivity(SendRedPacketActivity.class).setup().get();
        // The record link is found by its text and tapped; the intent it starts builds
        // HBListActivity.
        SendSupport.tap(SendSupport.withText(send.getWindow().getDecorView(), "红包记录"));
        HBListActivity list = Robolectric.buildActivity(HBListActivity.class, shadowOf(send).getNextStartedActivity()).setup().get();
        // The sum text stays empty until the summary arrives; then it shows 2 packets and 1 + 3 =
        // 4.00, leaving out the other account's 2.
        waitFor(() -> text(list, R.id.hb_list_money).length() > 0);
        assertEquals("共发出2个红包", text(list, R.id.hb_list_count));
        assertEquals("合计4.00元", text(list, R.id.hb_list_money));
        RecyclerView rows = ((RefreshRecyclerLayout) list.findViewById(R.id.hb_list_refresh)).getRefreshRecyclerView();
        // Rows come highest id first: packet 3, whose message ends in 2, on top and packet 1 with
        // 1.00 below it.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("红包2", text(rows.getChildAt(0), R.id.hb_send_message));
        assertEquals("1.00元", text(rows.getChildAt(1), R.id.hb_send_money));
        assertEquals("已领取1/4个", text(rows.getChildAt(1), R.id.hb_send_count));
    }
}
