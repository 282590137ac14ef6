/*
 * Shows the signed-in user's header, coin count and cash, and sends taps on its cards and layouts
 * to other screens. onViewCreated binds the views, registers with UserSession, fills the header
 * from the cached user and starts the invite-stats request. onResume requests the account figures
 * each time the fragment resumes. onResponse tells the two replies apart by request code and
 * either fills the coin card and cash text or sets the level badge. UserSession change callbacks
 * call refreshUserInfo again until onDestroy removes the listener, and onClick uses the cached
 * userData to decide which entries require login.
 */
package com.ralvebex.tech.ui.fragments.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cclong.cc.common.base.BaseFragment;
import com.cclong.cc.common.bean.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.CashCoinBean;
import com.ralvebex.tech.beans.InviteDetailBean;
import com.ralvebex.tech.beans.UserBean;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.enums.CoinEnum;
import com.ralvebex.tech.manager.UserSession;
import com.ralvebex.tech.ui.activitys.ContactUsActvity;
import com.ralvebex.tech.ui.activitys.FineBalanceActivity;
import com.ralvebex.tech.ui.activitys.LoginActivity;
import com.ralvebex.tech.ui.activitys.LookActivity;
import com.ralvebex.tech.ui.activitys.MineCastellanActivity;
import com.ralvebex.tech.ui.activitys.RedPackIconActivity;
import com.ralvebex.tech.ui.activitys.SettingActivity;
import com.ralvebex.tech.ui.activitys.SpreadActivity;
import com.ralvebex.tech.ui.activitys.WithCashActivity;
import com.ralvebex.tech.ui.activitys.WorldCupGuessActivity;
import com.ralvebex.tech.ui.views.widget.HeadIconView;
import com.ralvebex.tech.ui.views.widget.ItemCardView;
import com.ralvebex.tech.utils.ClickUtils;
import com.ralvebex.tech.utils.DialogUtils;
import com.ralvebex.tech.utils.AvatarHelper;

import java.util.Map;

