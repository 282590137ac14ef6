/*
 * Shows the castellan page for one area. onCreate takes an area id from the launch intent and
 * requests that area's castellan, and that reply then triggers a request for the area's notice.
 * Every reply comes back through onRequestResult, keyed by the REQUEST_ constants. The castellan
 * branch fills the header and sets isOwner before the notice is asked for, so the notice branch
 * can choose owner or visitor text. areaId, cityName, areaName, userName and payMoney are shared
 * state: the reply handlers and the area picker write them, and click handlers, the pay intent,
 * the menu and the share popup read them later.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cclong.cc.listener.ItemChildClickListener;
import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.utils.ScreenUtils;
import com.cclong.cc.common.view.NoScrollRecyclerView;
import com.cclong.cc.common.view.recyclerview.SpaceItemDecoration;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.CastellanBean;
import com.ralvebex.tech.beans.CastellanNoticeBean;
import com.ralvebex.tech.beans.InviteInfoBean;
import com.ralvebex.tech.city.ScrollerNumberPicker;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.manager.UserSession;
import com.ralvebex.tech.manager.share.SharePopupWindowView;
import com.ralvebex.tech.ui.adapter.AdImageAdapter;
import com.ralvebex.tech.ui.adapter.delegate.AdImageTypeDelegate;
import com.ralvebex.tech.ui.fragments.home.PowerFragment;
import com.ralvebex.tech.utils.IdentityImageView;
import com.ralvebex.tech.utils.AvatarHelper;
import com.ralvebex.tech.utils.DialogUtils;
import com.ralvebex.tech.utils.DropDownMenu;
import com.ralvebex.tech.utils.ErrorViewUtils;
import com.ralvebex.tech.utils.share.ShareHelper;
import com.ralvebex.tech.utils.image.ImageLoader;
import com.ralvebex.tech.utils.image.options.ImageLoaderOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CastellanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request type ids handed to startRequest or sendRequest and matched in onRequestResult, so
     * each must stay distinct; REQUEST_INVITE (3) is declared further down.
     */
    private static final int REQUEST_MY_CASTELLAN = 1;
    private static final int REQUEST_CITY_CASTELLAN = 2;
    private static final int REQUEST_NOTICE = 4;
    private String countyId;
    private String provinceId;
    private String cityId;

    private Bundle bundle;
    //请求参数
    private String areaId;
    /**
     * City name from the last castellan detail, passed with areaId to CastellanRecordActivity by
     * menu item 2.
     */
    private String areaName;
    private String money;
    private String userName;
    private String cityName;
    /**
     * Amount sent to PayTypeActivity as money; it stays null until a castellan detail has been
     * shown.
     */
    private String payMoney;
    private ImageButton backButton;
    private TextView locationText;//地址
    SimpleDraweeView headPic;
    private IdentityImageView avatarView;
    private TextView nameText;
    private TextView cashText;
    private TextView subtitleText;
    private TextView rightText, topTitle;


    private String province;
    private SimpleDraweeView onePicView;
    private TextView adTitle;
    private RelativeLayout noticeLayout, imageTypeLayout;
    private LinearLayout emptyLayout;
    NoScrollRecyclerView adImageList;
    private AdImageAdapter adImageAdapter;
    /**
     * Reset to false on every castellan response and set true only when the detail's userId equals
     * the logged-in userId; it gates notice editing, the pay button and the empty-notice text.
     */
    private boolean isOwner;
    /**
     * Logged-in user id, read in onCreate after the first castellan request has been issued.
     */
    private int userId;
    private CastellanNoticeBean.CastellanNoticeDetail noticeDetail;
    /**
     * Built once in onCreate and shown as a dialog by menu item 4 under POWER_DIALOG_TAG.
     */
    private PowerFragment powerFragment;
    // 公告栏内容
    private TextView noticeContent;
    /**
     * Icons for the empty-notice text: addNoticeIcon when the user owns the area, emptyNoticeIcon
     * otherwise.
     */
    private Drawable emptyNoticeIcon;
    private Drawable addNoticeIcon;
    private ImageView emptyImage;
    /**
     * Created on the first tap of the right button and reused for later taps.
     */
    private DropDownMenu dropDownMenu;
    private ShareHelper shareHelper;
    private static final int REQUEST_INVITE = 3;

    public static final String POWER_DIALOG_TAG = "USER_POWER_DIALOG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_castellan_per);
        // Area id from the extra that launch sets; it is sent as cityId in both the castellan and
        // notice requests.
        areaId = getIntent().getStringExtra("area_id");

        // Views are bound before the first request because the result handler writes straight into
        // them.
        initViews();
        loadCastellan(areaId);

        powerFragment = new PowerFragment();

        userId = UserSession.getInstance(this).getUserData().getUserId();
    }

    @Override
    protected void onRequestError(int type, Response response) {
        // Failed requests only call DialogUtils.hideLoading here; the views keep what they already
        // show.
        DialogUtils.hideLoading(this);
    }

    private void initViews() {
        findViewById(R.id.other_btn).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.castellan_button_left).setOnClickListener(this);
        emptyLayout = findViewById(R.id.isnohave);
        imageTypeLayout = findViewById(R.id.image_type);
        noticeLayout = findViewById(R.id.isHavenotice);
        onePicView = findViewById(R.id.onePic);
        adTitle = findViewById(R.id.adTtile);

        adImageList = findViewById(R.id.adImageList);

        // The right button opens the drop-down menu, which is anchored below it.
        rightText = findViewById(R.id.castellan_button_right);
        topTitle = findViewById(R.id.castellan_top_title);
        rightText.setOnClickListener(this);

        locationText = findViewById(R.id.castellan_name_loc);
        nameText = findViewById(R.id.castellan_name);
        cashText = findViewById(R.id.castellan_current_cash);
        avatarView = findViewById(R.id.castellan_txtx);

        locationText.setText(cityName + "·" + province);

        headPic = findViewById(R.id.castellan_tx);
        // The notice text also serves as the owner's entry to the notice editor, through onClick.
        noticeContent = findViewById(R.id.show_notice_content);
        noticeContent.setOnClickListener(this);

        emptyNoticeIcon = getResources().getDrawable(R.mipmap.notice_empty);
        addNoticeIcon = getResources().getDrawable(R.mipmap.notice_tianjia);
    }

    private void loadCastellan(String areaId) {
        // Sends areaId under the key cityId; the reply is parsed as CastellanBean and handled
        // under REQUEST_CITY_CASTELLAN.
        Map<String, String> params = NetApi.newParams();
        params.put("cityId", areaId);
        String url = "qdiandian/major/getByCityNo";
        startRequest(REQUEST_CITY_CASTELLAN, NetApi.createRequest(url, params, CastellanBean.class));
    }

    private void loadNotice(String areaId) {
        // Same cityId parameter as loadCastellan; the reply is handled under REQUEST_NOTICE.
        Map<String, String> params = NetApi.newParams();
        params.put("cityId", areaId);
        String url = "qdiandian/user/notice/queryCityByUserId";
        startRequest(REQUEST_NOTICE, NetApi.createRequest(url, params, CastellanNoticeBean.class));
    }



    @Override
    public void onRequestResult(int type, Response response) {
        super.onRequestResult(type, response);
        // hideLoading is called for every request type before the switch.
        hideLoading();
        switch (type) {
            case REQUEST_INVITE:
                if (response.isSuccess()) {
                    InviteInfoBean inviteInfoBean = (InviteInfoBean) response;
                    // Null datas or an empty url shows a failure message.
                    if (inviteInfoBean.getDatas() != null) {
                        // A successful reply with a non-empty inviteUrl uses that url as the share
                        // link.
                        String url = inviteInfoBean.getDatas().getInviteUrl();
                        if (!TextUtils.isEmpty(url)) {
                            showSharePopup(url);
                        } else {
                            showMessage("生成分享链接失败,请稍后再试");
                        }
                    } else {
                        showMessage("生成分享链接失败,请稍后再试");
                    }
                } else {
                    showMessage(response.getErrorMessage());
                }
                break;
            case REQUEST_MY_CASTELLAN:
            // Both types share parsing. The empty hint applies only to REQUEST_MY_CASTELLAN. The
            // owner flag is cleared first, so an area without castellan data is not the user's.
            case REQUEST_CITY_CASTELLAN:
                isOwner = false;
                if (response.isSuccess()) {
                    CastellanBean castellanBean = (CastellanBean) response;
                    if (castellanBean.getDatas() != null) {
                        // A non-null detail fills the header and may set isOwner before the notice
                        // request below reads it.
                        showCastellanDetail(castellanBean.getDatas());
                    } else {
                        if (type == REQUEST_MY_CASTELLAN) {
                            if (response.hasNoData()) {
                                showEmptyHint(getString(R.string.has_no_castellan));
                            }
                        }
                    }
                } else {
                    // A failed castellan request still leaves isOwner false and, for the city
                    // type, still goes on to load the notice.
                    showMessage(response.getErrorMessage());
                    if (type == REQUEST_MY_CASTELLAN) {
                        if (response.hasNoData()) {
                            showEmptyHint(getString(R.string.has_no_castellan));
                        }
                    }
                }
                // The notice is asked for once the owner is known, so its empty text fits isOwner.
                if (type == REQUEST_CITY_CASTELLAN) {
                    loadNotice(areaId);
                }
                break;
            case REQUEST_NOTICE:
                // Needs both isSuccess and a code of "0". Any other outcome shows its message and
                // leaves the notice views as they were.
                if (response.isSuccess() && response.code.equals("0")) {
                    CastellanNoticeBean noticeBean = (CastellanNoticeBean) response;
                    // 判断是否有公告
                    if (noticeBean.getDatas() != null) {
                        // The notice counts as empty only when both the text and the picture list
                        // are null; an empty but non-null list still shows the notice layout, and
                        // showNotice then hides the image section.
                        if (noticeBean.getDatas().getNotice() == null
                                && noticeBean.getDatas().getPicList() == null) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            noticeLayout.setVisibility(View.GONE);
                            if (isOwner) {
                                noticeContent.setText("添加公告内容");
                                noticeContent.setCompoundDrawablesWithIntrinsicBounds(addNoticeIcon, null, null, null);
                                noticeContent.setTextColor(getResources().getColor(R.color.color_txt));
                            } else {
                                noticeContent.setCompoundDrawablesWithIntrinsicBounds(emptyNoticeIcon, null, null, null);
                                noticeContent.setText("城主很懒，什么好东西都没有留下~！");
                                noticeContent.setTextColor(getResources().getColor(R.color.color_txt));
                            }
                        } else {
                            //有公告
                            emptyLayout.setVisibility(View.GONE);
                            noticeLayout.setVisibility(View.VISIBLE);
                            showNotice(noticeBean.getDatas());
                        }
                    } else {
                        // Null datas is treated like an empty notice, with the same
                        // owner-dependent text and icon.
                        emptyLayout.setVisibility(View.VISIBLE);
                        noticeLayout.setVisibility(View.GONE);
                        if (isOwner) {
                            noticeContent.setCompoundDrawablesWithIntrinsicBounds(addNoticeIcon, null, null, null);
                            noticeContent.setText("添加公告内容");
                            noticeContent.setTextColor(getResources().getColor(R.color.color_txt));
                        } else {
                            noticeContent.setText("城主很懒，什么好东西都没有留下~！");
                            noticeContent.setCompoundDrawablesWithIntrinsicBounds(emptyNoticeIcon, null, null, null);
                            noticeContent.setTextColor(getResources().getColor(R.color.color_txt));

                        }
                    }
                } else {
                    showMessage(response.getErrorMessage());
                }
                break;
            default:
                break;
        }
    }

    private void setupAdapter(int size) {
        // Layout manager, decoration and adapter are built once. The first picture count sets the
        // columns: 2 pictures give 2 columns, anything else gives 3; showNotice sets them again.
        if (adImageAdapter == null) {
            if (size == 2) {
                adImageList.setLayoutManager(new GridLayoutManager(this, 2));
            } else {
                adImageList.setLayoutManager(new GridLayoutManager(this, 3));
            }

            adImageList.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp_5)));
            // The adapter starts with no data; showNotice supplies the url list through
            // setNewData.
            adImageAdapter = new AdImageAdapter(null);

            AdImageTypeDelegate delegate = new AdImageTypeDelegate();


            adImageAdapter.setMultiTypeDelegate(delegate);
            adImageAdapter.setLoadMoreEnabled(true);
            // Tapping a child with id icon opens PictrueDisplayerActivity on a copy of the
            // adapter's url list at the tapped position.
            adImageAdapter.setOnItemChildClickListener(new ItemChildClickListener() {
                @Override
                public void onItemChildClick(View view, int position) {
                    switch (view.getId()) {
                        case R.id.icon:
                            if (adImageAdapter.getData() != null) {
                                PictrueDisplayerActivity.start(CastellanActivity.this, new ArrayList<>(adImageAdapter.getData()), position);
                            }
                            break;
                    }
                }
            });
            adImageList.setAdapter(adImageAdapter);
        }
    }

    private void showNotice(CastellanNoticeBean.CastellanNoticeDetail data) {
        // Keeps only each picture's url, in list order; a null picList leaves the list empty.
        List<String> imgurls = new ArrayList<>();
        if (data.getPicList() != null) {
            for (int i = 0, size = data.getPicList().size(); i < size; i++) {
                imgurls.add(data.getPicList().get(i).getUrl());
            }
        }
        // 0 pictures hides the whole image section. Exactly 1 uses onePicView. 2 or more use the
        // grid, with 2 columns for 2 pictures and 3 otherwise.
        if (imgurls == null || imgurls.isEmpty()) {
            imageTypeLayout.setVisibility(View.GONE);
        } else if (imgurls.size() > 1) {
            imageTypeLayout.setVisibility(View.VISIBLE);
            onePicView.setVisibility(View.GONE);
            adImageList.setVisibility(View.VISIBLE);
            setupAdapter(imgurls.size());
            ((GridLayoutManager) adImageList.getLayoutManager()).setSpanCount(imgurls.size() == 2 ? 2 : 3);
            adImageAdapter.setNewData(imgurls);
        } else {
            imageTypeLayout.setVisibility(View.VISIBLE);
            adImageList.setVisibility(View.GONE);
            onePicView.setVisibility(View.VISIBLE);
            // The url is also stored as the view's tag.
            onePicView.setTag(imgurls.get(0));
            // The corner radius is twice the base_marger dimension in pixels.
            ImageLoader.load(onePicView, imgurls.get(0), new ImageLoaderOptions(onePicView).setRadius(getResources().getDimensionPixelOffset(R.dimen.base_marger) * 2));
        }
        // areaId is replaced by the notice's city id as text, so later notice edits, the pay
        // intent and the record menu use that id.
        this.areaId = data.getCityId() + "";
        adTitle.setVisibility(View.VISIBLE);
        // A null notice becomes an empty string, and a newline is always appended.
        adTitle.setText((data.getNotice() == null ? "" : data.getNotice()) + "\n");
    }

    private void showSharePopup(final String url) {
        SharePopupWindowView spv = new SharePopupWindowView(this, ScreenUtils.getScreenWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
        spv.setOnPlatformSelectListener(new SharePopupWindowView.PlatformSelectListener() {
            @Override
            public void onPlatformSelected(SharePopupWindowView.Platform platform) {
                // shareType stays 0 for every platform except FRIENDCIRCLE, which sets it to 1.
                int shareType = 0;
                if (shareHelper == null) {
                    shareHelper = ShareHelper.getInstance();
                }
                switch (platform) {
                    case FRIENDCIRCLE:
                        shareType = 1;
                        break;
                }
                // userName is the name stored by the last showCastellanDetail call.
                String shareTitle = "您的好友" + userName + "当城主啦~";
                shareHelper.share(CastellanActivity.this,
                        shareTitle,
                        "邀请您一起瓜分领地，当城市合伙人，领每日工资",
                        null,
                        url,
                        shareType,
                        CastellanActivity.this);
            }
        });
        // The popup spans the screen width and sits at the bottom of the window.
        spv.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    //显示错误信息
    private void showRetry(Response response) {
        ErrorViewUtils.showErrorView(this, response, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCastellan(cityId);
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_notice_content:
                // Only the owner opens the notice editor, with the current areaId and cityName;
                // other users' taps do nothing.
                if (isOwner) {
                    CastellanNoticeActivity.start(this, areaId, cityName);
                }
                break;
            case R.id.other_btn:
                // Builds an area picker dialog from the addressdialog layout, with province, city
                // and county pickers.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.addressdialog, null);
                builder.setView(dialogView);
                LinearLayout confirm = dialogView.findViewById(R.id.addressdialog_linearlayout);
                ScrollerNumberPicker province_s = dialogView.findViewById(R.id.province);
                ScrollerNumberPicker city_s = dialogView.findViewById(R.id.city);
                ScrollerNumberPicker couny_s = dialogView.findViewById(R.id.couny);
                final AlertDialog dialog = builder.show();
                confirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The city picker's id becomes areaId and reloads the castellan, which in
                        // turn reloads the notice; the county id is kept in countyId, and the
                        // province is only logged.
                        areaId = city_s.getSelectId();
                        loadCastellan(areaId);
                        countyId = couny_s.getSelectId();
                        Log.i("kkkk1", province_s.getSelectedText() + city_s.getSelectedText() + couny_s.getSelectedText());
                        Log.i("kkkk2", province_s.getSelectId() + city_s.getSelectId() + couny_s.getSelectId());
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.confirm_btn:
                //判断是否是该城的城主(否：跳转支付页面)
                if (isOwner) {
                    Toast.makeText(this, "您已是该城的城市合伙人", Toast.LENGTH_LONG).show();
                } else {
                    // Non-owners go to PayTypeActivity with pay_type "2", the current areaId, and
                    // payMoney as money.
                    Intent intent = new Intent(this, PayTypeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("pay_type", "2");
                    bundle.putString("areaId", areaId);
                    bundle.putString("money", payMoney);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.castellan_button_left:
                finish();
                break;
            case R.id.castellan_button_right:
                //展开下拉菜单
                showPowerDialog();
                break;
            default:
                break;
        }

    }

    //显示城主详情
    private void showCastellanDetail(CastellanBean.CastellanDetail castellanDetail) {

        // A null detail is ignored. An exception while filling views is printed, and every field
        // after that point keeps its old value; isOwner stays false.
        if (castellanDetail != null) {
            try {
                nameText.setText(castellanDetail.getUserName());
                cashText.setText(castellanDetail.getMoney() + "");
                ImageLoader.load(headPic, castellanDetail.getHeadPic());
                new AvatarHelper().loadAvatar(avatarView, castellanDetail.getHeadPic(), 0.78f);
                avatarView.getSmallCircleImageView().setImageResource(R.mipmap.ico_hg);
                avatarView.setAngle(230);
                locationText.setText(castellanDetail.getCityName() + "城市合伙人");
                topTitle.setText(castellanDetail.getCityName());
                // cityName and areaName hold the same city name. money and payMoney hold the same
                // amount; the pay intent reads payMoney.
                cityName = castellanDetail.getCityName();
                areaName = castellanDetail.getCityName();
                payMoney = castellanDetail.getMoney() + "";
                this.userName = castellanDetail.getUserName();
                money = castellanDetail.getMoney() + "";
                // A userId of 0 leaves isOwner false.
                if (userId != 0) {
                    if (castellanDetail.getUserId() == userId) {
                        isOwner = true;
                    } else {
                        isOwner = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts this activity with tag as the area_id extra that onCreate reads.
     */
    public static void launch(Context context, String tag) {
        Intent intent = new Intent(context, CastellanActivity.class);
        intent.putExtra("area_id", tag);
        context.startActivity(intent);
    }

    //展开下拉菜单
    private void showPowerDialog() {
        if (dropDownMenu == null) {
            // 显示全部四个菜单项
            byte showOptions = (byte) (1 | 2 | 4 | 8);

            dropDownMenu = DropDownMenu.create(this,
                    showOptions,
                    new DropDownMenu.MenuItemListener() {
                        @Override
                        public void onItemSelected(byte item) {
                            switch (item) {
                                case 1:
                                    // Item 1 opens the record page with an empty area id and name;
                                    // item 2 passes the current areaId and areaName.
                                    CastellanRecordActivity.start(CastellanActivity.this, "", "");
                                    break;
                                case 2:
                                    CastellanRecordActivity.start(CastellanActivity.this, areaId, areaName);
                                    break;
                                case 4:
                                    powerFragment.show(CastellanActivity.this.getFragmentManager(), POWER_DIALOG_TAG);
                                    break;
                                case 8://邀请
                                    // Item 8 asks the server for an invite url, and the share
                                    // popup opens when that reply arrives.
                                    requestInvite();
                                    break;
                            }
                            // The menu is dismissed after any selection, including values with no
                            // case.
                            dropDownMenu.dismiss();
                        }
                    });

        }
        if (dropDownMenu != null) {
            dropDownMenu.showAsDropDown(rightText);
        }
    }

    private void requestInvite() {
        Map<String, String> params = NetApi.newParams();
        // No extra parameters are added; the reply is handled under REQUEST_INVITE.
        String url = "qdiandian/invite/myInvite";
        sendRequest(REQUEST_INVITE, NetApi.createRequest(url, params, InviteInfoBean.class));
    }


}
