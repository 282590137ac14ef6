/*
 * Tests the personal tab and the screens it leads to against the wallet backend. meTab hosts
 * PersonalFragment in a bare FragmentActivity. Each test signs in or stays signed out, then reads
 * the header and cards and clicks tiles, checking the toast shown or the screen started. A logout
 * done from SettingActivity must reach screens already open, which the tests check on the open
 * views and in the backend's token lookup. The phone-binding test walks the number checks, the
 * resend countdown and the code check in order, since the last steps use the code sent earlier.
 */
package com.ralvebex.tech.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralvebex.tech.R;
import com.ralvebex.tech.ui.activitys.*;
import com.ralvebex.tech.ui.fragments.home.PersonalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendState;
import backend.WalletRoutes;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest extends WalletTestBase {

    private FragmentActivity meTab() {
        // commitNow attaches the fragment and builds its views before returning, so callers can
        // read them at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, PersonalFragment.newInstance()).commitNow();
        return host;
    }

    @Test
    public void meTabLoggedOutAsksToLogIn() throws Exception {
        FragmentActivity tab = meTab();
        View root = tab.getWindow().getDecorView();
        assertEquals("登录有惊喜~", text(root, R.id.user_name));
        // both requests answer "not logged in" first
        waitFor(() -> text(root, R.id.user_yue).equals("---") && ShadowToast.shownToastCount() == 2);
        // Signed out, the coin tile asks for login, the sign tile answers with a coming-soon
        // toast, and the head and reading tiles start their screens with no login check.
        click(tab, R.id.user_center_coin);
        waitForToast("请先登录");
        click(tab, R.id.user_center_sign);
        waitForToast("正在打磨中，近期上线");
        click(tab, R.id.user_info_head);
        assertEquals(LoginActivity.class.getName(), started(tab));
        click(tab, R.id.user_center_read);
        assertEquals(LookActivity.class.getName(), started(tab));
    }

    @Test
    public void meTabLoggedInShowsTheAccountAndLevelAndLogoutResetsIt() throws Exception {
        // 12.5 cash and 30 coins must show as "¥ 12.50" and a plain "30"; with one invited friend
        // the test expects the level-1 badge.
        BackendState.User user = signIn("me", 12.5, 30);
        WalletRoutes.invite(backend.state, user, backend.state.userForAccount("friend"));
        FragmentActivity tab = meTab();
        View root = tab.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.user_yue).equals("¥ 12.50"));
        assertEquals(user.username, text(root, R.id.user_name));
        assertEquals("圈点点号：" + user.userId, text(root, R.id.userId));
        assertEquals("30", text(root.findViewById(R.id.user_red_pack_coin), R.id.item_card_right));
        ImageView badge = ((com.ralvebex.tech.utils.IdentityImageView) root.findViewById(R.id.head_identity)).getSmallCircleImageView();
        waitFor(() -> badge.getDrawable() != null
                && shadowOf(badge.getDrawable()).getCreatedFromResId() == R.mipmap.hp_preview_level1);

        // tiles and screens are parallel arrays of equal length: tile i must start screens[i].
        // Several screens appear twice, because a header shortcut and a card both lead there.
        int[] tiles = {R.id.user_center_coin, R.id.user_center_withdrawal, R.id.user_center_record, R.id.button_right_set,
                R.id.user_red_pack_coin, R.id.user_with_drawals, R.id.user_income_detail, R.id.new_read, R.id.set};
        Class<?>[] screens = {RedPackIconActivity.class, WithCashActivity.class, FineBalanceActivity.class, SettingActivity.class,
                RedPackIconActivity.class, WithCashActivity.class, FineBalanceActivity.class, LookActivity.class, SettingActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(tab, tiles[i]);
            assertEquals(screens[i].getName(), started(tab));
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logout finishes the settings screen and starts MainActivity with CLEAR_TOP among its
        // flags.
        click(setting, R.id.setting_logout);
        waitFor(setting::isFinishing);
        Intent main = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // the tab still open follows the logout too
        assertEquals("登录有惊喜~", text(root, R.id.user_name));
        click(tab, R.id.user_center_withdrawal);
        waitForToast("请先登录");
        // A tab built after the logout starts signed out too.
        assertEquals("登录有惊喜~", text(meTab().getWindow().getDecorView(), R.id.user_name));
        // the session ends here and on the backend
        assertEquals(null, backend.state.userForToken(user.diandiToken));
    }

    @Test
    public void personalCenterShowsTheSameHeaderAndCards() throws Exception {
        // 3.5 cash and 8 coins must show as "¥ 3.50" and "8".
        BackendState.User user = signIn("center", 3.5, 8);
        PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        View root = page.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.user_yue).equals("¥ 3.50"));
        assertEquals(user.username, text(root, R.id.user_name));
        assertEquals("8", text(root.findViewById(R.id.user_red_pack_coin), R.id.item_card_right));
        click(page, R.id.user_income_detail);
        assertEquals(FineBalanceActivity.class.getName(), started(page));

        // a logout while the screen is open shows it logged out and closes the guarded entries
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.setting_logout);
        waitFor(setting::isFinishing);
        // This screen's signed-out name differs from the tab's placeholder.
        assertEquals("未登录", text(root, R.id.user_name));
        click(page, R.id.user_with_drawals);
        waitForToast("请先登录");
    }

    @Test
    public void bindPhoneChecksTheNumberCountsDownAndBindsWithTheSentCode() throws Exception {
        BackendState.User user = signIn("phone", 0, 0);
        PhoneActivity page = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        EditText mobile = (EditText) page.findViewById(R.id.mobile_bind);
        EditText code = (EditText) page.findViewById(R.id.yanzhengma);
        page.findViewById(R.id.getyanzhengma1).performClick();
        waitForToast("手机号码不能为空");
        // Ten digits, a 12 prefix and a comma each fail the number check; resetting the toasts
        // first means only this click's toast can satisfy the wait.
        for (String bad : new String[]{"1381234567", "12812345678", "14,12345678"}) {
            mobile.setText(bad);
            ShadowToast.reset();
            page.findViewById(R.id.getyanzhengma1).performClick();
            waitForToast("请输入正确的手机号码");
            mobile.setText("");
        }
        mobile.setText("19912345678");
        page.findViewById(R.id.getyanzhengma1).performClick();
        waitForToast("发送成功");
        // The countdown starts at 59 and drops by one per second of looper time, and a click while
        // it runs is refused.
        assertEquals("(59)后获取验证码", text(page.getWindow().getDecorView(), R.id.getyanzhengma1));
        shadowOf(page.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("(58)后获取验证码", text(page.getWindow().getDecorView(), R.id.getyanzhengma1));
        page.findViewById(R.id.getyanzhengma1).performClick();
        waitForToast("不能重复发送验证码");

        String sent = WalletRoutes.smsCode(backend.state, "19912345678");
        // Choosing 111111 when the sent code is 000000, and 000000 otherwise, guarantees a wrong
        // code.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        page.findViewById(R.id.bind_btn).performClick();
        waitForToast("验证码错误");
        code.setText(sent);
        page.findViewById(R.id.bind_btn).performClick();
        // The right code stores the number on the backend user and leads back to MainActivity.
        waitFor(() -> "19912345678".equals(user.mobile));
        waitFor(() -> MainActivity.class.getName().equals(started(page)));
    }
}
