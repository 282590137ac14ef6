/*
 * Robolectric tests for the packet detail screen, the comment reply screen and the takers page,
 * all against a local backend. setUp creates a sender and signs in a reader. Tests seed packets,
 * openings and comments straight into backend state, then open screens from a plain activity.
 * detail passes a record id only when the reader has opened the packet. Each test waits for
 * backend answers to appear in views or adapters before asserting. tearDown clears the static ad
 * no-fill set so it cannot leak into other tests.
 */
package com.ralvebex.tech.square;

import static com.ralvebex.tech.square.SquareTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.EditText;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.CommentData;
import com.ralvebex.tech.sub.loader.AdConfigService;
import com.ralvebex.tech.ui.activitys.*;
import com.ralvebex.tech.ui.adapter.*;
import com.ralvebex.tech.utils.MoneyUtils;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import java.util.List;
import backend.*;

@RunWith(RobolectricTestRunner.class)
public class HBDetailTest {

    private BackendServer backend;
    private BackendState.User user;
    private BackendState.User sender;
    /**
     * The plain activity screens are started from; it is reassigned when a screen is started from
     * another screen.
     */
    private Activity from;
    /**
     * The detail screen opened last, kept for its started intents and for onLoadMore.
     */
    private HBDetailActivity shown;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
        sender = backend.state.userForAccount("sender");
        user = signIn(backend, "reader");
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AdConfigService.noFill.clear();
        backend.stop();
    }

    /**
     * Adds the given number of picture urls, backend baseUrl + "pics/0.png" and onward, to a
     * seeded packet.
     */
    private BackendState.RedPacket pictured(long senderId, int adType, int pictures) {
        BackendState.RedPacket packet = packet(backend, senderId, 10, 15, adType);
        for (int i = 0; i < pictures; i++) {
            packet.pics.add(backend.baseUrl() + "pics/" + i + ".png");
        }
        return packet;
    }

    private View detail(BackendState.RedPacket packet, int sendType, int adType) {
        // The record id takes the form "<packetId>-<userId>" and is null when the reader has no
        // opening of this packet.
        String record = packet.openingOf(user.userId) == null ? null : packet.id + "-" + user.userId;
        HBDetailActivity.start(from, String.valueOf(packet.id), record, sendType, 0, adType);
        shown = open(from, HBDetailActivity.class);
        return shown.getWindow().getDecorView();
    }

    /**
     * Reads the adapter's data, so checks do not depend on which rows are laid out.
     */
    private static List<CommentData> comments(RecyclerView list) {
        return ((CommentReplyAdapter) list.getAdapter()).getData();
    }

    @Test
    public void senderModeShowsSenderPictureAmountTakersScopeLocationReadsAndLikes() throws Exception {
        BackendState.RedPacket packet = pictured(sender.userId, 0, 1);
        packet.showLocation = true;
        packet.city = "杭州市";
        packet.district = "西湖区";
        // Two openings, by a taker and by the reader, give "2人领取", two heads in layoutLookHead,
        // and a record id for detail.
        openBy(backend, packet, backend.state.userForAccount("taker"));
        openBy(backend, packet, user);
        View root = detail(packet, 2, 3);
        waitFor("the takers", () -> "2人领取".equals(text(root, R.id.howMuch)));

        assertEquals(sender.username, text(root, R.id.adOwnerName));
        assertEquals("红包1", text(root, R.id.adTtile).trim());
        // The amount shown is the reader's own opening, formatted by MoneyUtils.
        assertEquals(MoneyUtils.formatAmount("" + packet.openingOf(user.userId).amount), text(root, R.id.hbMoney));
        assertEquals(2, ((ViewGroup) root.findViewById(R.id.layoutLookHead)).getChildCount());
        assertEquals("领取范围：3.0公里内", text(root, R.id.scope));
        assertEquals("杭州市 · 西湖区", text(root, R.id.location));
        // This single visit shows as one read.
        assertEquals("1 阅读", text(root, R.id.lookCount));
        assertEquals("0 赞", text(root, R.id.praiseCount));

        root.findViewById(R.id.onePic).performClick();
        // The picture viewer is started through the activity the detail screen was opened from,
        // while the takers page below is started by the detail screen itself.
        Intent viewer = shadowOf(from).getNextStartedActivity();
        assertEquals(PictrueDisplayerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(packet.pics, viewer.getSerializableExtra(PictrueDisplayerActivity.KEY_IMAGES));
        root.findViewById(R.id.hbGrabedInfo).performClick();
        Intent takers = shadowOf(shown).getNextStartedActivity();
        assertEquals(String.valueOf(packet.id), takers.getStringExtra("key_id"));
    }

    @Test
    public void advertsShowTheAdOrFallBackToPicturesAndMessageInShareMode() throws Exception {
        // Sender id 0 with ad type 1 and three pictures: the screen shows the pictures, the title
        // and the fixed owner label, and no ad container.
        View gdt = detail(pictured(0, 1, 3), 1, 1);
        waitFor("the pictures", () -> gdt.findViewById(R.id.adTtile).isShown() && "红包1".equals(text(gdt, R.id.adTtile)));
        assertEquals(3, ((RecyclerView) gdt.findViewById(R.id.adImageList)).getAdapter().getItemCount());
        assertEquals(View.GONE, gdt.findViewById(R.id.adContainer).getVisibility());
        assertEquals("官方广告", text(gdt, R.id.adOwnerName));
        // In share mode (sendType 1) the comment box stays hidden.
        assertFalse(gdt.findViewById(R.id.layoutSendComment).isShown());

        BackendState.RedPacket packet = pictured(0, 2, 2);
        View sdk = detail(packet, 1, 2);
        ViewGroup container = (ViewGroup) sdk.findViewById(R.id.adContainer);
        // Ad type 2 loads one native ad view into the container and hides the title.
        waitFor("the native ad", () -> container.isShown() && container.getChildCount() == 1);
        assertEquals(View.GONE, sdk.findViewById(R.id.adTtile).getVisibility());

        // With 998 in the no-fill set the same packet's ad request fails, and the screen falls
        // back to its two pictures.
        AdConfigService.noFill.add(998);
        View failed = detail(packet, 1, 2);
        waitFor("the pictures", () -> failed.findViewById(R.id.adTtile).isShown()
                && ((RecyclerView) failed.findViewById(R.id.adImageList)).getAdapter() != null);
        assertEquals(2, ((RecyclerView) failed.findViewById(R.id.adImageList)).getAdapter().getItemCount());
        assertEquals(View.GONE, failed.findViewById(R.id.adContainer).getVisibility());
    }

    @Test
    public void likesCountOnceAndAreRemembered() throws Exception {
        BackendState.RedPacket packet = pictured(sender.userId, 0, 0);
        // One seeded comment, so the list holds a row whose like can be tapped.
        comment(backend, sender, packet.id, "沙发");
        View root = detail(packet, 2, 3);
        RecyclerView list = list(root, R.id.HbDetailList);
        waitFor("the comment", () -> comments(list).size() == 1);

        root.findViewById(R.id.priase).performClick();
        waitFor("the like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a local like the count reads "1赞" with no space, unlike the "1 赞" built from
        // loaded data below.
        assertEquals("1赞", text(root, R.id.praiseCount));
        root.findViewById(R.id.priase).performClick();
        // A second like only gives this toast, with no second request.
        assertEquals("已点赞", ShadowToast.getTextOfLatestToast());

        row(list, 0).findViewById(R.id.priaseCount).performClick();
        waitFor("the comment's like", () -> comments(list).get(0).getThunbupCount() == 1);
        assertEquals("1", text(row(list, 0), R.id.priaseCount));

        // Reopening reads "1 赞" from the backend, which shows the first like was stored.
        View again = detail(packet, 2, 3);
        waitFor("the remembered like", () -> "1 赞".equals(text(again, R.id.praiseCount)));
    }

    @Test
    public void aPacketHandedOverAsJsonShowsWithItsComments() throws Exception {
        BackendState.RedPacket packet = pictured(sender.userId, 0, 0);
        comment(backend, sender, packet.id, "沙发");
        // The packet comes as hand-built JSON instead of an id, and the comments are still loaded
        // by its redPacketId.
        HBDetailActivity.startWithJson(from, "{\"redPacketId\":\"" + packet.id + "\",\"sendType\":2,\"type\":1,"
                + "\"amount\":\"1.00\",\"message\":\"红包1\",\"sendUserName\":\"" + sender.username + "\"}", 0);
        shown = open(from, HBDetailActivity.class);
        View root = shown.getWindow().getDecorView();
        RecyclerView list = list(root, R.id.HbDetailList);
        waitFor("the comment", () -> comments(list).size() == 1);
        assertEquals(sender.username, text(root, R.id.adOwnerName));
    }

    @Test
    public void commentsPageSendAndOpenTheirReplies() throws Exception {
        BackendState.RedPacket packet = pictured(sender.userId, 0, 0);
        // Eleven comments with pages of ten: the first load shows 10 and onLoadMore brings the
        // 11th.
        for (int i = 0; i < 11; i++) {
            comment(backend, sender, packet.id, "评论" + i);
        }
        View root = detail(packet, 2, 3);
        RecyclerView list = list(root, R.id.HbDetailList);
        waitFor("the first page", () -> comments(list).size() == 10);
        shown.onLoadMore();
        waitFor("the last comment", () -> comments(list).size() == 11);

        // An empty comment is refused with a toast.
        root.findViewById(R.id.sendComment).performClick();
        assertEquals("请输入评论信息", ShadowToast.getTextOfLatestToast());
        ((EditText) root.findViewById(R.id.commentContent)).setText("我的评论");
        root.findViewById(R.id.sendComment).performClick();
        // A sent comment appears at the top of the list.
        waitFor("the comment", () -> "评论成功，感谢您的互动！".equals(ShadowToast.getTextOfLatestToast())
                && "我的评论".equals(comments(list).get(0).getContent()));

        row(list, 0).performClick();
        // The reply screen is started by the detail screen, so later lookups must go through it.
        from = shown;
        CommentReplyActivity reply = open(from, CommentReplyActivity.class);
        RecyclerView replies = list(reply.getWindow().getDecorView(), R.id.replyList);
        // The reply list begins with the comment itself, so the new reply lands at index 1.
        waitFor("the comment", () -> comments(replies).size() == 1);
        ((EditText) reply.findViewById(R.id.commentContent)).setText("回复一下");
        reply.findViewById(R.id.sendComment).performClick();
        waitFor("the reply", () -> comments(replies).size() == 2);
        assertEquals("回复一下", comments(replies).get(1).getContent());
    }

    @Test
    public void takersPageUnderTheirTotalsAndAnUnknownPacketShowsItsStatePage() throws Exception {
        BackendState.RedPacket packet = pictured(sender.userId, 0, 0);
        // Twelve takers out of the packet's 15 give a first page of 10, "12/15" in the totals, 3
        // left, and remainMoney to two decimals.
        for (int i = 0; i < 12; i++) {
            openBy(backend, packet, backend.state.userForAccount("taker" + i));
        }
        PersonalHBDetailActivity.start(from, String.valueOf(packet.id));
        PersonalHBDetailActivity page = open(from, PersonalHBDetailActivity.class);
        TakenHbAdapter takers = (TakenHbAdapter) list(page.getWindow().getDecorView(), R.id.takeHbCounts).getAdapter();
        waitFor("the first page and totals", () -> takers.getData().size() == 10 && page.findViewById(R.id.howMuchTake).isShown());
        String totals = text(page.getWindow().getDecorView(), R.id.howMuchTake);
        assertTrue(totals, totals.startsWith("已领取12/15个，共")
                && totals.endsWith("，还剩3个共" + String.format("%.2f", packet.remainMoney) + "元未领取"));
        page.onLoadMore();
        waitFor("the last takers", () -> takers.getData().size() == 12);

        // An id the backend does not know shows the empty state page and hides the totals.
        PersonalHBDetailActivity.start(from, "999");
        PersonalHBDetailActivity unknown = open(from, PersonalHBDetailActivity.class);
        waitFor("the state page", () -> viewWithText(unknown.getWindow().getDecorView(), "您的红包还没人领取哟") != null);
        assertEquals(View.GONE, unknown.findViewById(R.id.howMuchTake).getVisibility());
    }
}
