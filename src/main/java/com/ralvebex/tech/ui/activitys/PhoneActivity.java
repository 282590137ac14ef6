/*
 * Lets the user enter a mobile number, request an SMS verification code for it, and then bind the
 * number with that code. Tapping the send button checks that no countdown is running and that the
 * number is valid, then posts a request tagged REQUEST_SEND_CODE. The countdown starts only if
 * that request succeeds and its data code is "0". The bind button posts a request tagged
 * REQUEST_BIND, and codes "0" or "10" open MainActivity. The countdown state lives in one counter
 * that is shared by the handler, onClick and startCountdown, and onDestroy removes the handler's
 * pending messages.
 */
package com.ralvebex.tech.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.MobileMsgBean;
import com.ralvebex.tech.e.NetApi;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号绑定 activity
 */
public class PhoneActivity extends BaseActivity implements View.OnClickListener{
    private Button sendCodeButton;
    private EditText codeInput;
    private EditText mobileInput;
    private Button bindButton;
    private Context context;
    private String mobile;
    private String verifyCode;
    private final static int REQUEST_SEND_CODE = 1;
    private final static int REQUEST_BIND = 2;
    /**
     * Stays at 60 while no countdown is running. onClick treats any other value as a countdown in
     * progress and refuses a new code request.
     */
    private int countdown = 60;
    /**
     * Each message lowers countdown by one, shows it on the send button and posts the next message
     * one second later. The message that follows the one reaching 0 resets the counter to 60 and
     * restores the button text. A new request is therefore blocked for about 61 seconds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countdown > 0) {
                countdown--;
                sendCodeButton.setText("(" + countdown + ")后获取验证码");
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countdown = 60;
                sendCodeButton.setText("请重新获取验证码");
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startCountdown casts this field back to Activity, so it has to hold this activity.
        context=this;
        setContentView(R.layout.activity_login_phone);
        initViews();
        setListeners();
    }

    TextView titleView;
    ImageButton backButton;
    private void initViews() {
        mobileInput = findViewById(R.id.mobile_bind);
        sendCodeButton = findViewById(R.id.getyanzhengma1);
        codeInput = findViewById(R.id.yanzhengma);
        bindButton = findViewById(R.id.bind_btn);
        titleView = findViewById(R.id.top_title);
        backButton = findViewById(R.id.button_left);
        titleView.setText(R.string.bind_phone_title);
        backButton.setImageResource(R.mipmap.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setListeners() {
        sendCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getyanzhengma1:
                // A value of 60 means idle. Any lower value means the handler countdown is still
                // running.
                if (countdown == 60) {
                    String phone = mobileInput.getText().toString();
                    Log.e("tag","mobile=="+phone);
                    sendVerifyCode(phone);
                } else {
                    Toast.makeText(this, "不能重复发送验证码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bind_btn:
                String mobile = mobileInput.getText().toString();
                String code = codeInput.getText().toString();
                // The bind path only checks for empty fields. Unlike the send path, it does not
                // run the number through isValidMobile.
                if(TextUtils.isEmpty(mobile)){
                    showToast("请输入手机号码");
                    return;
                }
                if(TextUtils.isEmpty(code)){
                    showToast("请输入验证码");
                    return;
                }
                bindMobile(mobile,code);
                break;
        }
    }

    @Override
    public void onResponse(int flag, Response result) {
        super.onResponse(flag, result);
        hideLoading();
        switch (flag) {
            case REQUEST_SEND_CODE:
                if(result.isSuccess()){
                    // The cast relies on the send request being built with MobileMsgBean.class.
                    // The countdown starts only when the inner code is "0", and other codes are
                    // only logged.
                    MobileMsgBean bean = (MobileMsgBean)result;
                    if(bean.getDatas()!=null){
                        if(bean.getDatas().getCode().equals("0")){
                            showToast("发送成功");
                            startCountdown();
                        }
                        Log.e("++++", bean.getDatas().getCode());
                    }
                }else{
                    Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show();
                }

                break;
            case REQUEST_BIND:
                if(result!=null){
                    // Codes "0" and "10" both count as success and open MainActivity. The server
                    // message is shown on both branches.
                    if(result.code.equals("0")||result.code.equals("10")){
                        Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show();
                        MainActivity.start(this);
                    }else{
                        Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show();

                    }
                }
                break;
        }
    }

    private void sendVerifyCode(String mobile) {
        // mobile comes from EditText text, so it is never null here. An empty string gets its own
        // message before format validation.
        if("".equals(mobile)){
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        }else if(!isValidMobile(mobile)){
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        }else{
            requestSmsCode(mobile);
        }
    }


    private void requestSmsCode(String mobile) {
        Map<String, String> map = NetApi.newParams();
        map.put("mobile", String.valueOf(mobile));
        sendRequest(REQUEST_SEND_CODE, NetApi.createRequest("qdiandian/user/sendMessage", map, MobileMsgBean.class));
    }
    private void bindMobile(String mobile,String code) {
        Map<String, String> map = NetApi.newParams();
        map.put("mobile", String.valueOf(mobile));
        map.put("code", String.valueOf(code));
        // Uses the same parameter map helper as the send request, adding the typed code next to
        // the number.
        sendRequest(REQUEST_BIND, NetApi.createRequest("qdiandian/user/bandMobile", map, MobileMsgBean.class));
    }
    //正则匹配手机号码是否正确

    public static boolean isValidMobile(String mobiles) {
        // An 11-digit number is a three-digit prefix from the listed ranges followed by eight
        // digits. For example "13812345678" matches through 138, while "12812345678" and any
        // 10-digit string fail.
        String regex = "^(13[0-9]|15([0-3]|[5-9])|16[0-9]|14[579]|17[0135678]|18[0-9]|19[0-9])\\d{8}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mobiles);
        System.out.println(m.matches() + "---");
        return m.matches();

    }

    private void startCountdown() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows "60" only for a moment. The message sent at once drops it to 59 and starts
                // the one-second chain.
                sendCodeButton.setText(countdown + "");
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown's self-posting messages with the screen.
        handler.removeCallbacksAndMessages(null);
    }

    public static void start(Context ctx){
        ctx.startActivity(new Intent(ctx,PhoneActivity.class));
    }

}
