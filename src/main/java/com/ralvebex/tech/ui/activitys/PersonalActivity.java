/*
 * Shows the personal centre: a header with the logged-in user's name and ID from UserSession, a
 * coin and cash summary fetched from the account endpoint on every resume, and cards that open
 * other screens. It registers with UserSession in onCreate and unregisters in onDestroy, and
 * onChanged re-reads the user so the header and the login checks follow logins and logouts. All
 * card clicks pass through one handler: checkLoggedIn throws to abort a guarded entry, and the
 * catch shows the exception's message as a toast.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.CashCoinBean;
import com.ralvebex.tech.beans.UserBean;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.enums.CoinEnum;
import com.ralvebex.tech.manager.UserSession;
import com.ralvebex.tech.ui.fragments.home.PersonalFragment;
import com.ralvebex.tech.ui.views.widget.HeadIconView;
import com.ralvebex.tech.ui.views.widget.ItemCardView;
import com.ralvebex.tech.utils.ClickUtils;
import com.ralvebex.tech.utils.DialogUtils;

/**
 * 我的
 */

public class PersonalActivity extends BaseActivity implements View.OnClickListener, UserSession.Listener {

    private static final int TYPE_REQUEST = 1;

    SimpleDraweeView avatarView; // 头像
    ItemCardView redPackCoinCard; // 红包币
    ItemCardView withdrawalsCard; // 提现
    ItemCardView incomeDetailCard; // 提现明细与账户余额
    ItemCardView invitationCard; // 邀请好友赚钱
    ItemCardView contactUsCard; // 联系我们
    ItemCardView newReadCard; // 看新闻赚钱
    ItemCardView worldCupCard; // 竞猜世界杯
    ItemCardView settingCard; // 设置
    HeadIconView headIconView; // 头像
    TextView titleView;
    TextView userNameView; // 用户名
    TextView userIdView; // 用户ID
    TextView balanceView; // 账户余额

    ImageButton backButton;

    /**
     * Cached from UserSession by refreshUserInfo. Null means logged out, and that is what
     * checkLoggedIn and the header click test.
     */
    private UserBean.UserData userData;
    private String coinText;

    /**
     * Returns a new PersonalFragment with an empty argument bundle; it is not tied to this
     * activity's own views.
     */
    public static PersonalFragment createFragment() {
        PersonalFragment fragment = new PersonalFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_personal);
        headIconView = findViewById(R.id.user_info_head);
        titleView = findViewById(R.id.top_title);
        userNameView = findViewById(R.id.user_name);
        userIdView = findViewById(R.id.userId);
        avatarView = findViewById(R.id.user_touxiang);
        balanceView = findViewById(R.id.user_yue);
        backButton = findViewById(R.id.button_left);
        backButton.setVisibility(View.GONE);
        backButton.setImageResource(R.mipmap.setting);

        redPackCoinCard = findViewById(R.id.user_red_pack_coin);
        withdrawalsCard = findViewById(R.id.user_with_drawals);
        incomeDetailCard = findViewById(R.id.user_income_detail);
        invitationCard = findViewById(R.id.user_invitation);
        contactUsCard = findViewById(R.id.contact_us);
        newReadCard = findViewById(R.id.new_read);
        worldCupCard = findViewById(R.id.world_cup);
        settingCard = findViewById(R.id.set);

        backButton.setOnClickListener(this);
        redPackCoinCard.setOnClickListener(this);
        withdrawalsCard.setOnClickListener(this);
        incomeDetailCard.setOnClickListener(this);
        invitationCard.setOnClickListener(this);
        contactUsCard.setOnClickListener(this);
        newReadCard.setOnClickListener(this);
        worldCupCard.setOnClickListener(this);
        settingCard.setOnClickListener(this);
        headIconView.setOnClickListener(this);

        titleView.setText(R.string.personal_center);
        // Paired with removeListener in onDestroy, so the session stops calling back once this
        // activity is destroyed.
        UserSession.getInstance(this).addListener(this);

