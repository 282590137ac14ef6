package com.ralvebex.tech.square;

import static com.ralvebex.tech.square.SquareTestSupport.openBy;
import static com.ralvebex.tech.square.SquareTestSupport.packet;
import static com.ralvebex.tech.square.SquareTestSupport.post;
import static com.ralvebex.tech.square.SquareTestSupport.text;
import static com.ralvebex.tech.square.SquareTestSupport.viewWithText;
import static com.ralvebex.tech.square.SquareTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.CommentData;
import com.ralvebex.tech.ui.activitys.CommentReplyActivity;
import com.ralvebex.tech.ui.activitys.HBDetailActivity;
import com.ralvebex.tech.ui.activitys.PersonalHBDetailActivity;
import com.ralvebex.tech.ui.activitys.PictrueDisplayerActivity;
import com.ralvebex.tech.ui.adapter.CommentReplyAdapter;
import com.ralvebex.tech.ui.adapter.TakenHbAdapter;
import com.ralvebex.tech.sub.loader.AdConfigService;
import com.ralvebex.tech.utils.MoneyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class HBDetailTest {

    private BackendServer backend;
    private BackendState.User user;
    private BackendState.User sender;
    private Activity from;

    @Before
    public void setUp() throws Exception {
        backend = SquareTestSupport.startBackend();
        sender = backend.state.userForCode("sender");
        user = SquareTestSupport.signIn(backend, "reader");
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AdConfigService.noFill.clear();
        backend.stop();
    }

    private BackendState.RedPacket pictured(long senderId, int adType, int pictures) {
        BackendState.RedPacket packet = packet(backend, senderId, 10, 5, adType);
        for (int i = 0; i < pictures; i++) {
            packet.pics.add(backend.baseUrl() + "pics/" + i + ".png");
        }
        return packet;
    }

    private HBDetailActivity detail(BackendState.RedPacket packet, int sendType, int adType) {
        String record = packet.openingOf(user.userId) == null ? null : packet.id + "-" + user.userId;
        HBDetailActivity.start(from, String.valueOf(packet.id), record, sendType, 0, adType);
        return Robolectric.buildActivity(HBDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static View row(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(row + 1).itemView;
    }

    @Test
    public void senderModeShowsSenderPictureAmountTakersScopeLocationReadsAndLikes() throws Exception {
        BackendState.RedPacket packet = pictured(sender.userId, 0, 1);
        packet.showLocation = true;
        packet.city = "杭州市";
        packet.district = "西湖区";
        openBy(backend, packet, "taker1");
        openBy(backend, packet, "taker2");
        openBy(backend, packet, user);
        HBDetailActivity page = detail(packet, 2, 3);
        View root = page.getWindow().getDecorView();
        waitFor("the takers", () -> "3人领取".equals(text(root, R.id.howMuch)));

        assertEquals(sender.username, text(root, R.id.adOwnerName));
        assertEquals("红包1", text(root, R.id.adTtile).trim());
        assertEquals(MoneyUtils.formatAmount(String.valueOf(packet.openingOf(user.userId).amount)), text(root, R.id.hbMoney));
        assertEquals("已存入钱包", text(root, R.id.saveFlag));
        assertEquals(3, ((ViewGroup) root.findViewById(R.id.layoutLookHead)).getChildCount());
        assertEquals("领取范围：3.0公里内", text(root, R.id.scope));
        assertEquals("杭州市 · 西湖区", text(root, R.id.location));
        assertEquals("1 阅读", text(root, R.id.lookCount));
        assertEquals("0 赞", text(root, R.id.praiseCount));

        root.findViewById(R.id.onePic).performClick();
        Intent viewer = shadowOf(from).getNextStartedActivity();
        assertEquals(PictrueDisplayerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(packet.pics, viewer.getSerializableExtra(PictrueDisplayerActivity.KEY_IMAGES));

        root.findViewById(R.id.hbGrabedInfo).performClick();
        Intent takers = shadowOf(page).getNextStartedActivity();
        assertEquals(PersonalHBDetailActivity.class.getName(), takers.getComponent().getClassName());
        assertEquals(String.valueOf(packet.id), takers.getStringExtra("key_id"));
    }

    @Test
    public void advertWithoutAnAdShowsPicturesAndMessageInShareMode() throws Exception {
        BackendState.RedPacket packet = pictured(0, 1, 3);
        View root = detail(packet, 1, 1).getWindow().getDecorView();
        waitFor("the pictures", () -> root.findViewById(R.id.adTtile).isShown() && "红包1".equals(text(root, R.id.adTtile)));
        assertEquals(3, ((RecyclerView) root.findViewById(R.id.adImageList)).getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.adContainer).getVisibility());
        assertEquals("官方广告", text(root, R.id.adOwnerName));
        assertEquals(View.GONE, root.findViewById(R.id.layoutSendComment).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.linear_per).getVisibility());
    }

    @Test
    public void sdkNativeAdShowsInTheContainerAndItsFailureFallsBackToThePictures() throws Exception {
        BackendState.RedPacket packet = pictured(0, 2, 2);
        View withAd = detail(packet, 1, 2).getWindow().getDecorView();
        ViewGroup container = (ViewGroup) withAd.findViewById(R.id.adContainer);
        waitFor("the native ad", () -> container.isShown() && container.getChildCount() == 1);
        assertEquals(View.GONE, withAd.findViewById(R.id.adTtile).getVisibility());

        AdConfigService.noFill.add(998);
        View noAd = detail(packet, 1, 2).getWindow().getDecorView();
        waitFor("the pictures", () -> noAd.findViewById(R.id.adTtile).isShown()
                && ((RecyclerView) noAd.findViewById(R.id.adImageList)).getAdapter() != null);
        assertEquals(2, ((RecyclerView) noAd.findViewById(R.id.adImageList)).getAdapter().getItemCount());
        assertEquals(View.GONE, noAd.findViewById(R.id.adContainer).getVisibility());
    }

    @Test
    public void likesCountOnceAndAreRemembered() throws Exception {
        BackendState.RedPacket packet = pictured(sender.userId, 0, 0);
        post(backend, "qdiandian/comment/add", sender, "{\"relatedId\":" + packet.id + ",\"relatedType\":1,\"type\":1,\"content\":\"沙发\"}");
        View root = detail(packet, 2, 3).getWindow().getDecorView();
        RecyclerView list = ((RefreshRecyclerLayout) root.findViewById(R.id.HbDetailList)).getRefreshRecyclerView();
        CommentReplyAdapter comments = (CommentReplyAdapter) list.getAdapter();
        waitFor("the comment", () -> comments.getData().size() == 1);

        root.findViewById(R.id.priase).performClick();
        waitFor("the like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1赞", text(root, R.id.praiseCount));
        root.findViewById(R.id.priase).performClick();
        assertEquals("已点赞", ShadowToast.getTextOfLatestToast());

        row(list, 0).findViewById(R.id.priaseCount).performClick();
        waitFor("the comment's like", () -> comments.getData().get(0).getThunbupCount() == 1);
        assertEquals("1", text(row(list, 0), R.id.priaseCount));

        View again = detail(packet, 2, 3).getWindow().getDecorView();
        waitFor("the remembered like", () -> "1 赞".equals(text(again, R.id.praiseCount)));
        ShadowToast.reset();
        again.findViewById(R.id.priase).performClick();
        assertEquals("已点赞", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsPageSendAndOpenTheirReplies() throws Exception {
        BackendState.RedPacket packet = pictured(sender.userId, 0, 0);
        for (int i = 0; i < 11; i++) {
            post(backend, "qdiandian/comment/add", sender, "{\"relatedId\":" + packet.id + ",\"relatedType\":1,\"type\":1,\"content\":\"评论" + i + "\"}");
        }
        HBDetailActivity page = detail(packet, 2, 3);
        View root = page.getWindow().getDecorView();
        RecyclerView list = ((RefreshRecyclerLayout) root.findViewById(R.id.HbDetailList)).getRefreshRecyclerView();
        List<CommentData> comments = ((CommentReplyAdapter) list.getAdapter()).getData();
        waitFor("the first page", () -> ((CommentReplyAdapter) list.getAdapter()).getData().size() == 10);
        page.onLoadMore();
        waitFor("the last comment", () -> ((CommentReplyAdapter) list.getAdapter()).getData().size() == 11);

        root.findViewById(R.id.sendComment).performClick();
        assertEquals("请输入评论信息", ShadowToast.getTextOfLatestToast());
        ((EditText) root.findViewById(R.id.commentContent)).setText("我的评论");
        root.findViewById(R.id.sendComment).performClick();
        waitFor("the comment", () -> "评论成功，感谢您的互动！".equals(ShadowToast.getTextOfLatestToast())
                && "我的评论".equals(((CommentReplyAdapter) list.getAdapter()).getData().get(0).getContent()));
        assertEquals("", text(root, R.id.commentContent));

        row(list, 0).performClick();
        Intent replies = shadowOf(page).getNextStartedActivity();
        assertEquals(CommentReplyActivity.class.getName(), replies.getComponent().getClassName());
        CommentReplyActivity reply = Robolectric.buildActivity(CommentReplyActivity.class, replies).setup().get();
        RecyclerView replyList = ((RefreshRecyclerLayout) reply.findViewById(R.id.replyList)).getRefreshRecyclerView();
        waitFor("the comment", () -> replyList.getAdapter().getItemCount() == 1);
        ((EditText) reply.findViewById(R.id.commentContent)).setText("回复一下");
        reply.findViewById(R.id.sendComment).performClick();
        waitFor("the reply", () -> replyList.getAdapter().getItemCount() == 2);
        assertEquals("回复一下", ((CommentReplyAdapter) replyList.getAdapter()).getData().get(1).getContent());
    }

    @Test
    public void takersListPagesUnderItsTotalsAndAnUnknownPacketShowsItsStatePage() throws Exception {
        BackendState.RedPacket packet = packet(backend, sender.userId, 12, 15, 0);
        for (int i = 0; i < 12; i++) {
            openBy(backend, packet, "taker" + i);
        }
        PersonalHBDetailActivity.start(from, String.valueOf(packet.id));
        PersonalHBDetailActivity page = Robolectric.buildActivity(PersonalHBDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView list = ((RefreshRecyclerLayout) page.findViewById(R.id.takeHbCounts)).getRefreshRecyclerView();
        TakenHbAdapter takers = (TakenHbAdapter) list.getAdapter();
        waitFor("the first page and totals", () -> takers.getData().size() == 10 && page.findViewById(R.id.howMuchTake).isShown());
        assertTrue(text(page.getWindow().getDecorView(), R.id.howMuchTake).endsWith("，还剩3个共" + String.format("%.2f", packet.remainMoney) + "元未领取"));
        page.onLoadMore();
        waitFor("the last takers", () -> takers.getData().size() == 12);
        page.onLoadMore();
        Thread.sleep(200);
        waitFor("no more", () -> takers.getData().size() == 12);

        PersonalHBDetailActivity.start(from, "999");
        PersonalHBDetailActivity unknown = Robolectric.buildActivity(PersonalHBDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        waitFor("the state page", () -> viewWithText(unknown.getWindow().getDecorView(), "您的红包还没人领取哟") != null);
        assertEquals(View.GONE, unknown.findViewById(R.id.howMuchTake).getVisibility());
    }
}
