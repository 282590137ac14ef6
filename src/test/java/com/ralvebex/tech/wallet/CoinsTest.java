/*
 * Tests the coin screens against the wallet test backend: the coin overview with its price, week
 * chart and polling, the exchange of coins for balance, and the coin ledger. Polling runs on
 * RxJava's computation scheduler, which coinScreen swaps for the test clock, so tests move poll
 * time by hand while the main looper carries the screen's own delays. resetRx undoes the swap
 * after each test. A price event posted on EventBus reaches the coin screen even with no signed-in
 * user.
 */
package com.ralvebex.tech.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.CoinPrice;
import com.ralvebex.tech.config.AppConstants;
import com.ralvebex.tech.d.Event;
import com.ralvebex.tech.ui.activitys.CoinBalanceActivity;
import com.ralvebex.tech.ui.activitys.ExchangeBalanceActivity;
import com.ralvebex.tech.ui.activitys.RedPackIconActivity;
import com.ralvebex.tech.ui.activitys.webview.WebviewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import backend.BackendState;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.view.LineChartView;

@RunWith(RobolectricTestRunner.class)
public class CoinsTest extends WalletTestBase {

    @After
    public void resetRx() {
        // Without the reset, later tests would keep resolving the computation scheduler to a clock
        // that nothing advances.
        RxJavaPlugins.reset();
    }

    /**
     * JUnit builds a new instance per test, so each test gets its own clock, which moves only
     * through advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();

    /** The coin screen of a user holding 1000 coins, its first answer shown, polling on the test clock. */
    private ActivityController<RedPackIconActivity> coinScreen(String account) throws Exception {
        // The handler must be in place before the activity is built, so schedulers the screen
        // takes while starting resolve to clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        signIn(account, 0, 1000);
        ActivityController<RedPackIconActivity> controller = Robolectric.buildActivity(RedPackIconActivity.class).setup();
        // Counts show with four decimals, so 1000 coins read "1000.0000"; the wait ends once the
        // first answer is on screen.
        waitFor(() -> text(controller.get().getWindow().getDecorView(), R.id.account).equals("1000.0000"));
        return controller;
    }

