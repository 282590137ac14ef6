/*
 * Shows the detail screen for one red packet: its amount, its pictures or an ad, its sender, its
 * likes and a paged comment list. The list's header view holds all the packet views. The screen
 * starts either from a packet id or from a JSON copy of the packet. An id triggers a detail
 * request and, for sendType 2, a claim-statistics request; a JSON copy is bound at once. Every
 * request carries a code and comes back through onResponse, which passes it on to bindDetail,
 * appendComments or the like and comment handlers. bindDetail picks the share or sender layout
 * and, for fromType 1, starts a five-second countdown that blocks the back key and most taps. Ads
 * load in parallel and give way to the packet pictures after repeated failure.
 */
package com.ralvebex.tech.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.OkResponse;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.manager.CountDownManager;
import com.cclong.cc.common.utils.LogUtils;
import com.cclong.cc.common.utils.StatusBarUtils;
import com.cclong.cc.common.view.NoScrollRecyclerView;
import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.cclong.cc.common.view.recyclerview.SpaceItemDecoration;
import com.cclong.cc.listener.ItemChildClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.CommentData;
import com.ralvebex.tech.beans.CommonListBean;
import com.ralvebex.tech.beans.CommonListDatas;
import com.ralvebex.tech.beans.CommonPriaseBean;
import com.ralvebex.tech.beans.RedPacketDetailBean;
import com.ralvebex.tech.beans.RedPacketDetailData;
import com.ralvebex.tech.beans.ShareAdBean;
import com.ralvebex.tech.beans.TakenPacketStatisticsBean;
import com.ralvebex.tech.enums.SymbolEnum;
import com.ralvebex.tech.d.Event;
import com.ralvebex.tech.interfaces.AdViewNativeListener;
import com.ralvebex.tech.manager.NativeAdManager;
import com.ralvebex.tech.natives.NativeAdInfo;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.ui.adapter.AdImageAdapter;
import com.ralvebex.tech.ui.adapter.CommentReplyAdapter;
import com.ralvebex.tech.ui.adapter.delegate.AdImageTypeDelegate;
import com.ralvebex.tech.utils.ClickUtils;
import com.ralvebex.tech.utils.DateUtils;
import com.ralvebex.tech.utils.DialogUtils;
import com.ralvebex.tech.utils.ErrorViewUtils;
import com.ralvebex.tech.utils.MoneyUtils;
import com.ralvebex.tech.utils.image.ImageLoader;
import com.ralvebex.tech.utils.image.options.ImageLoaderOptions;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包详情页
 */
public class HBDetailActivity extends BaseActivity implements OnClickListener, RefreshRecyclerLayout.OnRefreshListener, NativeExpressAD.NativeExpressADListener {
    /**
     * Request codes passed to request and requestQuietly. onResponse switches on them to tell
     * which reply arrived, so each code must stay distinct.
     */
    private static final int REQ_PACKET_DETAIL = 0x01;      //请求红包详情
    private static final int REQ_COMMENT_REFRESH = 0x02;    //请求刷新评论
    private static final int REQ_COMMENT_LOAD_MORE = 0x03;  //请求加载更多评论
    private static final int REQ_PRAISE_PACKET = 0x04;      //请求点赞红包
    private static final int REQ_PRAISE_COMMENT = 0x05;     //请求点赞评论
    private static final int REQ_SEND_COMMENT = 0x06;       //请求发表评论
    private static final int REQ_SHARE_INFO = 0x07;       //请求分享信息
    private static final int REQ_TAKEN_STAT = 0x08;       //统计红包领取情况

    @Bind(R.id.HbDetailList)
    RefreshRecyclerLayout mHbDetailList;
    @Bind(R.id.commentContent)
    EditText mCommentContent;
    @Bind(R.id.sendComment)
    TextView mSendComment;
    @Bind(R.id.layoutSendComment)
    LinearLayout mLayoutSendComment;
    @Bind(R.id.back)
    TextView mBack;
    @Bind(R.id.top_title)
    TextView mTopTitle;
    @Bind(R.id.iconShare)
    TextView mIconShare;
    @Bind(R.id.topbar)
    RelativeLayout mTopbar;

    /**
     * Latest ad from the NativeAdManager path. The touch listener on the ad image forwards touches
     * to it.
     */
    private NativeAdInfo nativeAdInfo;
    private String packetId;            //红包Id
    private String recordId;            //记录Id
    /**
     * Caller-supplied origin. Value 1 turns on the five-second countdown and the back-key
     * blocking, and the value is also sent as the id of every posted event.
     */
    private int fromType;
    /**
     * Next comment page to request. It is reset to 1 on refresh and advanced by appendComments
     * only while more comments remain. pageSize also sets how many ads loadAdViewAd asks for.
     */
    private int pageNum = 1;            //页码
    private int pageSize = 10;          //每页数量
    private CommentReplyAdapter commentAdapter;
    private SimpleDraweeView headIcon;  //头像
    private ImageView praiseIcon;       //点赞ICON
    private AdImageAdapter adImageAdapter;//图片适配器
    private SimpleDraweeView onePic;
    private RelativeLayout personalInfoLayout;
    TextView adOwnerName;       //广告主姓名
    TextView scopeText;         //领取范围
    TextView howMuchText;
    TextView adTitle;           //广告内容
    NoScrollRecyclerView adImageList;
    TextView locationText;      //红包位置
    TextView lookCountText;             //浏览数量
    TextView praiseCountText;
    TextView timeText;
    LinearLayout adInfoLayout;
    TextView hbMoneyText;
    TextView coinFlagText;
    TextView hbbCountText;
    TextView saveFlagText;
    TextView shareTipsText;
    LinearLayout lookHeadLayout;
    TextView morePointText;
    TextView allCommentFlagText;
    TextView totalCommentText;
    RelativeLayout commentItemLayout;
    TextView grabedInfoText;
    private LinearLayout perLayout;
    private LinearLayout getRedRecordLayout;
    private LinearLayout getRedZanLayout;
    private LinearLayout castellanLayout;
    LinearLayout moneyCommentLayout;

