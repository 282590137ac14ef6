/*
 * Shows the city-owner wallet screen: onCreate builds the views and title bar, reads the city id
 * from the launching intent and requests the account summary. onRequestResult routes each response
 * by its request code. Account data goes to bindDetail, which fills the two amount texts and the
 * card labels. A tapped card either opens another activity with the city id, shows a toast, shows
 * the power dialog, or requests an invite link. A successful invite response opens a bottom share
 * popup, and the chosen platform is handed to ShareHelper with a generated title and description.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.utils.ScreenUtils;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.CastellanMineBean;
import com.ralvebex.tech.beans.InviteInfoBean;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.manager.UserSession;
import com.ralvebex.tech.manager.share.SharePopupWindowView;
import com.ralvebex.tech.ui.fragments.home.PowerFragment;
import com.ralvebex.tech.ui.views.widget.ItemCardView;
import com.ralvebex.tech.utils.DialogUtils;
import com.ralvebex.tech.utils.RandomUtils;
import com.ralvebex.tech.utils.StatusBarUtils;
import com.ralvebex.tech.utils.share.ShareHelper;

/**
 * des:我的城主界面
 */
public class MineCastellanActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleText;

    private String cityId;

    /**
     * Every card has this activity as its click listener, and onClick tells them apart by view id.
     */
    private ItemCardView haveMineCard, sellMineCard, hormMineCard, noticeMineCard, recycleMineCard, protocolMineCard, shareMineCard, shopMineCard;

    private TextView yesterdayAccountText, fallIntoAccountText;

    /**
     * Created once in onCreate and reused for every protocol-card tap, so the isAdded check in
     * onClick always sees the same instance.
     */
    private PowerFragment powerFragment;
    public static final String POWER_DIALOG_TAG = "USER_POWER_DIALOG";

    // 我的数据
    private static final int REQUEST_MINE_DATA = 1;
    private static final int REQUEST_ACCOUNT = 2;
    // 分享链接 请求数据
    private static final int REQUEST_INVITE = 3;

    // 分享帮助类
    private ShareHelper shareHelper;
    private String auctionMoneyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_castellan_mine);
        // The status bar and the top bar get the same light colour, so the two read as one strip.
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.color_light));
        findViewById(R.id.topbar).setBackgroundResource(R.color.color_light);
        // Both view setups must run before loadMineData, because a response can call bindDetail,
        // which writes to the card and text fields.
        initViews();
        initTitleBar();

        // The key must match the one launch writes, or cityId is null and the trade and notice
        // screens receive null.
        cityId = getIntent().getStringExtra("");

        // The fragment is only built here; it is shown later, when the protocol card is tapped.
        powerFragment = new PowerFragment();
        loadMineData();
    }

    /**
     * 加载 详情
     */
    private void loadMineData() {
        // Unlike the invite request, this uses request rather than requestWithProgress, so no
        // progress dialog appears while the summary loads.
        request(REQUEST_ACCOUNT, NetApi.createRequest("qdiandian/account/myAccount", NetApi.newParams(), CastellanMineBean.class));
    }

    private void initTitleBar() {
        titleText = findViewById(R.id.top_title);
        backButton = findViewById(R.id.button_left);
        backButton.setImageResource(R.mipmap.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("城主钱包");
    }

    @Override
    protected void onRequestError(int requestCode, Response response) {
        // Any request that fails, whether account or invite, gets the same generic error dialog.
        DialogUtils.showErrorDialog(this);
    }

    private void initViews() {
        haveMineCard = findViewById(R.id.castellan_have_mine);
        sellMineCard = findViewById(R.id.castellan_sell_mine);
        hormMineCard = findViewById(R.id.castellan_horm_mine);
        noticeMineCard = findViewById(R.id.castellan_notice_mine);
        recycleMineCard = findViewById(R.id.castellan_recycle_mine);
        protocolMineCard = findViewById(R.id.castellan_protocol_mine);
        shareMineCard = findViewById(R.id.castellan_share_mine);
        shopMineCard = findViewById(R.id.castellan_shop_mine);
        yesterdayAccountText = findViewById(R.id.yestoday_account);
        fallIntoAccountText = findViewById(R.id.fall_into_account);

        haveMineCard.setOnClickListener(this);
        sellMineCard.setOnClickListener(this);
        hormMineCard.setOnClickListener(this);
        noticeMineCard.setOnClickListener(this);
        recycleMineCard.setOnClickListener(this);
        protocolMineCard.setOnClickListener(this);
        shareMineCard.setOnClickListener(this);
        shopMineCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case either navigates or shows feedback; only the share case starts a network call.
        switch (v.getId()) {
            case R.id.castellan_have_mine:
                // The owned and sold cards open the same trade screen and differ only in the mode
                // string: "1" for owned, "2" for sold.
                CastellanTradeActivity.start(this, "1", cityId);
                break;
            case R.id.castellan_sell_mine:
                CastellanTradeActivity.start(this, "2", cityId);
                break;
            case R.id.castellan_horm_mine:
                Toast.makeText(this, "正在打磨中，近期上线", Toast.LENGTH_SHORT).show();
                break;
            case R.id.castellan_notice_mine:
                CastellanNoticeListActivity.start(this, cityId);
                break;
            case R.id.castellan_shop_mine:
                // The shop card opens the record screen with two empty strings instead of the city
                // id.
                CastellanRecordActivity.start(this, "", "");
                break;
            case R.id.castellan_recycle_mine:
                Toast.makeText(this, "请联系客服，谢谢~", Toast.LENGTH_SHORT).show();
                break;
            case R.id.castellan_protocol_mine:
                // A second tap while the dialog is up does nothing.
                if (!powerFragment.isAdded()) {
                    powerFragment.show(getFragmentManager(), POWER_DIALOG_TAG);
                }
                break;
            case R.id.castellan_share_mine:
                requestInviteInfo();
                break;
        }
    }

    /**
     * 请求分享链接
     */
    private void requestInviteInfo() {
        // This runs with a progress dialog, and onRequestResult dismisses it once the result
        // arrives.
        requestWithProgress(REQUEST_INVITE, NetApi.createRequest("qdiandian/invite/myInvite", NetApi.newParams(), InviteInfoBean.class));
    }

    /**
     * Starts this screen. The city id travels as an intent extra that onCreate reads back with the
     * same key.
     */
    public static void launch(Context context, String cityId) {
        Intent intent = new Intent(context, MineCastellanActivity.class);
        intent.putExtra("", cityId);
        context.startActivity(intent);
    }

    @Override
    public void onRequestResult(int requestCode, Response response) {
        // The base class handles the result before the switch here, and the progress dialog is
        // dismissed for every request code.
        super.onRequestResult(requestCode, response);
        dismissProgress();
        switch (requestCode) {
            case REQUEST_MINE_DATA:
            case REQUEST_ACCOUNT:
                // The response is cast to CastellanMineBean only after isSuccess, and bindDetail
                // runs only when getDatas is non-null.
                if (response.isSuccess()) {
                    CastellanMineBean mineBean = (CastellanMineBean) response;
                    if (mineBean.getDatas() != null) {
                        bindDetail(mineBean.getDatas());
                    } else {
                        if (requestCode == REQUEST_MINE_DATA) {
                            if (response.hasNoData()) {
                            }
                        }
                    }
                } else {
                    if (requestCode == REQUEST_MINE_DATA) {
                        if (response.hasNoData()) {
                        }
                    }
                }
                break;
            case REQUEST_INVITE: // 分享链接
                // An unsuccessful response shows the server's error message, while a successful
                // one with no usable link shows a fixed failure toast.
                if (response.isSuccess()) {
                    InviteInfoBean inviteInfoBean = (InviteInfoBean) response;
                    if (inviteInfoBean.getDatas() != null) {
                        String invitationUrl = inviteInfoBean.getDatas().getInviteUrl();
                        // An empty or null URL, like a null data object, produces the failure toast.
                        if (!TextUtils.isEmpty(invitationUrl)) {
                            showShareDialog(invitationUrl);
                        } else {
                            showToast("生成分享链接失败,请稍后再试");
                        }
                    } else {
                        showToast("生成分享链接失败,请稍后再试");
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
        }
    }

    /**
     * 展示分享弹窗
     */
    private void showShareDialog(String url) {
        // The popup is as wide as the screen and as tall as its content.
        SharePopupWindowView shareWindow = new SharePopupWindowView(this, ScreenUtils.getScreenWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
        shareWindow.setOnPlatformSelectListener(new SharePopupWindowView.PlatformSelectListener() {

            @Override
            public void onPlatformSelected(SharePopupWindowView.Platform platform) {
                // Friend circle maps to 1; every other platform keeps the default 0.
                int sharePlat = 0;
                // ShareHelper is fetched lazily on the first selection and kept in the field for
                // later shares.
                if (shareHelper == null) {
                    shareHelper = ShareHelper.getInstance();
                }

                switch (platform) {
                    case FRIENDCIRCLE:
                        sharePlat = 1;
                        break;
                    default:
                        break;
                }
                // The amount in the title comes from RandomUtils.randomBetween(99, 3999) each time
                // a platform is chosen, so two shares can show different figures.
                String title = "您的好友" + UserSession.getInstance(MineCastellanActivity.this).getUserData().getUsername() + "当城主啦~累积获得竞拍奖励"
                        + RandomUtils.randomBetween(99, 3999) + "元";
                String desc = "邀请您一起瓜分领地，当城市合伙人，领每日工资";
                // No image is passed (null). The activity is both the context and the final
                // argument.
                shareHelper.share(MineCastellanActivity.this,
                        title,
                        desc,
                        null,
                        url,
                        sharePlat,
                        MineCastellanActivity.this);
            }
        });
        // Anchored to the decor view with BOTTOM gravity and zero offsets, so the popup sits at
        // the bottom edge of the window.
        shareWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void bindDetail(CastellanMineBean.CastellanDetail mineBeanDatas) {
        // Any exception is printed and the remaining fields are left as they were, so a partial
        // bind is possible.
        try {
            if (mineBeanDatas != null) {
                // A null amount shows "0.00"; any other value shows its string form via
                // concatenation, e.g. 12.5 becomes "12.5".
                if (mineBeanDatas.getGrantMoney() != null) {
                    yesterdayAccountText.setText(mineBeanDatas.getGrantMoney() + "");
                } else {
                    yesterdayAccountText.setText("0.00");
                }
                if (mineBeanDatas.getAuctionMoney() != null) {
                    fallIntoAccountText.setText(mineBeanDatas.getAuctionMoney() + "");
                } else {
                    fallIntoAccountText.setText("0.00");
                }
                // The owned count labels both the owned card and the notice card.
                haveMineCard.setRightText(mineBeanDatas.getOwnCity());
                noticeMineCard.setRightText(mineBeanDatas.getOwnCity());
                sellMineCard.setRightText(mineBeanDatas.getSellCity());
                // This stores the raw concatenation, so a null auction amount becomes the string
                // "null" here, whereas the text view above shows "0.00".
                auctionMoneyText = mineBeanDatas.getAuctionMoney() + "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
