/*
 * Checks the city-owner screens against a local backend server that each test starts. Before every
 * test, "owner" buys Guangzhou for 128.00 through the backend. Each test then signs in as one
 * account, opens the city screen with its own launcher, taps through it, and reads labels, toasts
 * and the intents it starts. Balances are asserted straight off the backend's user objects after
 * the app's requests. The numbers follow one rule: each sale raises a city's asking price by a
 * tenth, and the seller receives the new price.
 */
package com.ralvebex.tech.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvebex.tech.R;
import com.ralvebex.tech.ui.activitys.CastellanActivity;
import com.ralvebex.tech.ui.activitys.CastellanNoticeActivity;
import com.ralvebex.tech.ui.activitys.CastellanRecordActivity;
import com.ralvebex.tech.ui.activitys.PayTypeActivity;
import com.ralvebex.tech.ui.activitys.PictrueDisplayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class CityOwnerTest extends CityTestSupport {

    /**
     * Area code that setUp gives to the owner. The wheel and record tests show that 440300 is 深圳市
     * on these screens.
     */
    private static final String GUANGZHOU = "440100";

    /**
     * Bare activity used only as the launching context, so next(home, ...) picks up whatever the
     * city launcher started from it.
     */
    private Activity home;
    private BackendState.User owner;

    @Before
    public void setUp() throws Exception {
        home = Robolectric.buildActivity(Activity.class).setup().get();
        // Owner starts with 500 and pays 128.00, so the owner's balance is 372.00 before any
        // resale.
        owner = user("owner", 500);
        buy(owner, GUANGZHOU, "128.00");
    }

    /**
     * Goes through CastellanActivity.launch so the extras are the ones the app itself builds, then
     * builds and resumes the activity from the recorded intent.
     */
    private CastellanActivity city(String areaId) {
        CastellanActivity.launch(home, areaId);
        return next(home, CastellanActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cityScreenShowsOwnerPriceAndEmptyNoticeAndSwitchesArea() throws Exception {
        // The visitor owns nothing, so the screen shows the buying side.
        signIn("visitor");
        CastellanActivity city = city(GUANGZHOU);
        // The empty-notice text appears only after the backend answers, so the label reads below
        // see loaded data rather than defaults.
        waitForText(city.getWindow().getDecorView(), "城主很懒，什么好东西都没有留下~！");
        assertEquals(owner.username, text(city, R.id.castellan_name));
        // Asking price for the next buyer: 128.00 × 1.1 = 140.80.
        assertEquals("140.80", text(city, R.id.castellan_current_cash));
        assertEquals("广州市城市合伙人", text(city, R.id.castellan_name_loc));

        city.findViewById(R.id.other_btn).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        ScrollerNumberPicker provinces = (ScrollerNumberPicker) wheels.findViewById(R.id.province);
        // The province wheel is filled asynchronously and starts on 北京市. Setting a value before
        // then would act on an empty wheel.
        waitFor(() -> "北京市".equals(provinces.getSelectedText()));
        // Province index 2 and then city index 1 give 深圳市, which the next assertion pins down.
        provinces.setValue(2);
        ScrollerNumberPicker cities = (ScrollerNumberPicker) wheels.findViewById(R.id.city);
        cities.setValue(1);
        assertEquals("深圳市", cities.getSelectedText());
        // Tapping the dialog's layout confirms the pick and switches the screen's area.
        wheels.findViewById(R.id.addressdialog_linearlayout).performClick();
        waitFor(() -> "深圳市".equals(text(city, R.id.castellan_top_title)));
        // No one has bought Shenzhen here, so it shows the base 128.00 with no markup.
        assertEquals("128.00", text(city, R.id.castellan_current_cash));

        city.findViewById(R.id.castellan_button_right).performClick();
        // The menu is a PopupWindow, found through the application shadow rather than the
        // activity.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(menu.getContentView(), "本城交易记录").performClick();
        Intent trades = shadowOf(city).getNextStartedActivity();
        assertEquals(CastellanRecordActivity.class.getName(), trades.getComponent().getClassName());
        // The record screen receives Shenzhen's code, which shows that the area switch also
        // changed the id the menu uses, not only the title.
        assertEquals("440300", trades.getStringExtra("AREADID"));
        assertEquals("深圳市", trades.getStringExtra(""));
    }

    @Test
    public void ownerAddsTheNoticeAndSeesItWithPicturesThatOpenTheViewer() throws Exception {
        signIn("owner");
        CastellanActivity city = city(GUANGZHOU);
        // Only the owner of the shown city gets this entry. Tapping it starts the notice editor
        // for that area.
        waitForText(city.getWindow().getDecorView(), "添加公告内容").performClick();
        Intent editor = shadowOf(city).getNextStartedActivity();
        assertEquals(CastellanNoticeActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(GUANGZHOU, editor.getStringExtra("area_id"));
        // The owner tapping buy gets a toast instead of a pay screen.
        city.findViewById(R.id.confirm_btn).performClick();
        assertEquals("您已是该城的城市合伙人", ShadowToast.getTextOfLatestToast());

        // Saves the notice straight through the backend. The picture list is comma-separated file
        // URLs, and the city screen is then reopened to read it back.
        post(owner, "qdiandian/user/notice/saveCityNotice", "cityId=" + GUANGZHOU
                + "&notice=珠江夜游抢红包&picList=file:/tmp/a.png,file:/tmp/b.png");
        CastellanActivity shown = city(GUANGZHOU);
        waitForText(shown.getWindow().getDecorView(), "珠江夜游抢红包");
        RecyclerView grid = (RecyclerView) shown.findViewById(R.id.adImageList);
        // Pictures are bound asynchronously, so the test waits until both grid cells exist before
        // tapping one.
        waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).findViewById(R.id.icon).performClick();
        Intent viewer = shadowOf(shown).getNextStartedActivity();
        assertEquals(PictrueDisplayerActivity.class.getName(), viewer.getComponent().getClassName());
    }

    @Test
    public void anotherUserBecomesOwnerFromTheBalanceAndThePreviousOwnerIsPaid() throws Exception {
        BackendState.User buyer = user("buyer", 500);
        signIn("buyer");
        CastellanActivity city = city(GUANGZHOU);
        // Waiting for the price also ensures the backend has answered before confirm is tapped.
        waitFor(() -> "140.80".equals(text(city, R.id.castellan_current_cash)));
        city.findViewById(R.id.confirm_btn).performClick();
        PayTypeActivity pay = next(city, PayTypeActivity.class);
        // pay_ye chooses paying from the balance, and bottom_parent confirms the payment.
        pay.findViewById(R.id.pay_ye).performClick();
        pay.findViewById(R.id.bottom_parent).performClick();
        // The pay screen finishes only once the backend has accepted the purchase.
        waitFor(pay::isFinishing);
        // The pay screen reopens the city screen for the area it just bought.
        Intent opened = shadowOf(pay).getNextStartedActivity();
        assertEquals(CastellanActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(GUANGZHOU, opened.getStringExtra("area_id"));
        // Buyer: 500 − 140.80 = 359.20. Previous owner: 372.00 + 140.80 = 512.80.
        assertEquals(359.20, buyer.cash, 0.001);
        assertEquals(512.80, owner.cash, 0.001);

        CastellanActivity mine = Robolectric.buildActivity(CastellanActivity.class, opened).setup().get();
        waitForText(mine.getWindow().getDecorView(), "添加公告内容");
        assertEquals(buyer.username, text(mine, R.id.castellan_name));
        // The new asking price is 140.80 × 1.1 = 154.88.
        assertEquals("154.88", text(mine, R.id.castellan_current_cash));
    }

    @Test
    public void alipayAnswersUnpaidAndTheOwnerCannotBuyTheirOwnCity() throws Exception {
        BackendState.User buyer = user("buyer", 500);
        signIn("buyer");
        // Without choosing the balance option, confirming goes the other payment way, which
        // answers unpaid and leaves the balance at 500.
        PayTypeActivity alipay = pay("140.80");
        alipay.findViewById(R.id.bottom_parent).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(500, buyer.cash, 0.001);

        signIn("owner");
        PayTypeActivity own = pay("140.80");
        own.findViewById(R.id.pay_ye).performClick();
        own.findViewById(R.id.bottom_parent).performClick();
        waitFor(() -> "您已是该城的城市合伙人".equals(ShadowToast.getTextOfLatestToast()));
        // Still 500 − 128.00 = 372.00, because the refused purchase charged nothing.
        assertEquals(372.00, owner.cash, 0.001);
        CastellanActivity city = city(GUANGZHOU);
        waitForText(city.getWindow().getDecorView(), "添加公告内容");
        assertEquals(owner.username, text(city, R.id.castellan_name));
    }

    @Test
    public void eachAreaShowsItsOwnNoticePicturesAndAnAreaWithoutAnswerIsNotTheOwners() throws Exception {
        // Sets up three more owned areas so the test can show notices with no pictures, three
        // pictures and one picture.
        buy(owner, "440300", "128.00");
        BackendState.User other = user("other", 500);
        buy(other, "330100", "99.00");
        buy(other, "330200", "66.00");
        String save = "qdiandian/user/notice/saveCityNotice";
        post(owner, save, "cityId=440300&notice=只有文字");
        post(other, save, "cityId=330100&notice=三张图&picList=file:/tmp/a.png,file:/tmp/b.png,file:/tmp/c.png");
        post(other, save, "cityId=330200&notice=一张图&picList=file:/tmp/d.png");
        signIn("owner");
        CastellanActivity city = city("440300");
        View page = city.getWindow().getDecorView();
        waitForText(page, "只有文字");
        // A notice with no pictures hides the image area entirely.
        assertEquals(View.GONE, city.findViewById(R.id.image_type).getVisibility());

        RecyclerView grid = (RecyclerView) city.findViewById(R.id.adImageList);
        // Province 3, city 0 is the area whose notice has three pictures; city 1 is the
        // one-picture area.
        area(city, 3, 0);
        waitForText(page, "三张图");
        waitFor(() -> grid.isShown() && grid.getChildCount() == 3);
        area(city, 3, 1);
        waitForText(page, "一张图");
        // A single picture shows in its own view, and the grid stays hidden.
        assertTrue(city.findViewById(R.id.onePic).isShown());
        assertFalse(grid.isShown());

        // the owner's own area, then one whose answer never comes: its notice is not the owner's to edit
        area(city, 2, 0);
        waitForText(page, "添加公告内容");
        // With the server stopped, the next area's request fails. The failure is reported as a
        // toast, while the add-notice text from the previous area stays on screen.
        backend.stop();
        area(city, 2, 1);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        find(page, "添加公告内容").performClick();
        // Because ownership was never confirmed for this area, tapping the leftover entry starts
        // nothing.
        assertNull(shadowOf(city).getNextStartedActivity());
    }

    /** Picks the province and city on the area wheels and confirms. */
    private static void area(CastellanActivity city, int province, int town) throws Exception {
        city.findViewById(R.id.other_btn).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        ScrollerNumberPicker provinces = (ScrollerNumberPicker) wheels.findViewById(R.id.province);
        // Waits for any selection, not a fixed province, so the helper works whatever the wheel
        // shows first.
        waitFor(() -> provinces.getSelectedText() != null && !provinces.getSelectedText().isEmpty());
        provinces.setValue(province);
        ((ScrollerNumberPicker) wheels.findViewById(R.id.city)).setValue(town);
        wheels.findViewById(R.id.addressdialog_linearlayout).performClick();
    }

    /**
     * Opens the pay screen directly with the area and amount extras, skipping the city screen.
     */
    private PayTypeActivity pay(String money) {
        Intent intent = new Intent(home, PayTypeActivity.class).putExtra("pay_type", "2")
                .putExtra("areaId", GUANGZHOU).putExtra("money", money);
        return Robolectric.buildActivity(PayTypeActivity.class, intent).setup().get();
    }
}