    private boolean hasMoreComments;
    /**
     * Adapter data index of the comment whose like request is in flight. -1 means none, and in
     * that case the like reply does not touch the list.
     */
    private int praisePosition = -1;
    /**
     * Current packet, taken from the intent JSON or from the detail reply. Most click handlers and
     * reply branches read it rather than a parameter.
     */
    private RedPacketDetailData packetData;
    private CountDownManager countDown;
    /**
     * Largest number of claimer avatars drawn in the header. The ellipsis appears once the total
     * claim count reaches this value.
     */
    private int picThreshold = 5;
    /**
     * Limits the countdown to the first bindDetail. Later binds after a refresh go straight to the
     * plain back button.
     */
    private boolean firstCountdown = true;
    LinearLayout tipsLayout;
    /**
     * Makes setupSenderMode fetch comments only on the first bind. Later pages and refreshes come
     * from the refresh layout callbacks.
     */
    private boolean firstLoad = true;
    /**
     * 1 selects the express ad, 2 the NativeAdManager path, and 3 shows the packet pictures with
     * no ad request at all.
     */
    private int adType = 3;
    /**
     * 2 skips the ad and requests claim statistics. Any other value loads an ad and shows
     * castellanLayout.
     */
    private int sendType;
    private FrameLayout adContainer;
    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressView;
    /**
     * Set when either ad path gives up, so that bindDetail shows the packet pictures in place of
     * the ad.
     */
    private boolean adFailed;
    /**
     * Failure counter shared by both ad paths. The second consecutive failure stops the retries
     * and resets it to 0.
     */
    private int renderRetryCount;

    public static void start(Context context, String packetId,
                             String recordId, int sendType, int fromType) {
        // Delegates with adType 0, a value loadAd does not request an ad for.
        start(context, packetId, recordId, sendType, fromType, 0);
    }

    public static void start(Context context, String packetId,
                             String recordId, int sendType, int fromType, int adType) {
        Intent intent = new Intent(context, HBDetailActivity.class);
        // Android requires the new-task flag when an activity is started from a context that is
        // not itself an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("key_id", packetId);
        intent.putExtra("key_record_id", recordId);
        intent.putExtra("key_from", fromType);
        intent.putExtra("key_adtype", adType);
        intent.putExtra("key_sendtype", sendType);
        context.startActivity(intent);
    }

