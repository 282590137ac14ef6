/*
 * Checks the owner's wallet and the screens it leads to: held and sold cities, the trade hall,
 * notices, the rules dialog and sharing. It also covers writing a notice with a picked picture,
 * the empty-list texts, and the record of a resale. Every test builds its ownership through direct
 * backend purchases, then signs in and follows intents from screen to screen with next(). The
 * recurring numbers come from one resale: 330200 bought for 66.00 and resold for 72.60, a gain of
 * 6.60 to the seller.
 */
package com.ralvebex.tech.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvebex.tech.R;
import com.ralvebex.tech.ui.activitys.CastellanNoticeActivity;
import com.ralvebex.tech.ui.activitys.CastellanNoticeListActivity;
import com.ralvebex.tech.ui.activitys.CastellanRecordActivity;
import com.ralvebex.tech.ui.activitys.CastellanTradeActivity;
import com.ralvebex.tech.ui.activitys.FineBalanceActivity;
import com.ralvebex.tech.ui.activitys.MineCastellanActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class CityWalletTest extends CityTestSupport {

    /**
     * Bare activity used only to launch the first screen of each test.
     */
    private Activity home;

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void ownersWalletShowsIncomeAndItsCardsOpenTheirScreens() throws Exception {
        BackendState.User owner = user("owner", 500);
        buy(owner, "330100", "99.00");
        buy(owner, "330200", "66.00");
        // Buyer takes 330200 off the owner at 66.00 × 1.1 = 72.60, so the owner holds one city and
        // has sold one.
        buy(user("buyer", 500), "330200", "72.60");
        signIn("owner");

        MineCastellanActivity.launch(home, String.valueOf(owner.userId));
        MineCastellanActivity wallet = next(home, MineCastellanActivity.class);
        // 72.60 is the owner's income from the sale. Waiting for it means the wallet's data has
        // loaded.
        waitForText(wallet.getWindow().getDecorView(), "72.60");
        assertEquals("0.00", ((TextView) wallet.findViewById(R.id.yestoday_account)).getText().toString());
        // Each card shows its count in a sub-view. cardText reads that value: one city held and
        // one sold.
        assertEquals("1", cardText(wallet, R.id.castellan_have_mine));
        assertEquals("1", cardText(wallet, R.id.castellan_sell_mine));

        // owned: the city still held, not the one sold
        wallet.findViewById(R.id.castellan_have_mine).performClick();
        // The held-cities list shows 杭州市 at 99.00. Ningbo is gone from it after the sale.
        View owned = next(wallet, CastellanTradeActivity.class).getWindow().getDecorView();
        waitForText(owned, "杭州市");
        assertNotNull(find(owned, " 99.00"));
        assertNull(find(owned, "宁波市"));

        wallet.findViewById(R.id.castellan_sell_mine).performClick();
        View sold = next(wallet, CastellanTradeActivity.class).getWindow().getDecorView();
        // The sold list shows the sale price with a plus sign.
        waitForText(sold, "+ 72.60");
        assertNotNull(find(sold, "宁波市"));

        wallet.findViewById(R.id.castellan_shop_mine).performClick();
        View hall = next(wallet, CastellanRecordActivity.class).getWindow().getDecorView();
        // The hall lists the resale with its gain: 72.60 − 66.00 = 6.60.
        waitForText(hall, "赚取了6.60元");
        assertNotNull(find(hall, "城市交易大厅"));

        wallet.findViewById(R.id.castellan_notice_mine).performClick();
        // Notices are listed only for the city still held.
        waitForText(next(wallet, CastellanNoticeListActivity.class).getWindow().getDecorView(), "杭州市");

        wallet.findViewById(R.id.castellan_protocol_mine).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // A second tap while the dialog is showing must still leave a dialog showing the rules
        // text.
        wallet.findViewById(R.id.castellan_protocol_mine).performClick();   // a second tap, the dialog up
        Dialog power = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) find(power.getWindow().getDecorView(), "城主不能购买自己的城市")).isShown());
        power.findViewById(R.id.power_close).performClick();
        waitFor(() -> !power.isShowing());

        wallet.findViewById(R.id.castellan_share_mine).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        // Choosing the friend-circle option sends a timeline share through the WeChat API object,
        // whose last request the test reads back.
        popup().getContentView().findViewById(R.id.share_friendcircle).performClick();
        SendMessageToWX.Req share = (SendMessageToWX.Req) WXApiStandIn.getLastRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, share.scene);
        assertTrue(share.message.title, share.message.title.startsWith("您的好友" + owner.username + "当城主啦"));
        // Sending the share closes the popup.
        assertFalse(popup().isShowing());

        // the balance ledger lists both purchases and the sale
        View ledger = Robolectric.buildActivity(FineBalanceActivity.class).setup().get().getWindow().getDecorView();
        // Built with no intent, so the ledger covers the signed-in user's whole history.
        waitForText(ledger, "出售城市宁波市");
        assertNotNull(find(ledger, "+ 72.60"));
        assertNotNull(find(ledger, "购买城市杭州市"));
    }

    @Test
    public void ownerWritesTheNoticeWithAPicture() throws Exception {
        buy(user("owner", 500), "330100", "99.00");
        signIn("owner");
        CastellanNoticeListActivity.start(home, "");
        CastellanNoticeListActivity list = next(home, CastellanNoticeListActivity.class);
        ((View) waitForText(list.getWindow().getDecorView(), "添加公告内容").getParent()).performClick();
        CastellanNoticeActivity editor = next(list, CastellanNoticeActivity.class);

        ((EditText) editor.findViewById(R.id.notice_edit)).setText("本周末西湖边发红包");
        editor.findViewById(R.id.notice_add_pic).performClick();
        // the system picker answers a content:// uri
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // A real 40×30 PNG, so that decoding the picked picture succeeds.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // The content resolver serves these bytes for the uri, and the picker's result is answered
        // with it.
        shadowOf(editor.getContentResolver()).registerInputStreamSupplier(picked,
                () -> new ByteArrayInputStream(picture.toByteArray()));
        // Answers the picker started for a result with RESULT_OK and the uri, as the system picker
        // would.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        LinearLayout pics = (LinearLayout) editor.findViewById(R.id.notice_pics);
        // The row holds two children once the picked picture has been added.
        waitFor(() -> pics.getChildCount() == 2);
        waitFor(() -> ((ImageView) pics.getChildAt(0)).getDrawable() != null); // the backend's copy shows

        find(editor.getWindow().getDecorView(), "保存").performClick();
        // Saving goes through the backend, and the editor finishes only after the backend accepts.
        waitFor(editor::isFinishing);
        assertEquals("公告已保存", ShadowToast.getTextOfLatestToast());
        // Reopening the list after saving shows that the notice text was stored by the backend,
        // not only kept on screen.
        CastellanNoticeListActivity.start(home, "");
        waitForText(next(home, CastellanNoticeListActivity.class).getWindow().getDecorView(), "本周末西湖边发红包");
    }

    @Test
    public void emptyListsSayNothingIsThere() throws Exception {
        // A new account with no cities, so every list loads empty.
        BackendState.User user = signIn("nobody");
        // Both kinds of trade list, "1" and "2", share the same empty text.
        CastellanTradeActivity.start(home, "1", String.valueOf(user.userId));
        waitForText(next(home, CastellanTradeActivity.class).getWindow().getDecorView(), "什么都没有，赶紧去瓜分领地吧~！");
        CastellanTradeActivity.start(home, "2", String.valueOf(user.userId));
        waitForText(next(home, CastellanTradeActivity.class).getWindow().getDecorView(), "什么都没有，赶紧去瓜分领地吧~！");
        CastellanRecordActivity.start(home, "", "");
        waitForText(next(home, CastellanRecordActivity.class).getWindow().getDecorView(), "暂无城主信息");
        CastellanNoticeListActivity.start(home, String.valueOf(user.userId));
        waitForText(next(home, CastellanNoticeListActivity.class).getWindow().getDecorView(), "还没有城市");
    }

    @Test
    public void aResaleIsRecordedWithBothOwnersAndTheSellersGain() throws Exception {
        BackendState.User first = user("first", 500);
        buy(first, "330200", "66.00");
        buy(user("second", 500), "330200", "72.60");
        signIn("second");
        // Opens the record screen straight for Ningbo's code and name, as the city menu does.
        CastellanRecordActivity.start(home, "330200", "宁波市");
        View hall = next(home, CastellanRecordActivity.class).getWindow().getDecorView();
        waitForText(hall, "赚取了6.60元");
        assertNotNull(find(hall, "宁波市交易记录"));
        assertNotNull(find(hall, first.username));
        assertNotNull(find(hall, "¥ 66.00"));
        assertNotNull(find(hall, "¥ 72.60"));
        // the first purchase had no seller
        assertNotNull(find(hall, "虚位以待"));
        assertNotNull(find(hall, "赚取了0.00元"));
        // First owner: 500 − 66.00 + 72.60 = 506.60.
        assertEquals(506.60, first.cash, 0.001);
    }

    /**
     * Reads the count label inside a wallet card.
     */
    private static String cardText(Activity activity, int card) {
        return ((TextView) activity.findViewById(card).findViewById(R.id.item_card_right)).getText().toString();
    }

    /**
     * Popups are tracked by the application shadow, not by the activity.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
