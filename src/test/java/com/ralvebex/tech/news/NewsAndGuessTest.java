/*
 * Drives the news list, article reward, World Cup guessing, bet record and zero-price shopping
 * screens under Robolectric against a local HTTP backend started fresh for each test. Each test
 * builds real activities, lets their requests reach the backend, and polls with waitFor, which
 * idles the main looper between checks until the expected rows or toasts appear. The backend's
 * state object is shared with its request threads, so the test locks it whenever it changes a user
 * or the match list directly. The session user starts every test with 50 coins, and assertions on
 * its coin field read what the backend's handlers left there.
 */
package com.ralvebex.tech.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.UserBean;
import com.ralvebex.tech.manager.AppConfigManager;
import com.ralvebex.tech.manager.UserSession;
import com.ralvebex.tech.ui.activitys.CoinBalanceActivity;
import com.ralvebex.tech.ui.activitys.JDZeroBuyListActivity;
import com.ralvebex.tech.ui.activitys.LookActivity;
import com.ralvebex.tech.ui.activitys.MatchRecordActivity;
import com.ralvebex.tech.ui.activitys.NewsDetailActivity;
import com.ralvebex.tech.ui.activitys.WorldCupGuessActivity;
import com.ralvebex.tech.ui.fragments.home.LookFragment;
import com.ralvebex.tech.ui.fragments.home.XiaZhuDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.BackendState;
import backend.NewsRoutes;

@RunWith(RobolectricTestRunner.class)
public class NewsAndGuessTest {

    /**
     * Started in setUp and stopped in tearDown, so no test sees another test's users, bets or
     * packets.
     */
    private BackendServer backend;
    /**
     * The backend's own record of the session user: assertions read its coin field after requests,
     * post sends its token, and the bet-records test swaps it for a second account.
     */
    private BackendState.User user;

    /**
     * Static and run once for the class, ahead of the per-test application set-up, so the property
     * is already in place when start-up reads it.
     */
    @BeforeClass
    public static void keepInitOnLoopback() {
        // the application's own start-up must not reach for the default address
        System.setProperty("ralvebex.apiUrl", "http://127.0.0.1:9/");
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; baseUrl then reports the one it chose.
        backend = BackendServer.start(0);
        // Must be assigned before any activity is built, so every screen in the test talks to this
        // run's server.
        AppConfigManager.apiUrl = backend.baseUrl();
        // Clears the UserSession singleton so getInstance below builds a new one instead of
        // returning the previous test's session.
        ReflectionHelpers.setStaticField(UserSession.class, "instance", null);
        // a bound click re-opens the binder's debouncing through the main looper, which an earlier test may have dropped
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // Locked because the backend's request threads read and write the same state.
        synchronized (backend.state) {
            user = backend.state.userForAccount("news-reader");
            user.coin = 50;
        }
        // A Gson round trip turns the backend's user record into the app's UserBean.UserData, so
        // the session holds the backend's values under every field name the two classes share.
        Gson gson = new Gson();
        UserSession.getInstance(RuntimeEnvironment.getApplication())
                .setUserData(gson.fromJson(gson.toJson(user), UserBean.UserData.class));
    }

    @After
    public void tearDown() {
        // Stops this test's server so the next test starts from an empty one.
        backend.stop();
    }