    @Test
    public void coinScreenShowsCountPriceAndWeekAndFollowsThePollerUntilItStops() throws Exception {
        ActivityController<RedPackIconActivity> controller = coinScreen("coins");
        RedPackIconActivity page = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String price = text(page.getWindow().getDecorView(), R.id.price);
        // Prices show with eight decimals, e.g. "0.01250000" in the event test.
        assertTrue(price, price.matches("0\\.\\d{8}"));
        assertTrue(text(page.getWindow().getDecorView(), R.id.rmb_value).matches("\\d+\\.\\d{8}"));

        // the week: seven points, one a day, today last
        LineChartView chart = (LineChartView) page.findViewById(R.id.trend_chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        LineChartData data = chart.getLineChartData();
        assertEquals(7, data.getLines().get(0).getValues().size());
        List<AxisValue> days = data.getAxisXBottom().getValues();
        assertEquals(7, days.size());
        // The last x label is today's month and day from the device clock, and the last point's
        // height equals the shown price.
        assertEquals(new SimpleDateFormat("MM-dd", Locale.US).format(new Date()), new String(days.get(6).getLabelAsChars()));
        assertEquals(Float.parseFloat(price), data.getLines().get(0).getValues().get(6).getY(), 1e-6);

        // polling starts 7 s after the first answer; the price has moved since
        Thread.sleep(1100);
        // More than a second of wall time passes first, and the test then expects a different
        // price, so the backend's price moves with real time; seven seconds of looper time let the
        // start delay run out, and 2 s on the test clock is then enough for a poll to go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        waitFor(() -> !price.equals(text(page.getWindow().getDecorView(), R.id.price)));
        // Two more seconds let any late answer land before polled is read, so the stop check
        // compares against the last price shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String polled = text(page.getWindow().getDecorView(), R.id.price);

        click(page, R.id.ask_about_red_pack_coin);
        // The FAQ link opens the web screen with the coin FAQ address as its url extra.
        Intent faq = shadowOf(page).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals(AppConstants.FaqUrls.RED_PACK_COIN_FAQ_URL, faq.getStringExtra("url"));
        click(page, R.id.red_pack_coin_detail);
        assertEquals(CoinBalanceActivity.class.getName(), started(page));

        // stopped: no more polls, however long
        controller.pause().stop();
        assertNoMorePolls(page, polled);
    }

    @Test
    public void aCoinScreenLeftBeforeItsPollingStartsPollsNothing() throws Exception {
        ActivityController<RedPackIconActivity> controller = coinScreen("left");
        RedPackIconActivity page = controller.get();
        // Stopping right after the first answer falls inside the 7 s start delay; the seven
        // seconds of looper time that follow would start polling had the stop not prevented it.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNoMorePolls(page, text(page.getWindow().getDecorView(), R.id.price));
    }

    /** Runs the test clock far ahead: the price stays as it is, as no poll goes out. */
    private void assertNoMorePolls(RedPackIconActivity page, String price) throws Exception {
        // The first sleep lets the backend price move, so any poll would change the text; the 70 s
        // jump is far more than the 2 s that set off a poll in the first test; the 300 ms sleep
        // gives a request sent anyway time to return before the looper delivers it.
        Thread.sleep(1100);
        clock.advanceTimeBy(70, TimeUnit.SECONDS);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(price, text(page.getWindow().getDecorView(), R.id.price));
    }

    @Test
    public void aPriceHeardBeforeTheScreensOwnAnswerIsShown() throws Exception {
        // With no user signed in, the screen's own request ends in the expired-login toast and
        // never overwrites what the event sets.
        RedPackIconActivity page = Robolectric.buildActivity(RedPackIconActivity.class).setup().get();
        waitForToast("登录已失效，请重新登录");
        CoinPrice.CoinPriceData heard = new CoinPrice.CoinPriceData();
        heard.totalCount = 30;
        heard.totalValue = "0.375";
        heard.price = "0.0125";
        // The event carries a whole CoinPriceData; 30 coins at 0.0125 give the 0.375 total, and
        // the screen formats count and price to four and eight decimals.
        EventBus.getDefault().post(new Event().setAction("action_hbb_change").setData(heard));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("30.0000", text(page.getWindow().getDecorView(), R.id.account));
        assertEquals("0.01250000", text(page.getWindow().getDecorView(), R.id.price));
    }

    @Test
    public void exchangeTurnsCoinsIntoBalanceAtThePriceAndNoMoreThanHeld() throws Exception {
        BackendState.User user = signIn("exchange", 0, 30);
        // The exchange screen takes price and held count from its intent; totalCount goes in as a
        // double, 30d.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeBalanceActivity.class)
                .putExtra("price", "0.01250000").putExtra("totalCount", 30d);
        ExchangeBalanceActivity page = Robolectric.buildActivity(ExchangeBalanceActivity.class, intent).setup().get();
        assertEquals("30.0000", text(page.getWindow().getDecorView(), R.id.exchange_count));

        ((EditText) page.findViewById(R.id.exchange_input)).setText("31");
        // Asking for 31 of 30 held coins is refused with a toast naming the 30 that can be
        // exchanged, and the backend count stays put.
        click(page, R.id.exchange_submit);
        waitForToast("红包币不足，当前可兑换30");
        assertEquals(30, user.coin, 0);

        // The live price is read from the backend, so the expected cash does not rest on the
        // intent's price; a body with no price field stays whole after replaceAll, and parseDouble
        // throws.
        String price = api(user, "qdiandian/coin/myCoin", "").replaceAll(".*\"price\":\"([0-9.]+)\".*", "$1");
        ((EditText) page.findViewById(R.id.exchange_input)).setText("10");
        click(page, R.id.exchange_submit);
        waitForToast("兑换成功");
        assertEquals("20.0000", text(page.getWindow().getDecorView(), R.id.exchange_count));
        assertEquals(20, user.coin, 0);
        // The tolerance is 3% of the expected cash plus half a cent, e.g. at 0.0125 the expected
        // 0.125 allows 0.00375 + 0.005 = 0.00875, leaving room for a price that moved between the
        // read and the exchange, and for rounding.
        assertEquals(10 * Double.parseDouble(price), user.cash, 10 * Double.parseDouble(price) * 0.03 + 0.005);
    }

    @Test
    public void coinLedgerListsPageByPage() throws Exception {
        BackendState.User user = signIn("ledger", 0, 100);
        // Twenty-three one-coin exchanges make 23 ledger entries, three more than the 20 the first
        // load shows.
        for (int i = 0; i < 23; i++) {
            api(user, "qdiandian/coin/exchange", "count=1");
        }
        CoinBalanceActivity page = Robolectric.buildActivity(CoinBalanceActivity.class).setup().get();
        RecyclerView list = ((RefreshRecyclerLayout) page.findViewById(R.id.user_refresh_layout)).getRefreshRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Exact 480 by 800 specs give the list a real size, so layout binds the first rows and
        // getChildAt returns them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("- 1.00", text(list.getChildAt(0), R.id.amount));
        assertEquals("兑换余额", text(list.getChildAt(0), R.id.info));
        // Scrolling far past the end reaches the last row, which makes the list load the remaining
        // 3 entries.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 23);
    }
}
