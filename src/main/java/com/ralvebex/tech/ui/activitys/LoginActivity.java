/*
 * Runs a login screen whose main button starts an outside authorization, then trades the returned
 * code with the server. A click on login shows a tagged loading dialog and sends an auth request
 * through WechatManager. The result comes back as an EventBus event, and its code is posted to
 * user/login. A successful reply with user data stores the user in UserSession, closes the dialog
 * and opens MainActivity in place of this screen; a failed reply closes the dialog and shows the
 * error.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.utils.WindowUtils;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.UserBean;
import com.ralvebex.tech.d.Event;
import com.ralvebex.tech.manager.UserSession;
import com.ralvebex.tech.manager.share.WechatManager;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.ui.fragments.home.LoadingDialogFragment;
import com.ralvebex.tech.utils.ClickUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag used both to show the dialog and to find it again in onCreate.
     */
    public static final String LOADING_DIALOG_TAG = "USER_LOADING_DIALOG";
    /**
     * Request code that onResponse matches to pick out the login reply.
     */
    private final static int REQUEST_LOGIN = 0x01;

    @Bind(R.id.login)
    TextView mLogin;
    @Bind(R.id.lookProtocol)
    TextView mLookProtocol;
    @Bind(R.id.login_phone)
    TextView mLoginPhone;
    private LoadingDialogFragment loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setup(this);
        setContentView(R.layout.activity_flash);
        // Closes any activity this one started for result with request code 200.
        finishActivity(200);
        ButterKnife.bind(this);
        // A screen made anew while the user is in the auth app gets back the dialog that was showing.
        loadingDialog = (LoadingDialogFragment) getFragmentManager().findFragmentByTag(LOADING_DIALOG_TAG);
        initEvent();
    }

    private void initEvent() {
        // Sets only the underline flag, replacing any other paint flags the view had.
        mLoginPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mLoginPhone.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mLookProtocol.setOnClickListener(this);
        // Paired with unregister in onDestroy; onAuthEvent receives nothing before this point.
        EventBus.getDefault().register(this);
        WechatManager.getInstance().init(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onAuthEvent(Event event) {
        // Only events with action "action_auth_wechat" are handled. A null payload is dropped, and
        // any other payload must be the String auth code.
        if (TextUtils.equals(event.getAction(), "action_auth_wechat")) {
            if (event.getData() == null) {
                return;
            }
            String code = (String) event.getData();
            Map<String, String> params = NetApi.newParams();
            params.put("code", code);
            sendRequest(REQUEST_LOGIN, NetApi.createRequest("user/login", params, UserBean.class));
        }
    }

    @Override
    protected void onRequestError(int requestCode, Response response) {

    }

    private void showLoginDialog() {
        loadingDialog = new LoadingDialogFragment();
        loadingDialog.show(getFragmentManager(), LOADING_DIALOG_TAG);
        Bundle bundle = new Bundle();
        bundle.putString("loadingTxt", "正在登陆中");
        loadingDialog.applyArguments(loadingDialog, bundle);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click before the switch, with a value of 2000 ms.
        ClickUtils.preventRepeatClick(v, 2000L);
        switch (v.getId()) {
            case R.id.login_phone:
                Toast.makeText(LoginActivity.this, "手机登陆维护中", Toast.LENGTH_SHORT).show();
                break;
            case R.id.login:
                // The dialog is shown before the request is sent, so it is already on screen when
                // the auth result returns.
                showLoginDialog();
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                WechatManager.getInstance().getApi().sendReq(req);

                break;
            case R.id.lookProtocol:
                ProtocolActvity.start(LoginActivity.this);
                break;
        }
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        dismissLoading();
        switch (requestCode) {
            case REQUEST_LOGIN:
                if (response.isSuccess()) {
                    // The cast matches the UserBean class passed to createRequest; a success
                    // without user data skips onLoginSuccess.
                    UserBean user = (UserBean) response;
                    if (user.getDatas() != null) {
                        onLoginSuccess(user.getDatas());
                    }
                } else {
                    // A refused or failed login closes the login dialog, so the user can try again.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    showToast(response.getErrorMessage());
                }
                break;
        }
    }

    private void onLoginSuccess(UserBean.UserData user) {
        // Order: store the session, close the dialog, start MainActivity with the fade animations,
        // then finish, so that pressing back does not return here.
        UserSession.getInstance(getApplicationContext()).setUserData(user);
        // Assumes showLoginDialog ran first, or that onCreate found its dialog again.
        this.loadingDialog.dismiss();
        //跳转到主页面
        MainActivity.start(this);
        overridePendingTransition(R.anim.anim_luncher_alpha_enter, R.anim.anim_luncher_alpha_exit);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