    /**
     * Passes the packet itself as JSON instead of its id. readIntentExtras parses it and onCreate
     * binds it without a detail request. adType and sendType are not put here, so both fall back
     * to their default of 1.
     */
    public static void startWithJson(Context context, String jsonData, int fromType) {
        Intent intent = new Intent(context, HBDetailActivity.class);
        intent.putExtra("key_jsondata", jsonData);
        intent.putExtra("key_from", fromType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setup(this);
        setContentView(R.layout.activityhb_detail);
        ButterKnife.bind(this);
        readIntentExtras();
        setupTitle();
        initViews();
        // An empty id together with parsed JSON means startWithJson was used. The ids are copied
        // from the packet so that later comment, like and share requests have them, and the packet
        // is bound at once.
        if (TextUtils.isEmpty(packetId) && packetData != null) {
            packetId = packetData.getRedPacketId();
            recordId = packetData.getRecordId();
            bindDetail(packetData);
        } else {
            loadPacketDetail();
            loadStatReceived();
        }
        // Registered so onCommentEvent can reload the list. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mSendComment.setOnClickListener(this);
        // The ad loads in parallel with the detail request. Its callbacks may arrive before
        // packetData exists, which refreshPictureArea tolerates.
        if (sendType != 2) {
            loadAd();
            castellanLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only adType 1 and 2 request an ad; other values leave the picture area to bindDetail.
     * onRenderFail and onADClosed call this again to get a fresh ad.
     */
    private void loadAd() {
        if (adType == 1) {
            try {
                // Asks for a single full-width, auto-height express ad. A NumberFormatException
                // thrown while setting it up is caught, and the screen then stays without an ad.
                nativeExpressAD = new NativeExpressAD(this, createBannerAdSize(), getString(R.string.GDT_APPID), getString(R.string.GDT_NATIVE_BOTTOMIMG_AD), this);
                // Video ads are set to play muted, with auto-play policy 0.
                nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0)
                        .setAutoPlayMuted(true).build());
                nativeExpressAD.loadAD(1);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (adType == 2) {
            loadAdViewAd();
        }
    }

    private void loadAdViewAd() {
        //请求广告
        NativeAdManager.getInstance(this).loadAdCount(this, getString(R.string.ADVIEW_SDK_KEY), pageSize, new AdViewNativeListener() {
            @Override
            public void onAdFailed(String errorinfo) {
                LogUtils.debug("lsj", "ADVIEW>>>onAdFailed==" + errorinfo);
                try {
                    // The first failure raises the counter to 1 and retries. The second failure
                    // reaches 2, resets the counter and sets adFailed, so the packet pictures are
                    // shown instead.
                    renderRetryCount++;
                    if (renderRetryCount < 2) {
                        loadAdViewAd();
                    } else {
                        renderRetryCount = 0;
                        adFailed = true;
                        refreshPictureArea();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdStatusChanged(String spaceId, int adStatus) {
                LogUtils.debug("lsj", "ADVIEW>>>onAdStatusChanged==" + spaceId);
            }

            @Override
            public void onAdRecieved(String spaceId, ArrayList<NativeAdInfo> adInfos) {
                try {
                    if (adInfos != null && !adInfos.isEmpty()) {
                        LogUtils.debug("lsj", "ADVIEW>>>onAdRecieved=S=" + spaceId + ">>>SIZE==" + adInfos.size());
                        // The container is emptied before the image is added, so a repeated
                        // delivery replaces the previous ad instead of stacking on it.
                        if (adContainer.getVisibility() != View.VISIBLE) {
                            adContainer.setVisibility(View.VISIBLE);
                        }
                        if (adContainer.getChildCount() > 0) {
                            adContainer.removeAllViews();
                        }
                        adContainer.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_10), 0,
                                getResources().getDimensionPixelOffset(R.dimen.dp_10), 0);
                        nativeAdInfo = adInfos.get(0);
                        if (nativeAdInfo != null) {
                            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(HBDetailActivity.this);
                            ImageLoader.load(simpleDraweeView, nativeAdInfo.getImageUrl(), new ImageLoaderOptions(simpleDraweeView));
                            // Forwards each touch position to the ad for click reporting.
                            // Returning false lets the view keep handling the touch as usual.
                            simpleDraweeView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (nativeAdInfo != null) {
                                        nativeAdInfo.onClick(v, (int) event.getX(), (int) event.getY());
                                    }
                                    return false;
                                }
                            });
                            adContainer.addView(simpleDraweeView);
                            // The ad takes the place of the packet's info block and its message
                            // text.
                            adInfoLayout.setVisibility(View.GONE);
                            adTitle.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Full width with automatic height, so the ad fits the header on any screen width.
     */
    private ADSize createBannerAdSize() {
        // 宽度铺满，高度自适应
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops further onTick calls from writing into the back button of
        // a destroyed screen. The express ad view is destroyed to release it.
        if (countDown != null) {
            countDown.cancel();
        }
        if (nativeExpressView != null) {
            nativeExpressView.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    private void loadComments(boolean refresh, boolean direct) {
        Map<String, String> params = NetApi.newParams();
        JSONObject paramObject = new JSONObject();
        try {
            // On refresh, the assignment inside the expression forces pageNum back to 1, so a
            // refresh after page 3 asks for page 1 again. Load-more sends the current pageNum,
            // which appendComments has already advanced.
            paramObject.put("pageNum", String.valueOf(refresh ? (pageNum = 1) : pageNum));
            paramObject.put("pageSize", String.valueOf(pageSize));
            paramObject.put("relatedType", 1);
            paramObject.put("relatedId", packetId);
            paramObject.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", paramObject.toString());
        // direct selects requestQuietly instead of request. Both request codes end in the same
        // onResponse branch, which calls appendComments.
        if (direct) {
            requestQuietly(refresh ? REQ_COMMENT_REFRESH : REQ_COMMENT_LOAD_MORE, NetApi.createRequest("qdiandian/comment/list", params, CommonListBean.class));
        } else {
            request(refresh ? REQ_COMMENT_REFRESH : REQ_COMMENT_LOAD_MORE, NetApi.createRequest("qdiandian/comment/list", params, CommonListBean.class));
        }
    }

    private void initViews() {
        // The packet header is inflated into the comment adapter, so every header view below is
        // looked up in headView, not in the activity layout. All header click handlers are wired
        // once here. Pull-to-refresh stays off until setupSenderMode turns it on.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_hb_detail_head, null, false);
        commentAdapter = new CommentReplyAdapter(null);
        commentAdapter.addHeaderView(headView);
        mHbDetailList.setLayoutManager(new LinearLayoutManager(this));
        mHbDetailList.setAdapter(commentAdapter);
        mHbDetailList.setRefreshEnabled(false);
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each handler debounces its view for 2000 ms to avoid a double navigation or a
                // duplicate request.
                ClickUtils.preventRepeatClick(view, 2000);
                CommentData data = commentAdapter.getItem(position);
                if (data != null) {
                    CommentReplyActivity.start(HBDetailActivity.this, data.getId());
                }
            }
        });
        headIcon = headView.findViewById(R.id.headIcon);
        adContainer = headView.findViewById(R.id.adContainer);
        praiseIcon = headView.findViewById(R.id.priase);
        onePic = headView.findViewById(R.id.onePic);
        personalInfoLayout = headView.findViewById(R.id.layoutPersonalOtherInfo);
        adOwnerName = headView.findViewById(R.id.adOwnerName);
        scopeText = headView.findViewById(R.id.scope);
        howMuchText = headView.findViewById(R.id.howMuch);
        adTitle = headView.findViewById(R.id.adTtile);
        adImageList = headView.findViewById(R.id.adImageList);
        locationText = headView.findViewById(R.id.location);
        lookCountText = headView.findViewById(R.id.lookCount);
        tipsLayout = headView.findViewById(R.id.layoutTips);
        castellanLayout = headView.findViewById(R.id.castellan_weiyi);
        praiseCountText = headView.findViewById(R.id.praiseCount);
        timeText = headView.findViewById(R.id.time);
        adInfoLayout = headView.findViewById(R.id.layoutAdInfo);
        hbMoneyText = headView.findViewById(R.id.hbMoney);
        coinFlagText = headView.findViewById(R.id.coinFlag);
        hbbCountText = headView.findViewById(R.id.hbbCount);
        saveFlagText = headView.findViewById(R.id.saveFlag);
        shareTipsText = headView.findViewById(R.id.shareTips);
        lookHeadLayout = headView.findViewById(R.id.layoutLookHead);
        morePointText = headView.findViewById(R.id.morePoint);
        allCommentFlagText = headView.findViewById(R.id.allCommentFlag);
        totalCommentText = headView.findViewById(R.id.totalConment);
        commentItemLayout = headView.findViewById(R.id.layoutConmentItem);
        grabedInfoText = headView.findViewById(R.id.hbGrabedInfo);
        perLayout = headView.findViewById(R.id.linear_per);
        getRedRecordLayout = headView.findViewById(R.id.getred_record);
        getRedZanLayout = headView.findViewById(R.id.getred_zan);
        moneyCommentLayout = headView.findViewById(R.id.layoutMoneyAndConment);
        mIconShare.setVisibility(View.GONE);
        commentAdapter.setChildClickListener(new ItemChildClickListener() {
            @Override
            public void onItemChildClick(View childView, int position) {
                switch (childView.getId()) {
                    case R.id.priaseCount:
                        ClickUtils.preventRepeatClick(childView, 2000);
                        // Remembered so the like reply can update this row. Only a comment without
                        // a like id leads to a request.
                        praisePosition = position;
                        CommentData item = commentAdapter.getItem(position);
                        if (item != null && TextUtils.isEmpty(item.getThunbUpId())) {
                            praiseComment(item);
                        }
                        break;
                }
            }
        });
        // Taps on the like icon, the single picture, the claim info and the claim record are gated
        // by isCountingDown. While the countdown runs they show a wait message instead of acting.
        praiseIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCountingDown()) {
                    showToast("5秒后再操作");
                } else {
                    ClickUtils.preventRepeatClick(v, 2000);
                    praisePacket();
                }
            }
        });
        getRedZanLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.preventRepeatClick(v, 2000);
                praisePacket();
            }
        });
        onePic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCountingDown()) {
                    showToast("5秒后再操作");
                } else {
                    ClickUtils.preventRepeatClick(v, 2000);
                    // The tag holds the single picture URL that bindPictures set. An empty tag
                    // means there is no picture to open.
                    String url = (String) onePic.getTag();
                    if (!TextUtils.isEmpty(url)) {
                        PictrueDisplayerActivity.start(HBDetailActivity.this, new ArrayList<>(Arrays.asList(url)), 0);
                    }
                }
            }
        });

        grabedInfoText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCountingDown()) {
                    showToast("5秒后再操作");
                } else {
                    //跳转到个人领取详情页面
                    ClickUtils.preventRepeatClick(v, 2000);
                    // Opens the personal claim detail only when a record id exists, and passes it
                    // the packet id.
                    if (!TextUtils.isEmpty(recordId)) {
                        PersonalHBDetailActivity.start(HBDetailActivity.this, packetId);
                    }
                }
            }
        });
        getRedRecordLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCountingDown()) {
                    showToast("再看会儿呗");
                } else {
                    //跳转到个人领取详情页面
                    ClickUtils.preventRepeatClick(v, 2000);
                    if (!TextUtils.isEmpty(recordId)) {
                        PersonalHBDetailActivity.start(HBDetailActivity.this, packetId);
                    }
                }
            }
        });
    }

    private boolean isCountingDown() {
        // True only while the five-second countdown started for fromType 1 is running.
        return countDown != null && countDown.isRunning();
    }

    /**
     * 点赞评论/回复
     *
     * @param data
     */
    private void praiseComment(CommentData data) {
        // Likes a comment: relatedType 2 with type 2, and the comment id as relatedId.
        if (data != null) {
            Map<String, String> params = NetApi.newParams();
            JSONObject paramObject = new JSONObject();
            try {
                paramObject.put("relatedId", data.getId());
                paramObject.put("relatedType", 2);
                paramObject.put("type", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("param", paramObject.toString());
            request(REQ_PRAISE_COMMENT, NetApi.createRequest("qdiandian/comment/add", params, CommonPriaseBean.class));
        }
    }

    private void praisePacket() {
        // A non-empty like id means the packet is already liked, so only a notice is shown and no
        // request is sent. A new like uses relatedType 1 and type 2 with the packet id.
        if (packetData != null && TextUtils.isEmpty(packetData.getThunbUpId())) {
            Map<String, String> params = NetApi.newParams();
            JSONObject paramObject = new JSONObject();
            try {
                paramObject.put("relatedId", packetId);
                paramObject.put("relatedType", 1);
                paramObject.put("type", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("param", paramObject.toString());
            request(REQ_PRAISE_PACKET, NetApi.createRequest("qdiandian/comment/add", params, CommonPriaseBean.class));
        } else {
            showToast("已点赞");
        }
    }

    @Override
    protected void onResponseIntercepted(int reqCode, Response response) {
        // Any intercepted reply, whatever its request code, shows the shared error dialog.
        DialogUtils.showErrorDialog(HBDetailActivity.this);
    }

    private void initImageList() {
        // Builds the adapter once, on the first use by bindPictures; later calls reuse it. It is a
        // three-column grid with 5dp spacing in preview mode. Tapping an image opens the viewer on
        // the whole list at that position.
        if (adImageAdapter == null) {
            adImageList.setLayoutManager(new GridLayoutManager(this, 3));
            adImageList.addDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp_5)));
            adImageAdapter = new AdImageAdapter(null);
            AdImageTypeDelegate adpMultiType = new AdImageTypeDelegate();
            adImageAdapter.setMultiTypeDelegate(adpMultiType);
            adImageAdapter.setPreviewMode(true);
            adImageAdapter.setOnItemChildClickListener(new ItemChildClickListener() {
                @Override
                public void onItemChildClick(View childView, int position) {
                    switch (childView.getId()) {
                        case R.id.icon:
                            if (adImageAdapter.getData() != null) {
                                PictrueDisplayerActivity.start(HBDetailActivity.this, new ArrayList<>(adImageAdapter.getData()), position);
                            }
                            break;
                    }

                }
            });
            adImageList.setAdapter(adImageAdapter);
        }
    }

    private void setupTitle() {
        setTopTitle(R.string.title_hb_detail);
    }

    private void startCountdown() {
        // For fromType 1 on the first bind, the back button shows a five-second countdown instead
        // of its icon; for example, at 3400 ms left it reads 3. On finish it shows 0, and one
        // second later it becomes a normal back button. In every other case the back button is set
        // up at once.
        if (fromType == 1 && firstCountdown) {
            countDown = CountDownManager.create();
            countDown.setListener(new CountDownManager.OnCountDownListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    mBack.setText(String.valueOf(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    mBack.setText("0");
                    mBack.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setupBackButton();
                        }
                    }, 1000);
                }
            }).setDuration(5000);
            countDown.start();
            firstCountdown = false;
        } else {
            setupBackButton();
        }
    }

    private void setupBackButton() {
        mBack.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_back_white, 0, 0, 0);
        mBack.setText("");
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Besides restoring the back icon, this shows castellanLayout unless sendType is 2, in
        // which case the share icon is hidden instead.
        if (sendType != 2) {
            castellanLayout.setVisibility(View.VISIBLE);
        } else {
            mIconShare.setVisibility(View.GONE); //分享 ICON
        }
    }

    private void readIntentExtras() {
        // If an extra is missing, the defaults are fromType 0, adType 1 and sendType 1.
        packetId = getIntent().getStringExtra("key_id");
        recordId = getIntent().getStringExtra("key_record_id");
        fromType = getIntent().getIntExtra("key_from", 0);
        adType = getIntent().getIntExtra("key_adtype", 1);
        sendType = getIntent().getIntExtra("key_sendtype", 1);
        // startWithJson hands the packet itself over instead of its id.
        String jsonData = getIntent().getStringExtra("key_jsondata");
        if (!TextUtils.isEmpty(jsonData)) {
            packetData = new Gson().fromJson(jsonData, RedPacketDetailData.class);
        }
    }

    //加载红包详情
    private void loadPacketDetail() {
        // Skipped when there is no id, as on a screen started from JSON. A missing record id is
        // sent as an empty string.
        if (!TextUtils.isEmpty(packetId)) {
            Map<String, String> params = NetApi.newParams();
            params.put("id", String.valueOf(packetId));
            params.put("recordId", recordId == null ? "" : recordId);
            request(REQ_PACKET_DETAIL, NetApi.createRequest("qdiandian/red/packet/detail", params, RedPacketDetailBean.class));
        }
    }

    @Override
    public void onResponse(int reqCode, Response response) {
        super.onResponse(reqCode, response);
        // dismissLoading runs for every reply before the switch, so no request code leaves the
        // loading state showing.
        dismissLoading();
        switch (reqCode) {
            case REQ_PACKET_DETAIL:
                if (response.isSuccess()) {
                    mHbDetailList.setVisibility(View.VISIBLE);
                    RedPacketDetailBean bean = (RedPacketDetailBean) response;
                    if (bean.getDatas() != null) {
                        bindDetail(bean.getDatas());
                    }
                } else {
                    // No data means the packet is gone, so an empty view appears whose button
                    // closes the screen. Other failures go to showError, which offers a retry.
                    if (response.hasNoData()) {
                        showEmptyView(R.mipmap.base_ic_empty, response.getErrorMessage(), getString(R.string.back), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else {
                        showError(response);
                    }
                }
                break;
            case REQ_COMMENT_LOAD_MORE:
            case REQ_COMMENT_REFRESH:
                // Both comment codes share this branch, and the code tells appendComments whether
                // to replace the list or append to it. A failure with no data stays silent.
                hideStateView();
                mHbDetailList.setRefreshing(false);
                if (response.isSuccess()) {
                    CommonListBean bean = (CommonListBean) response;
                    if (bean.getDatas() != null) {
                        appendComments(bean.getDatas(), reqCode == REQ_COMMENT_LOAD_MORE);
                    }
                } else if (!response.hasNoData()) {
                    showToast(response.getErrorMessage());
                }
                break;
            case REQ_PRAISE_COMMENT:
                if (response.isSuccess()) {
                    CommonPriaseBean bean = (CommonPriaseBean) response;
                    // The comment row is updated in place with the new like id and count, without
                    // a reload. The header takes the first adapter slots, so data index 2 with one
                    // header is notified at adapter position 3.
                    if (bean.getDatas() != null && !TextUtils.isEmpty(bean.getDatas().getThunbUpId())
                            && praisePosition != -1 && commentAdapter != null) {
                        CommentData data = commentAdapter.getItem(praisePosition);
                        if (data != null) {
                            data.setThunbUpId(bean.getDatas().getThunbUpId());
                            data.setThunbupCount(data.getThunbupCount() + 1);
                            commentAdapter.notifyItemChanged(praisePosition + commentAdapter.getHeaderLayoutCount());
                            EventBus.getDefault().post(new Event().setAction("action_comment_priase_success").setId(fromType));
                            showToast("点赞成功");
                        }
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            case REQ_PRAISE_PACKET:
                if (response.isSuccess()) {
                    CommonPriaseBean bean = (CommonPriaseBean) response;
                    if (bean.getDatas() != null && !TextUtils.isEmpty(bean.getDatas().getThunbUpId())) {
                        praiseIcon.setImageResource(R.mipmap.icon_priase_light);
                        if (packetData != null) {
                            packetData.setThunbUpId(bean.getDatas().getThunbUpId());
                            // Shows the stored count plus one. The like id saved on packetData
                            // makes praisePacket refuse a second like.
                            praiseCountText.setText((packetData.getThunbUpCount() + 1) + "赞");
                            EventBus.getDefault().post(new Event().setAction("action_comment_priase_success").setId(fromType));
                            showToast("点赞成功");
                        }
                    } else {
                        showToast("点赞失败");
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            case REQ_SEND_COMMENT:
                if (response.isSuccess()) {
                    // On success the comment total goes up by one, the list reloads from page 1,
                    // the input is cleared, and an event is posted for screens that listen for it.
                    packetData.setTextCommentCount(packetData.getTextCommentCount() + 1);
                    totalCommentText.setText("（" + packetData.getTextCommentCount() + "）");
                    loadComments(true, false);
                    mCommentContent.setText("");
                    EventBus.getDefault().post(new Event().setAction("action_comment_priase_success").setId(fromType));
                    showToast("评论成功，感谢您的互动！");
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            case REQ_SHARE_INFO:
                if (response.isSuccess()) {
                    // A successful reply that carries no data still counts as a failed share.
                    if (((ShareAdBean) response).getDatas() == null) {
                        showToast("分享失败");
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            case REQ_TAKEN_STAT:
                if (response.isSuccess()) {
                    TakenPacketStatisticsBean bean = (TakenPacketStatisticsBean) response;
                    if (bean.getDatas() != null) {
                        // Statistics data only makes the per-claim row visible; its values are not
                        // bound here. Without data the claim text shows a failure message. A
                        // failed request hides both views.
                        perLayout.setVisibility(View.VISIBLE);
                    } else {
                        grabedInfoText.setText("获取数据失败...");
                    }
                } else {
                    grabedInfoText.setVisibility(View.GONE);
                    perLayout.setVisibility(View.GONE);
                }
                break;

        }

    }

    /**
     * 填充评论
     *
     * @param datas
     */
    private void appendComments(CommonListDatas datas, boolean loadMore) {
        // Replaces the list on refresh and appends on load-more, then compares the server total
        // with the adapter's size. For example, with a total of 25 after the first page of 10, 15
        // remain, so hasMoreComments is true and pageNum goes from 1 to 2. After the third page,
        // 25 items match the total and paging stops.
        try {
            if (!loadMore) {
                commentAdapter.setNewData(null);
            }
            if (datas.getList() != null && datas.getList().size() > 0) {
                commentAdapter.addData(datas.getList());
            }
            hasMoreComments = datas.getTotal() - commentAdapter.getData().size() > 0;
            if (hasMoreComments) {
                pageNum++;
            }
            // finishLoad is told whether more pages exist, so the layout can stop offering
            // load-more.
            mHbDetailList.finishLoad(true, hasMoreComments);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定数据
     *
     * @param data
     */
    private void bindDetail(RedPacketDetailData data) {
        // Stored first, because refreshPictureArea, the mode setup and later handlers read
        // packetData rather than the argument.
        this.packetData = data;
        // The picture area is filled here in three cases: for sendType 2, which loads no ad; when
        // the ad has already failed; or for adType 3. Otherwise it waits for the outcome of the
        // ad.
        if (sendType == 2) {
            refreshPictureArea();
        } else if (adFailed || adType == 3) {
            refreshPictureArea();
            castellanLayout.setVisibility(View.VISIBLE);
        }
        // The packet's own sendType picks the layout: 1 is share mode, 2 is sender mode with
        // comments. Other values keep the header as inflated.
        if (data.getSendType() == 1) {
            setupShareMode();
        } else if (data.getSendType() == 2) {
            setupSenderMode(data);
        }
        if (data.getType() == 1) {
            saveFlagText.setText("已存入钱包");
        } else {
            saveFlagText.setText("已存入红包币");
        }
        // Flag 1 shows the coin marker. For type 2 packets that have a coin count, it also shows a
        // line of the form +count followed by the coin label. Otherwise the amount text shrinks to
        // size 18 and both extras are hidden.
        if (packetData.getFlag() == 1) {
            if (packetData.getType() == 2) {
                if (TextUtils.isEmpty(packetData.getCoinCount())) {
                    hbbCountText.setVisibility(View.GONE);
                } else {
                    hbbCountText.setText(String.format("+%s红包币", packetData.getCoinCount()));
                    hbbCountText.setVisibility(View.VISIBLE);
                }
            } else {
                hbbCountText.setVisibility(View.GONE);
            }
            coinFlagText.setVisibility(View.VISIBLE);
        } else {
            hbMoneyText.setTextSize(18);
            hbbCountText.setVisibility(View.GONE);
            coinFlagText.setVisibility(View.GONE);
        }
        // Called on every bind, but firstCountdown limits the countdown to the first one.
        startCountdown();
        // If formatting the amount throws, the raw amount string is shown instead.
        try {
            hbMoneyText.setText(MoneyUtils.formatAmount(packetData.getAmount()));
        } catch (Exception e) {
            e.printStackTrace();
            hbMoneyText.setText(packetData.getAmount());
        }
        // Large counts are capped in the label: 150000 claims read 100000+, while 42 reads 42.
        howMuchText.setText((data.getTotalGrabCount() > 100000 ? "100000+" : data.getTotalGrabCount()) + "人领取");
        morePointText.setVisibility(data.getTotalGrabCount() >= picThreshold ? View.VISIBLE : View.GONE);
        morePointText.setText(SymbolEnum.SUSPENSION_POINTS.getName());
        // Old avatars are removed first because bindDetail runs again after each refresh. With 8
        // head URLs and a threshold of 5, only the first five are drawn.
        lookHeadLayout.removeAllViews();
        List<String> heads = data.getUserHeadPicList();
        if (heads != null && !heads.isEmpty()) {
            if (heads.size() > picThreshold) {
                heads = heads.subList(0, picThreshold);
            }
            for (int i = 0; i < heads.size(); i++) {
                addHeadPic(heads.get(i), i);
            }
        }
        totalCommentText.setText(String.format("(%s)", String.valueOf(data.getTextCommentCount())));
        scopeText.setText(data.getScopeText());
        if (TextUtils.isEmpty(data.getThunbUpId())) {
            praiseIcon.setImageResource(R.mipmap.icon_priase_normal);
        } else {
            praiseIcon.setImageResource(R.mipmap.icon_priase_light);
        }
        // Posted so that the scroll to the top happens after the rebuilt header has been laid out.
        mHbDetailList.post(new Runnable() {
            @Override
            public void run() {
                mHbDetailList.scrollTo(0, 0);
            }
        });//滚动到头
    }

    private void loadStatReceived() {
        // Claim statistics are requested only for sendType 2; otherwise no request is made.
        if (sendType == 2) {
            Map<String, String> params = NetApi.newParams();
            params.put("redPacketId", packetId);
            request(REQ_TAKEN_STAT, NetApi.createRequest("qdiandian/red/packet/statReceiveByRedPacketId", params, TakenPacketStatisticsBean.class));
        }
    }

    private void refreshPictureArea() {
        // Does nothing until packetData exists, since ad callbacks may come before the detail
        // reply; bindDetail calls it again later. Both branches hide the ad container, and
        // non-share packets also show the info block.
        if (packetData != null) {
            if (packetData.getSendType() == 1) {
                adContainer.setVisibility(View.GONE);
                bindPictures();
            } else {
                adContainer.setVisibility(View.GONE);
                adInfoLayout.setVisibility(View.VISIBLE);
                bindPictures();
            }
        }
    }

    private void bindPictures() {
        // More than one URL goes to the grid adapter. Exactly one URL is shown in onePic and
        // stored as its tag for the click handler. An empty or null list leaves both views as they
        // are, but the message is always shown, with a trailing newline when adType is 3.
        List<String> urls = packetData.getPictureList();
        if (urls != null && !urls.isEmpty()) {
            if (urls.size() > 1) {
                onePic.setVisibility(View.GONE);
                initImageList();
                adImageAdapter.setNewData(urls);
            } else {
                onePic.setVisibility(View.VISIBLE);
                onePic.setTag(urls.get(0));
                ImageLoader.load(onePic, urls.get(0), new ImageLoaderOptions(onePic).setHorizontalMargin(getResources().getDimensionPixelOffset(R.dimen.base_marger) * 2));
            }
        }
        adTitle.setVisibility(View.VISIBLE);

        if (adType == 3) {
            adTitle.setText(packetData.getMessage() + "\n");
        } else {
            adTitle.setText(packetData.getMessage());
        }
    }

    /**
     * 设置为分享模式
     */
    private void setupShareMode() {
        // Share mode shows the share icon, gated by the countdown. It hides the comment input, the
        // comment header, the claim info and the sender details. The sender avatar and name fall
        // back to the app logo and a default string when empty.
        mIconShare.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_share, 0, 0, 0);
        mIconShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCountingDown()) {
                    showToast("5秒后再操作");
                } else {
                    requestShareInfo();
                }
            }
        });
        shareTipsText.setVisibility(View.GONE); //分享提示
        tipsLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        tipsLayout.setPadding(0, 0, 0, 0);
        hbbCountText.setVisibility(View.VISIBLE);
        grabedInfoText.setVisibility(View.GONE);
        perLayout.setVisibility(View.GONE);
        personalInfoLayout.setVisibility(View.GONE);
        mLayoutSendComment.setVisibility(View.GONE);
        commentItemLayout.setVisibility(View.GONE);
        findViewById(R.id.lineBottom).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(packetData.getSendUserHeadPic())) {
            ImageLoader.load(headIcon, packetData.getSendUserHeadPic());
        } else {
            ImageLoader.load(headIcon, R.mipmap.icon_logo);
        }
        if (!TextUtils.isEmpty(packetData.getSendUserName())) {
            adOwnerName.setText(packetData.getSendUserName());
        } else {
            adOwnerName.setText(getString(R.string.officer_ad));
        }
    }

    private void requestShareInfo() {
        // Sends only when the packet has no red-packet id, and then uses its record id. The reply
        // is handled quietly in the REQ_SHARE_INFO branch.
        if (TextUtils.isEmpty(packetData.getRedPacketId())) {
            Map<String, String> params = NetApi.newParams();
            params.put("recordId", packetData.getRecordId());
            requestQuietly(REQ_SHARE_INFO, NetApi.createRequest("qdiandian/advert/shareInfo", params, ShareAdBean.class));
        }
    }

    /**
     * 开启刷新和评论，显示发送者信息
     */
    private void setupSenderMode(RedPacketDetailData data) {
        // Sender mode turns on pull-to-refresh, with this activity as the listener, and loads the
        // first comment page quietly, on the first bind only.
        mHbDetailList.setOnRefreshListener(this);
        mHbDetailList.setRefreshEnabled(true);
        if (firstLoad) {
            loadComments(true, true);
            firstLoad = false;
        }
        tipsLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        tipsLayout.setPadding(0, 0, 0, 0);
        shareTipsText.setVisibility(View.GONE);
        hbbCountText.setVisibility(View.GONE);

        perLayout.setVisibility(View.VISIBLE);
        personalInfoLayout.setVisibility(View.VISIBLE);
        mLayoutSendComment.setVisibility(View.VISIBLE);
        findViewById(R.id.lineBottom).setVisibility(View.VISIBLE);

        setRightButton(0, null);
        lookCountText.setText(String.valueOf(data.getTotalClickCount()) + " 阅读");
        praiseCountText.setText(String.valueOf(data.getThunbUpCount()) + " 赞");
        // Elapsed time is the current time minus the creation time in milliseconds, formatted by
        // DateUtils.
        timeText.setText(DateUtils.formatElapsed(System.currentTimeMillis() - data
                .getCreateTime()));
        RedPacketDetailData.PositionData positionData = data.getPosition();
        // When a position is present, the location reads city, a separator, then district;
        // otherwise the location is hidden.
        if (positionData != null) {
            locationText.setText(positionData.getCity() + " " +
                    SymbolEnum.SUSPENSION_ONE_POINTS.getName() + " " +
                    positionData.getDistrict());
            locationText.setVisibility(View.VISIBLE);
        } else {
            locationText.setVisibility(View.GONE);
        }
        adOwnerName.setText(packetData.getSendUserName());
        ImageLoader.load(headIcon, packetData.getSendUserHeadPic());
    }

    private void addHeadPic(String url, int index) {
        // Each avatar is 26dp square. Every avatar after the first gets a -10 px left margin, so
        // they overlap into a stack.
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dp_26),
                        getResources().getDimensionPixelOffset(R.dimen.dp_26));
        if (index != 0) {
            lp.leftMargin = -10;
        }
        SimpleDraweeView headIcon = (SimpleDraweeView) LayoutInflater.from(this).inflate(R.layout.layout_circle_image, null, false);
        ImageLoader.load(headIcon, url);
        lookHeadLayout.addView(headIcon, lp);
    }

    private void showError(Response response) {
        // A no-data reply gets no error view. Other failures show one whose retry repeats the
        // detail and statistics requests.
        if (!response.hasNoData()) {
            ErrorViewUtils.showErrorView(this, response, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPacketDetail();
                    loadStatReceived();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Comments reload only in sender mode. The detail and statistics always reload, and the
        // detail reply rebinds the header.
        if (packetData.getSendType() == 2) {
            loadComments(true, false);
        }
        loadPacketDetail();
        loadStatReceived();
    }

    @Override
    public void onLoadMore() {
        // When no pages remain, the load is finished at once so the loading indicator stops.
        if (hasMoreComments) {
            loadComments(false, false);
        } else {
            mHbDetailList.finishLoad(true, hasMoreComments);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the fromType 1 countdown runs, the back key is consumed and ignored. Once the
        // countdown has finished, back closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && fromType == 1 && countDown != null) {
            if (countDown.isRunning()) {
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onCommentEvent(Event event) {
        // Another screen posts this action when comments change, and the list then reloads from
        // page 1.
        if (TextUtils.equals(event.getAction(), "action_commont_change")) {
            //评论状态改变
            loadComments(true, false);
        }
    }

    private void sendComment() {
        // The text is trimmed, and blank input only shows a prompt. A comment is sent with
        // relatedType 1 and type 1 on this packet, with the text as content.
        String text = mCommentContent.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToast("请输入评论信息");
        } else {
            Map<String, String> params = NetApi.newParams();
            JSONObject paramObject = new JSONObject();
            try {
                paramObject.put("relatedId", packetId);
                paramObject.put("relatedType", 1);
                paramObject.put("type", 1);
                paramObject.put("content", text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("param", paramObject.toString());
            request(REQ_SEND_COMMENT, NetApi.createRequest("qdiandian/comment/add", params, OkResponse.class));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the send button uses this listener, set in onCreate, and it is debounced for 2000
        // ms.
        switch (v.getId()) {
            case R.id.sendComment:
                ClickUtils.preventRepeatClick(v, 2000);
                sendComment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtils.debug("lsj", "onNoAD: " + adError.getErrorMsg());
        // No ad is available, so the failure is marked and the packet pictures are shown instead,
        // provided the packet is already loaded.
        adFailed = true;
        refreshPictureArea();
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        LogUtils.debug("lsj", "onADLoaded: " + list.size());
        if (list != null && !list.isEmpty()) {
            // The previous express view is destroyed and the container cleared before the new view
            // is added and rendered, so only one ad is shown at a time.
            if (nativeExpressView != null) {
                nativeExpressView.destroy();
            }
            if (adContainer.getVisibility() != View.VISIBLE) {
                adContainer.setVisibility(View.VISIBLE);
            }
            if (adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }
            nativeExpressView = list.get(0);
            adContainer.addView(nativeExpressView);
            nativeExpressView.render();
            adInfoLayout.setVisibility(View.GONE);
            adTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        LogUtils.debug("lsj", "onRenderFail");
        // Render failures share the counter with the other ad path. The first failure destroys
        // this view and loads a new ad. The second resets the counter and falls back to the
        // pictures.
        renderRetryCount++;
        if (renderRetryCount < 2) {
            nativeExpressADView.destroy();
            loadAd();
        } else {
            renderRetryCount = 0;
            if (nativeExpressADView != null) {
                nativeExpressADView.destroy();
            }
            adFailed = true;
            refreshPictureArea();
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        LogUtils.debug("lsj", "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        LogUtils.debug("lsj", "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        LogUtils.debug("lsj", "onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        LogUtils.debug("lsj", "onADClosed");
        // Closing the ad requests a replacement instead of freeing its space.
        loadAd();
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        LogUtils.debug("lsj", "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        LogUtils.debug("lsj", "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        LogUtils.debug("lsj", "onADCloseOverlay");
    }
}