/**
 * 首页个人中心
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener, UserSession.Listener {

    /**
     * Request codes that onResponse switches on to tell the account reply from the invite-stats
     * reply.
     */
    private static final int ACCOUNT_REQUEST = 1;
    private static final int INVITE_REQUEST = 2;

    HeadIconView headIconView;
    TextView titleView;
    TextView userNameView;
    TextView userIdView;
    SimpleDraweeView avatar;
    TextView balanceView;
    ImageView settingButton;

    ItemCardView redPackCoinCard;
    ItemCardView withdrawalCard;
    ItemCardView incomeDetailCard;
    ItemCardView invitationCard;
    ItemCardView contactUsCard;
    ItemCardView newReadCard;
    ItemCardView worldCupCard;
    ItemCardView settingCard;

    /**
     * Assigned only in refreshUserInfo; null means the session has no user, which both
     * requireLogin and the header tap check.
     */
    private UserBean.UserData userData;
    /**
     * Stays null until a user has been loaded and is passed as is to MineCastellanActivity.
     */
    private String userIdText;

    private LinearLayout withdrawalLayout;
    private LinearLayout recordLayout;
    private LinearLayout castellanLayout;
    /**
     * Holds the absolute coin count from the last successful account reply, as text.
     */
    private String coinAmount;
    private LinearLayout coinLayout;
    private LinearLayout readLayout;
    private LinearLayout signLayout;
    private LinearLayout zeroLayout;
    private LinearLayout hormLayout;

    @Override
    protected void onRequestFailed(int requestCode, Response bean) {
        // requestCode is ignored, so a failed account or invite request shows the same error
        // dialog.
        DialogUtils.showErrorDialog(getActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal;
    }

    public static PersonalFragment newInstance() {
        // The attached Bundle is empty, and nothing in this class reads arguments.
        PersonalFragment fragment = new PersonalFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // By the time onViewCreated runs, getView() returns the root created in onCreateView, the
        // same view passed in here.
        headIconView = getView().findViewById(R.id.user_info_head);
        titleView = getView().findViewById(R.id.top_title);
        userNameView = getView().findViewById(R.id.user_name);
        userIdView = getView().findViewById(R.id.userId);
        avatar = getView().findViewById(R.id.user_touxiang);
        balanceView = getView().findViewById(R.id.user_yue);
        settingButton = getView().findViewById(R.id.button_right_set);
        redPackCoinCard = getView().findViewById(R.id.user_red_pack_coin);
        withdrawalCard = getView().findViewById(R.id.user_with_drawals);
        incomeDetailCard = getView().findViewById(R.id.user_income_detail);
        invitationCard = getView().findViewById(R.id.user_invitation);
        contactUsCard = getView().findViewById(R.id.contact_us);
        newReadCard = getView().findViewById(R.id.new_read);
        worldCupCard = getView().findViewById(R.id.world_cup);
        settingCard = getView().findViewById(R.id.set);
        castellanLayout = getView().findViewById(R.id.user_center_castellan);
        coinLayout = getView().findViewById(R.id.user_center_coin);
        withdrawalLayout = getView().findViewById(R.id.user_center_withdrawal);
        recordLayout = getView().findViewById(R.id.user_center_record);
        readLayout = getView().findViewById(R.id.user_center_read);
        signLayout = getView().findViewById(R.id.user_center_sign);
        zeroLayout = getView().findViewById(R.id.user_center_zero);
        hormLayout = getView().findViewById(R.id.user_center_horm);

        // Every layout and card routes to this fragment's onClick, which dispatches on the view
        // id.
        castellanLayout.setOnClickListener(this);
        coinLayout.setOnClickListener(this);
        withdrawalLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        readLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        zeroLayout.setOnClickListener(this);
        hormLayout.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        redPackCoinCard.setOnClickListener(this);
        withdrawalCard.setOnClickListener(this);
        incomeDetailCard.setOnClickListener(this);
        invitationCard.setOnClickListener(this);
        contactUsCard.setOnClickListener(this);
        newReadCard.setOnClickListener(this);
        worldCupCard.setOnClickListener(this);
        settingCard.setOnClickListener(this);
        headIconView.setOnClickListener(this);

        // Added here and removed in onDestroy, so onChanged can arrive at any point between the
        // two.
        UserSession.getInstance(getContext()).addListener(this);

        // The header is filled from the cached session user first, then the badge request goes out
        // with a loading indicator.
        refreshUserInfo();
        loadInviteStats();
    }

    private void refreshUserInfo() {
        // Reads the session's current user each time, so a call after login or logout switches the
        // header between the two branches below.
        userData = UserSession.getInstance(getActivity()).getUserData();

        if (userData != null) {
            AvatarHelper helper = new AvatarHelper();
            helper.loadAvatar(headIconView.identityImageView,
                    userData.getHeadPic(), 0.33F);
            headIconView.mName.setText(userData.getUsername());
            headIconView.mRemark.setText("圈点点号：" + userData.getUserId());
            // The id is kept as text for the castellan entry in onClick.
            userIdText = "" + userData.getUserId();
            headIconView.mRemark.setVisibility(View.VISIBLE);
            // Cash starts at zero here and is replaced by showCashCoin when a successful account
            // reply arrives.
            headIconView.mMoney.setText(CoinEnum.RMB.getName() + "0.00");
        } else {
            // Logged-out state: the launcher icon, a login prompt, a hidden remark line and zero
            // cash.
            headIconView.identityImageView.getBigCircleImageView().setImageResource(R.mipmap.ic_launcher);
            headIconView.mName.setText("登录有惊喜~");
            headIconView.mRemark.setVisibility(View.GONE);
            headIconView.mMoney.setText("0.00");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, without a loading indicator, so the figures are fetched again
        // whenever the fragment comes back to the front.
        loadAccount();
    }

    private void loadAccount() {
        Map<String, String> params = NetApi.newParams();

        request(ACCOUNT_REQUEST, NetApi.createRequest("qdiandian/account/myAccount",
                params, CashCoinBean.class));
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        // Runs for both replies and clears the indicator started by requestWithLoading in
        // loadInviteStats.
        hideProgress();
        switch (requestCode) {
            case ACCOUNT_REQUEST:
                if (response.isSuccess()) {
                    CashCoinBean bean = (CashCoinBean) response;
                    showCashCoin(bean.getDatas());
                } else {
                    showToast(response.getErrorMessage());
                    showCashCoin(null);
                }
                break;
            case INVITE_REQUEST:
                if (response.isSuccess()) {
                    InviteDetailBean bean = (InviteDetailBean) response;
                    // A reply without data leaves the badge as it was.
                    if (bean.getDatas() != null) {
                        updateLevel(bean.getDatas());
                    }

                } else {
                    showToast(response.getErrorMessage());
                }
                break;
        }
    }

    private void updateLevel(InviteDetailBean.InviteDetailData datas) {
        if (datas != null) {
            setLevelIcon(datas);
        }
    }

    private void setLevelIcon(InviteDetailBean.InviteDetailData data) {
        // Only the codes K1 to K4 set a badge; any other code, null included since
        // TextUtils.equals accepts null, leaves the small circle image unchanged.
        if (TextUtils.equals(data.getLevelCode(), "K1")) {
            headIconView.identityImageView.getSmallCircleImageView().setImageResource(R.mipmap.hp_preview_level1);
        } else if (TextUtils.equals(data.getLevelCode(), "K2")) {
            headIconView.identityImageView.getSmallCircleImageView().setImageResource(R.mipmap.hp_preview_level2);
        } else if (TextUtils.equals(data.getLevelCode(), "K3")) {
            headIconView.identityImageView.getSmallCircleImageView().setImageResource(R.mipmap.hp_preview_level3);
        } else if (TextUtils.equals(data.getLevelCode(), "K4")) {
            headIconView.identityImageView.getSmallCircleImageView().setImageResource(R.mipmap.hp_preview_level4);
        }
    }

    private void loadInviteStats() {
        Map<String, String> params = NetApi.newParams();

        // Uses the loading variant, so a progress indicator shows until onResponse calls
        // hideProgress.
        requestWithLoading(INVITE_REQUEST, NetApi.createRequest("qdiandian/invite/statInvite",
                params, InviteDetailBean.class));
    }

    /**
     * A null coin record clears the coin card and shows "---" in balanceView while leaving the
     * cash in the header untouched. Otherwise the coin is shown as its absolute value, so -120
     * shows as 120. Cash is formatted to two decimals after the currency name, so 3.456 shows as
     * the name followed by " 3.46".
     */
    private void showCashCoin(CashCoinBean.CashCoin cashCoin) {
        if (cashCoin == null) {
            redPackCoinCard.setRightText("");
            balanceView.setText("---");
        } else {
            redPackCoinCard.setRightText(String.valueOf(Math.abs(cashCoin.coin)));
            coinAmount = String.valueOf(Math.abs(cashCoin.coin));
            headIconView.mMoney.setText(String.format(CoinEnum.RMB.getName() + " %.2f", cashCoin.cash));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the addListener in onViewCreated.
        UserSession.getInstance(getContext()).removeListener(this);
    }

    /**
     * The thrown RuntimeException carries the please_login text; onClick catches it and toasts
     * that text, so a guarded entry shows a toast instead of opening a screen when no user is
     * loaded.
     */
    private void requireLogin() {
        if (userData == null) {
            throw new RuntimeException(getString(R.string.please_login));
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // A 2000 ms window is passed to ClickUtils.preventRepeatClick before any dispatch.
            ClickUtils.preventRepeatClick(v, 2000L);

            switch (v.getId()) {
                case R.id.button_right_set:
                case R.id.set:
                    SettingActivity.start(getActivity());
                    break;
                case R.id.user_info_head:
                    // A header tap opens login only when no user is loaded; for a loaded user it
                    // does nothing.
                    if (userData == null) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                    break;
                case R.id.user_center_castellan:
                    // Runs without a login check and passes userIdText, which is null if no user
                    // has been loaded yet.
                    MineCastellanActivity.launch(getActivity(), userIdText);
                    break;
                case R.id.user_center_coin:
                case R.id.user_red_pack_coin:
                    // Coin, withdrawal and income entries call requireLogin first, and its throw
                    // skips the start call.
                    requireLogin();
                    RedPackIconActivity.start(getActivity());
                    break;
                case R.id.user_center_withdrawal:
                case R.id.user_with_drawals:
                    requireLogin();
                    WithCashActivity.start(getActivity());
                    break;
                case R.id.user_center_record:
                case R.id.user_income_detail:
                    requireLogin();
                    FineBalanceActivity.start(getActivity());
                    break;
                case R.id.user_center_read:
                case R.id.new_read:
                    LookActivity.start(getActivity());
                    break;
                case R.id.user_center_sign:
                    // The sign and zero entries only show a toast and open nothing.
                    Toast.makeText(getActivity(), "正在打磨中，近期上线", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.user_center_zero:
                    Toast.makeText(getActivity(), "正在打磨中，近期上线", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.user_center_horm:
                    WorldCupGuessActivity.start(getActivity());
                    break;
                case R.id.world_cup:
                    WorldCupGuessActivity.start(getActivity());
                    break;
                case R.id.user_invitation:
                    SpreadActivity.start(getActivity());
                    break;
                case R.id.contact_us:
                    ContactUsActvity.start(getActivity());
                    break;
            }
        } catch (Exception e) {
            // Any exception from the dispatch, including the one from requireLogin, ends here as a
            // toast of its message.
            showToast(e.getMessage());
        }
    }

    @Override
    public void onChanged() {
        // A login or a logout refreshes the header and the cached user the guarded entries check.
        refreshUserInfo();
    }

}