        // Fills the header at once; the coin figures wait for loadAccount in onResume.
        refreshUserInfo();
    }

    /**
     * A logged-in user's money line is reset to the RMB name plus 0.00 until showCoin writes the
     * fetched cash. When logged out it shows --- and the ID line is hidden.
     */
    private void refreshUserInfo() {
        userData = UserSession.getInstance(this).getUserData();
        if (userData != null) {
            headIconView.mName.setText(userData.getUsername());
            headIconView.mRemark.setText("ID：" + userData.getUserId());
            headIconView.mRemark.setVisibility(View.VISIBLE);
            headIconView.mMoney.setText(CoinEnum.RMB.getName() + "0.00");
        } else {
            headIconView.mName.setText("未登录");
            headIconView.mRemark.setVisibility(View.GONE);
            headIconView.mMoney.setText("---");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from any card's screen fetches the account again.
        loadAccount();
    }

    private void loadAccount() {
        request(TYPE_REQUEST, NetApi.createRequest("qdiandian/account/myAccount", NetApi.newParams(), CashCoinBean.class));
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        hideLoading();
        switch (requestCode) {
            case TYPE_REQUEST:
                // A failed reply shows its error message, clears the coin card and puts --- in
                // balanceView, which is a different view from the header's money text.
                if (response.isSuccess()) {
                    CashCoinBean cashCoinBean = (CashCoinBean) response;
                    showCoin(cashCoinBean.getDatas());

                } else {
                    showToast(response.getErrorMessage());
                    showCoin(null);
                }
                break;
        }
    }

    /**
     * Coin is shown as an absolute value, so -5 and 5 both display as 5. Cash is formatted to two
     * decimals, so 12.5 becomes the RMB name, a space and 12.50.
     */
    private void showCoin(CashCoinBean.CashCoin datas) {
        if (datas == null) {
            redPackCoinCard.setRightText("");
            balanceView.setText("---");
        } else {
            redPackCoinCard.setRightText(String.valueOf(Math.abs(datas.coin)));
            coinText = String.valueOf(Math.abs(datas.coin));
            headIconView.mMoney.setText(String.format(CoinEnum.RMB.getName() + " %.2f", datas.cash));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserSession.getInstance(this).removeListener(this);
    }

    /**
     * Throws instead of returning a flag, so onClick's catch turns please_login into a toast and
     * skips the start call that follows.
     */
    private void checkLoggedIn() {
        if (userData == null) {
            throw new RuntimeException(getString(R.string.please_login));
        }
    }

    @Override
    public void onClick(View v) {
        try {
            ClickUtils.preventRepeatClick(v, 2000L);
            switch (v.getId()) {
                case R.id.user_info_head:
                    // Opens login only when logged out; tapping the header while logged in does
                    // nothing.
                    if (userData == null) {
                        startActivity(new Intent(this, LoginActivity.class));
                    }

                    break;

                case R.id.user_with_drawals: // 提现

                    checkLoggedIn();
                    WithCashActivity.start(this);
                    break;

                case R.id.user_income_detail: // 提现明细与账户余额

                    checkLoggedIn();
                    FineBalanceActivity.start(this);
                    break;

                case R.id.user_red_pack_coin: // 红包币

                    checkLoggedIn();
                    RedPackIconActivity.start(this);
                    break;

                // News, the quiz, invitation, contact and settings all open without the login
                // check.
                case R.id.new_read: // 看新闻赚钱

                    LookActivity.start(this);

                    break;

                case R.id.world_cup: // 竞猜世界杯

                    WorldCupGuessActivity.start(this);

                    break;

                case R.id.user_invitation: // 邀请好友赚钱

                    SpreadActivity.start(this);
                    break;

                case R.id.contact_us: // 联系我们
                    ContactUsActvity.start(this);

                    break;

                case R.id.set:

                    SettingActivity.start(this);
                    break;

            }
        } catch (Exception e) {
            // Any exception, not only the login check, ends as a toast showing its message.
            showToast(e.getMessage());
        }
    }

    @Override
    protected void onResponseFailed(int requestCode, Response response) {
        // Shows a generic error dialog whatever the request code.
        DialogUtils.showErrorDialog(this);
    }

    @Override
    public void onChanged() {
        // A login or a logout refreshes the header and the cached user the guarded entries check.
        refreshUserInfo();
    }
}