    @Test
    public void readingListPagesRefreshesAndOpensTheArticleWithItsReward() throws Exception {
        // setup() takes the activity through create, start and resume; the first page of 10
        // arrives asynchronously, hence the wait.
        LookActivity page = Robolectric.buildActivity(LookActivity.class).setup().get();
        final RecyclerView list = listIn(page.findViewById(R.id.news_list));
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // the stand-in delivers no GDT ad, so the rows are the articles alone
        assertTrue(page.findViewById(R.id.news_tips).isShown());
        // Scrolling far past the end reaches the last row and loads the next page; the count
        // growing from 10 to 12 shows a second page of 2 was appended.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // A refresh replaces the list with the first page again: the count returns from 12 to 10
        // rather than growing to 22.
        page.onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Back at the top and idled so position 0 has a laid-out holder;
        // findViewHolderForAdapterPosition returns null for rows not on screen.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The tap starts NewsDetailActivity; its recorded intent carries the title and a url
        // ending in the article's page plus the user's token.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent article = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("城市夜跑路线推荐：五条适合下班后的江边步道", article.getStringExtra("title"));
        assertTrue(article.getStringExtra("url").endsWith("/1001.html?diandiToken=" + user.diandiToken));
        // an article without pictures opens as well
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("周末去哪儿：近郊十个适合亲子出游的公园", shadowOf(page).getNextStartedActivity().getStringExtra("title"));

        // The detail screen is built from the very intent the row produced.
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, article).setup().get();
        final TextView reward = (TextView) detail.findViewById(R.id.news_detail_reward);
        // The reward button shows only after the backend has answered, with text reporting 3
        // claims left.
        waitFor(reward::isShown);
        assertEquals("领取阅读奖励（还可领取3次）", reward.getText().toString());
        // One claim credits 10 coins: 50 becomes 60 on the backend, the button hides and a toast
        // confirms.
        reward.performClick();
        waitFor(() -> !reward.isShown());
        assertEquals("阅读奖励 +10 红包币", ShadowToast.getTextOfLatestToast());
        assertEquals(60, user.coin, 0);
        // The coin balance screen's ledger lists the reward as its own entry, with the amount
        // formatted to two decimals.
        View ledger = Robolectric.buildActivity(CoinBalanceActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> shows(ledger, "阅读奖励"));
        assertTrue(shows(ledger, "+ 10.00"));
    }

    @Test
    public void newsTabShowsTheReadingList() throws Exception {
        // A bare FragmentActivity hosts the fragment, so this proves the fragment loads and binds
        // the list by itself; commitNow makes its views exist before findViewById runs.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, LookFragment.newInstance()).commitNow();
        final RecyclerView list = listIn(host.findViewById(R.id.news_list));
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1's title confirms the fragment binds the articles in the order served.
        TextView title = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.news_item_title);
        assertEquals("周末去哪儿：近郊十个适合亲子出游的公园", title.getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNotNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void openMatchTakesABetClosedMatchIgnoresItsOdds() throws Exception {
        // guessScreen has already waited for the 4 matches and the balance before any row is
        // touched.
        WorldCupGuessActivity page = guessScreen();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.world_cup_layout);
        // A finished match shows its score in the score slot, while the open match in row 2 shows
        // its kickoff time there.
        assertEquals("2 : 1", rowText(list, 0, R.id.match_score));
        assertEquals("2026-06-16 21:00", rowText(list, 2, R.id.match_score));

        // Row 1 is a closed match: tapping its odds and idling leaves no betting dialog under
        // DIALOG_TAG.
        row(list, 1).findViewById(R.id.match01).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getFragmentManager().findFragmentByTag(WorldCupGuessActivity.DIALOG_TAG));

        // Row 2 is open, so its first odds open the dialog, which names the outcome with odds 2.1
        // and shows the 50-coin balance.
        View dialog = openBet(page, list, 2, R.id.match01);
        assertEquals("西班牙 胜 葡萄牙  (赔率2.1)", text(dialog, R.id.match_result));
        assertEquals("50", text(dialog, R.id.coin_yue));
        EditText amount = (EditText) dialog.findViewById(R.id.coin_num);
        // The estimate is amount times odds: 30 × 2.1 = 63.0.
        amount.setText("30");
        assertEquals("预估奖金：63.0红包币", text(dialog, R.id.about_reward));
        // Confirming places the bet; success comes back as a toast, and the backend balance drops
        // from 50 to 20.
        dialog.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, user.coin, 0);
        // The title bar's left button closes the screen.
        page.findViewById(R.id.button_left).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void closedMatchesScrolledIntoRecycledRowsIgnoreTheirOdds() throws Exception {
        // more closed matches below the open ones: scrolling hands the open rows' holders to them
        synchronized (backend.state) {
            // This is the backend's live match list, so appending six copies of row 1 makes the
            // screen receive 10 rows, matching the wait below.
            List<NewsRoutes.Match> matches = NewsRoutes.matches(backend.state);
            for (int i = 0; i < 6; i++) {
                matches.add(matches.get(1));
            }
        }
        WorldCupGuessActivity page = Robolectric.buildActivity(WorldCupGuessActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.world_cup_layout);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // At the bottom only laid-out rows are children, all of them closed copies; each has its
        // first odds tapped and none may open the dialog.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewById(R.id.match01).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getFragmentManager().findFragmentByTag(WorldCupGuessActivity.DIALOG_TAG));
    }

    @Test
    public void betAmountIsHeldWithinTheBalanceAndTheBackendRefusesMoreThanHeld() throws Exception {
        WorldCupGuessActivity page = guessScreen();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.world_cup_layout);

        // The amount field clamps input into the range from 1 to the balance read when the screen
        // loaded.
        View dialog = openBet(page, list, 2, R.id.match02);
        EditText amount = (EditText) dialog.findViewById(R.id.coin_num);
        // 80 exceeds the 50 balance and is replaced by 50; 0 is raised to 1.
        amount.setText("80");
        assertEquals("50", amount.getText().toString());
        amount.setText("0");
        assertEquals("1", amount.getText().toString());
        // At 1 coin the estimate equals the odds of this outcome: 1 × 3.2 = 3.2.
        assertEquals("预估奖金：3.2红包币", text(dialog, R.id.about_reward));

        // the balance shown is the one read when the screen came up; the coins went elsewhere since
        synchronized (backend.state) {
            // The dialog keeps its limit of 50 after the backend balance falls to 10, so 40 passes
            // the screen's clamp and only the backend can refuse it.
            user.coin = 10;
        }
        amount.setText("40");
        dialog.findViewById(R.id.confirm_btn).performClick();
        // The refusal arrives as a toast and the balance stays at 10.
        waitFor(() -> "红包币余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, user.coin, 0);
        // A 1-coin buy on match 1 sent straight to the backend still answers HTTP 200, yet the
        // balance stays at 10.
        post("qdiandian/match/buy", "match_id=1&odds_id=11&red_count=1");
        assertEquals(10, user.coin, 0);

        // with no coins at all the amount is held at the balance, not raised again
        synchronized (backend.state) {
            user.coin = 0;
        }
        // A new screen reads the 0 balance; with the minimum of 1 above the maximum of 0, 5 is
        // clamped to 0 and not raised back to 1.
        WorldCupGuessActivity broke = guessScreen();
        final RecyclerView brokeList = (RecyclerView) broke.findViewById(R.id.world_cup_layout);
        EditText none = (EditText) openBet(broke, brokeList, 2, R.id.match02).findViewById(R.id.coin_num);
        none.setText("5");
        assertEquals("0", none.getText().toString());
    }

    @Test
    public void betRecordsPageAndShowTheirStatesAfterTheMatchEnds() throws Exception {
        // Twenty 1-coin bets on match 4 plus bets of 2 and 3 coins on match 3 spend 25 of the 50
        // coins and fill more than one page of records.
        for (int i = 0; i < 20; i++) {
            post("qdiandian/match/buy", "match_id=4&odds_id=41&red_count=1");
        }
        post("qdiandian/match/buy", "match_id=3&odds_id=31&red_count=2");
        post("qdiandian/match/buy", "match_id=3&odds_id=32&red_count=3");
        // Finishing match 3 at 2:0 settles its two bets; the balance 50 − 25 + 4.2 shows one paid
        // back 4.2 and the other nothing.
        NewsRoutes.finishMatch(backend.state, 3, 2, 0);
        assertEquals(50 - 25 + 4.2, user.coin, 0.001);

        MatchRecordActivity page = Robolectric.buildActivity(MatchRecordActivity.class).setup().get();
        final RecyclerView list = listIn(page.findViewById(R.id.match_record_refresh_layout));
        // The first page holds 20 of the 22 records, newest first, so rows 0 and 1 are the two
        // match 3 bets and row 2 a match 4 bet.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the lost 3-coin bet, row 1 the won 2-coin bet with its 4.2, and row 2 an
        // unsettled bet with its expected reward of 2.5.
        assertEquals("未中奖", rowText(list, 0, R.id.match_record_stutas));
        assertEquals("竞猜下注：西班牙 平 葡萄牙", rowText(list, 0, R.id.match_record_info));
        assertEquals("已中奖", rowText(list, 1, R.id.match_record_stutas));
        assertEquals("恭喜你,获得奖励4.2", rowText(list, 1, R.id.match_record_amount));
        assertEquals("等待开奖", rowText(list, 2, R.id.match_record_stutas));
        assertEquals("预计奖励：2.5", rowText(list, 2, R.id.match_record_amount));
        // Scrolling to the end loads the remaining 2 records, making 22.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 22);

        synchronized (backend.state) {
            // A second account with no bets replaces the session, and a new record screen built
            // for it shows the empty-list message.
            user = backend.state.userForAccount("no-bets-yet");
        }
        Gson gson = new Gson();
        UserSession.getInstance(page).setUserData(gson.fromJson(gson.toJson(user), UserBean.UserData.class));
        MatchRecordActivity empty = Robolectric.buildActivity(MatchRecordActivity.class).setup().get();
        final View root = empty.getWindow().getDecorView();
        waitFor(() -> shows(root, "没有数据赶紧投注吧"));
    }

    @Test
    public void zeroPriceShoppingShowsItsRulesAndOpensTheShop() {
        // start() is given a plain activity so the intent it builds can be taken from that
        // activity's shadow and used to build the screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JDZeroBuyListActivity.start(from);
        Intent started = shadowOf(from).getNextStartedActivity();
        JDZeroBuyListActivity page = Robolectric.buildActivity(JDZeroBuyListActivity.class, started).setup().get();
        View root = page.getWindow().getDecorView();
        assertTrue(shows(root, "今日0元购"));

        ArrayList<View> found = new ArrayList<>();
        // The rules entry is found by its text; clicking it opens a dialog showing the zero_rule
        // string resource.
        root.findViewsWithText(found, "规则", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        View rules = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(rules, page.getString(R.string.zero_rule)));

        // The shop button starts an ACTION_VIEW intent for a fixed web address rather than another
        // screen.
        page.findViewById(R.id.button_jd).performClick();
        Intent shop = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("http://union-click.jd.com/jdc?d=S33Pdl", shop.getDataString());
    }

    // ---- helpers ----

    /** The guessing screen once both the matches and the user's coins have arrived. */
    private static WorldCupGuessActivity guessScreen() throws Exception {
        // A non-null coinCount, read from the activity by reflection, is taken as the balance
        // having arrived; 4 is the number of matches the backend serves by default.
        WorldCupGuessActivity page = Robolectric.buildActivity(WorldCupGuessActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.world_cup_layout);
        waitFor(() -> list.getAdapter().getItemCount() == 4 && ReflectionHelpers.getField(page, "coinCount") != null);
        // A last idle lets the rows lay out so findViewHolderForAdapterPosition finds them.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Taps one odds button in a row and returns the betting dialog's view; idling lets the
     * fragment transaction run before the lookup by tag, and a missing dialog fails the test.
     */
    private static View openBet(WorldCupGuessActivity page, RecyclerView list, int row, int odds) {
        row(list, row).findViewById(odds).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        XiaZhuDialogFragment dialog = (XiaZhuDialogFragment) page.getFragmentManager()
                .findFragmentByTag(WorldCupGuessActivity.DIALOG_TAG);
        assertNotNull(dialog);
        return dialog.getView();
    }

    /**
     * Sends a form POST straight to the backend as the current user by appending its token; any
     * status but 200 fails the test, and reading then closing the input stream completes the
     * exchange.
     */
    private void post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write((form + "&diandiToken=" + user.diandiToken).getBytes("UTF-8"));
        }
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }

    /**
     * The screens wrap their list in a RefreshRecyclerLayout; the cast fails if the view passed is
     * anything else.
     */
    private static RecyclerView listIn(View refreshLayout) {
        return ((com.cclong.cc.common.view.RefreshRecyclerLayout) refreshLayout).getRefreshRecyclerView();
    }

    /**
     * Only laid-out rows have a holder; any other position yields null and a NullPointerException
     * here.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return text(row(list, position), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * True when some view's text contains the given text, ignoring case, and the first such view
     * is shown; later matches are never checked.
     */
    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty() && found.get(0).isShown();
    }

    /**
     * Polls for up to 5 seconds, running queued main-looper tasks and sleeping 10 ms each round so
     * replies from the backend's threads can reach the screens; passing the deadline fails with
     * "timed out".
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
