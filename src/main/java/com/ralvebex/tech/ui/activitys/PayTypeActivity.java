/*
 * Shows a payment confirmation screen for either a red packet order or a castellan order, reading
 * every order field from the launching intent's extras. The checked radio button sets payChannel
 * and the matching status flag. Tapping the bottom bar posts the order to the server, with a reply
 * class chosen by channel, and onResponse routes the reply. A balance reply moves on at once. An
 * Alipay reply hands its order string to PayTask on a worker thread, and the result returns
 * through the Handler. A WeChat reply goes to PayManager, whose success callback posts an event
 * and closes. payType is read once in onCreate and decides the image, the amount shown and where
 * the user goes after paying.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.MatchMesBean;
import com.ralvebex.tech.beans.UploadFileBean;
import com.ralvebex.tech.beans.ZfbMsgBean;
import com.ralvebex.tech.d.Event;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.pay.PayResult;
import com.ralvebex.tech.manager.pay.PayManager;
import com.ralvebex.tech.manager.pay.PayWechatBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayTypeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PayManager.PayListener {

    /**
     * Order types parsed from the "pay_type" extra. Any other value, such as the default 0,
     * matches neither type, so the bottom bar sends nothing and initViews falls through to the
     * castellan image.
     */
    private static final int TYPE_RED_PACKET = 1; // 发红包
    private static final int TYPE_CASTELLAN = 2; // 城主

    // 请求码
    private static final int REQUEST_WECHAT = 1;
    /**
     * Each code selects the onResponse branch that casts the reply to the bean class requested
     * with it. REQUEST_WECHAT shares the value 1 with TYPE_RED_PACKET, but the two are compared
     * against different variables.
     */
    private static final int REQUEST_BALANCE = 2;
    private static final int REQUEST_THIRD = 3;

    ImageButton backButton;
    TextView titleView;
    TextView orderNumView;
    /**
     * Holds every order field. Both submit methods and initViews read it, so onCreate must set it
     * before initViews runs.
     */
    Bundle extras;
    private LinearLayout bottomLayout;
    private RadioGroup payGroup;
    private RadioButton balanceRadio;
    private RadioButton wechatRadio;
    private RadioButton alipayRadio;
    private TextView tipView;
    private TextView amountView;
    private TextView couponView;

    private int payType;
    private String money;
    /**
     * Assigned only in submitCastellan; navigateAfterPay reads it after a reply to that submit
     * arrives.
     */
    private String areaId;

    private ImageView caImage;

    private PayManager payHelper;
    private List<UploadFileBean.UploadFileData> uploadFiles = new ArrayList<UploadFileBean.UploadFileData>();
    /**
     * 0 means WeChat, 1 Alipay and 2 balance; both submit methods read it to pick the request code
     * and reply class. It starts at 1 to agree with the Alipay radio that initViews checks.
     */
    private int payChannel = 1;
    /**
     * Sent as payStatus for red packets or buyStatus for castellan orders: 1 for Alipay, 0 for
     * balance. onCheckedChanged keeps both in step with payChannel.
     */
    private int payStatus = 1;
    private int buyStatus = 1;
    private static final int MSG_ALIPAY_RESULT = 11;
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * can show toasts and start activities with the map that the pay thread posts.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALIPAY_RESULT:
                    @SuppressWarnings("unchecked") PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayTypeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        navigateAfterPay(payType);
                    } else {
                        // Any status other than 9000 gets only the failure toast and leaves the
                        // screen open for another attempt.
                        Toast.makeText(PayTypeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, PayTypeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_detail1);
        // start(Context) attaches no extras: the screen then has an empty bundle and no order type.
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // pay_type arrives as a string: "1" gives TYPE_RED_PACKET, "2" gives TYPE_CASTELLAN, and a
        // missing key gives 0.
        payType = Integer.parseInt(extras.getString("pay_type", "0"));
        // Order matters: initViews needs payType and extras, and bindListeners needs the views
        // that initViews finds.
        initViews();
        bindListeners();
        initPayHelper();
    }

    private void initPayHelper() {
        // This activity is both the context and the listener, so WeChat results come back through
        // onPaySuccess and onPayFailure.
        payHelper = new PayManager(this, this);
    }

    @Override
    public void onPaySuccess(String orderIds) {
        // Reached only through PayManager. Whatever payType is, it posts the send_red_packet event
        // and closes without opening another screen.
        Event event = new Event().setAction("send_red_packet");
        EventBus.getDefault().post(event);
        this.finish();
    }

    @Override
    public void onPayFailure(String orderIds, String errCode, String payType) {

    }

    /**
     * 支付成功后跳转
     */
    private void navigateAfterPay(int payType) {
        // Shared by the Alipay handler and the balance reply. finish() only schedules the close,
        // so starting the next screen afterwards still works. The red packet case also posts
        // send_red_packet to EventBus before reopening MainActivity, and an unknown type does
        // nothing.
        switch (payType) {
            case TYPE_RED_PACKET:
                this.finish();
                EventBus.getDefault().post(new Event().setAction("send_red_packet"));
                MainActivity.start(this);
                break;

            case TYPE_CASTELLAN:
                this.finish();
                CastellanActivity.launch(this, areaId);
                break;
        }
    }

    /**
     * 提交红包数据到服务器
     *
     * @param payStatus 支付宝传1，余额传0
     */
    private void submitRedPacket(int payStatus) {
        // Builds one JSON object from the extras and sends it as the single form field "param".
        Map<String, String> params = NetApi.newParams();

        JSONObject json = new JSONObject();

        try {
            json.put("count", extras.getString("count"));

            // A non-empty password marks the packet as encrypted. An empty or missing password
            // sends encryption false and no password key.
            if (!TextUtils.isEmpty(extras.getString("password"))) {
                json.put("password", extras.getString("password"));
                json.put("encryption", true);
            } else {
                json.put("encryption", false);
            }

            json.put("message", extras.getString("message"));

            // rad is read with getInt. When it is 0 or absent, radius 1000 is sent; any other
            // value leaves out the radius key entirely.
            if (extras.getInt("rad") == 0) {
                json.put("radius", 1000);
            }

            json.put("regionType", extras.getString("regionType"));
            json.put("sendType", extras.getString("sendType"));
            json.put("payStatus", payStatus);
            json.put("showPosition", extras.getBoolean("showPosition"));
            json.put("totalAmount", extras.getString("totalAmount"));
            json.put("type", extras.getString("type"));

            // Precondition: the mUploadFileDatas extra must be a non-null list. Only each file's
            // id is sent, in list order, as pictureIdList.
            uploadFiles = (List<UploadFileBean.UploadFileData>) extras.getSerializable("mUploadFileDatas");
            JSONArray uploadImages = new JSONArray();
            for (UploadFileBean.UploadFileData data : uploadFiles) {
                uploadImages.put(data.getId());
            }

            JSONObject positionJson = new JSONObject();

            positionJson.put("street", extras.getString("street"));
            positionJson.put("district", extras.getString("district"));
            positionJson.put("city", extras.getString("city"));
            positionJson.put("province", extras.getString("province"));
            positionJson.put("country", extras.getString("country"));
            positionJson.put("longitude", extras.getString("longitude"));
            positionJson.put("latitude", extras.getString("latitude"));

            json.put("position", positionJson);
            json.put("pictureIdList", uploadImages);
        } catch (JSONException e) {
            // A JSONException is only logged, and the request still goes out with whatever fields
            // were added before it.
            e.printStackTrace();
        }

        params.put("param", json.toString());

        // Every channel uses the same endpoint. Only the request code and the reply class differ,
        // which lets onResponse tell an Alipay order string from a WeChat payload or a balance
        // result.
        switch (payChannel) {

            case 0:
                requestWithLoading(REQUEST_WECHAT, NetApi.createRequest("qdiandian/red/packet/save", params, PayWechatBean.class));

                break;

            case 1:

                requestWithLoading(REQUEST_THIRD, NetApi.createRequest("qdiandian/red/packet/save", params, ZfbMsgBean.class));

                break;

            case 2:

                requestWithLoading(REQUEST_BALANCE, NetApi.createRequest("qdiandian/red/packet/save", params, MatchMesBean.class));

                break;
        }
    }

    /**
     * 提交城主数据到服务器
     *
     * @param payStatus 调用城主成为接口时传buyStatus字段：支付宝传1，余额传0
     */
    private void submitCastellan(int payStatus) {
        // areaId is copied into a field here because navigateAfterPay later passes it to
        // CastellanActivity.
        money = extras.getString("money");
        areaId = extras.getString("areaId");

        // When called from onClick the argument is buyStatus itself, so this assignment leaves the
        // value unchanged there.
        this.buyStatus = payStatus;

        Map<String, String> params = NetApi.newParams();
        // String.valueOf turns a missing extra into the text "null" rather than throwing.
        params.put("money", String.valueOf(money));
        params.put("cityId", String.valueOf(areaId));
        params.put("buyStatus", String.valueOf(this.buyStatus));

        switch (payChannel) {

            case 0:
                requestWithLoading(REQUEST_WECHAT, NetApi.createRequest("qdiandian/major/addMainCity", params, PayWechatBean.class));

                break;

            case 1:
                requestWithLoading(REQUEST_THIRD, NetApi.createRequest("qdiandian/major/addMainCity", params, ZfbMsgBean.class));

                break;

            case 2:
                requestWithLoading(REQUEST_BALANCE, NetApi.createRequest("qdiandian/major/addMainCity", params, MatchMesBean.class));

                break;
        }
    }

    private void initViews() {
        // 初始化
        caImage = findViewById(R.id.imag_ca);
        couponView = findViewById(R.id.pay_coupon);
        bottomLayout = findViewById(R.id.bottom_parent);
        payGroup = findViewById(R.id.pay_rg);
        balanceRadio = findViewById(R.id.pay_ye);
        wechatRadio = findViewById(R.id.pay_wx);
        alipayRadio = findViewById(R.id.pay_zfb);
        amountView = findViewById(R.id.zf_je);

        // Red packet orders show totalAmount and every other type shows money; a missing key
        // prints "null" inside the text.
        if (payType == TYPE_RED_PACKET) {
            caImage.setImageResource(R.mipmap.pay_red);
            amountView.setText("订单金额" + extras.getString("totalAmount") + "元");
        } else {
            caImage.setImageResource(R.mipmap.pay_castellan);
            amountView.setText("订单金额" + extras.getString("money") + "元");
        }

        // bindListeners runs after this, so checking Alipay here does not reach onCheckedChanged;
        // payChannel keeps its initial value of 1 instead.
        alipayRadio.setChecked(true);

        titleView = findViewById(R.id.top_title);
        orderNumView = findViewById(R.id.num);

        orderNumView.setText("订单编号" + createOrderNo());

        backButton = findViewById(R.id.button_left);

        titleView.setText("支付信息确认");

        couponView.setOnClickListener(this);

        backButton.setImageResource(R.mipmap.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindListeners() {
        bottomLayout.setOnClickListener(this);
        payGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Prefix HBS followed by the current epoch milliseconds, so 12345 ms gives "HBS12345". It is
     * only shown on screen and neither submit request sends it.
     */
    private String createOrderNo() {
        Date date = new Date(System.currentTimeMillis());
        long ts = date.getTime();

        return "HBS" + ts;
    }

    /**
     * 异步进行支付宝调起
     */
    private void startAlipay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends. Its result map is therefore wrapped in a
        // MSG_ALIPAY_RESULT message and handed to handler, which processes it on the main thread.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayTypeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = MSG_ALIPAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Submits using the status flag of the channel currently selected. Every tap sends a
            // new request.
            case R.id.bottom_parent:
                if (payType == TYPE_RED_PACKET) {
                    submitRedPacket(payStatus); // 发红包

                } else if (payType == TYPE_CASTELLAN) {
                    submitCastellan(buyStatus); // 送城主
                }
                break;

            case R.id.pay_coupon:
                Toast.makeText(this, "暂无可用优惠券", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        // hideLoading runs for every request code.
        super.onResponse(requestCode, response);

        hideLoading();

        switch (requestCode) {

            case REQUEST_WECHAT:

                if (response.isSuccess()) {
                    // The cast holds because REQUEST_WECHAT is only sent with PayWechatBean as the
                    // reply class.
                    PayWechatBean payWechatBean = (PayWechatBean) response;
                    if (payWechatBean.getDatas() != null) {
                        payByWechat(payWechatBean.getDatas());
                    }
                } else {
                    showToast(response.getErrorMessage());
                }

                break;
            case REQUEST_BALANCE:

                // A balance reply is judged by code "0" rather than by isSuccess, and the server's
                // msg is shown either way. Success leads on through navigateAfterPay, just as an
                // Alipay 9000 does.
                if (response != null) {
                    if (response.code.equals("0")) {
                        Toast.makeText(this, response.msg, Toast.LENGTH_SHORT).show();
                        navigateAfterPay(payType);
                    } else {
                        Toast.makeText(this, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case REQUEST_THIRD:

                if (response.isSuccess()) {
                    ZfbMsgBean zfbMsgBean = (ZfbMsgBean) response;
                    if (zfbMsgBean.getDatas() != null) {
                        // The server's order string goes straight to PayTask. If datas is null,
                        // nothing is shown.
                        startAlipay(zfbMsgBean.getDatas().getAlipay_result());
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
        }
    }

    private void payByWechat(PayWechatBean.PayWechatData datas) {
        if (payHelper != null && datas != null) {
            payHelper.payByWechat(datas);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        // For WeChat the radio is unchecked and payChannel and both flags keep their previous
        // values, so the last Alipay or balance choice still applies.
        switch (checkedId) {

            case R.id.pay_wx:   // 微信
                wechatRadio.setChecked(false);

                Toast.makeText(this, "微信支付正在维护，请选择其他支付方式", Toast.LENGTH_SHORT).show();

                break;

            case R.id.pay_zfb:  // 支付宝
                payChannel = 1;
                payStatus = 1;
                buyStatus = 1;
                break;

            case R.id.pay_ye:   // 余额
                payChannel = 2;
                payStatus = 0;
                buyStatus = 0;
                break;
        }

    }
}
