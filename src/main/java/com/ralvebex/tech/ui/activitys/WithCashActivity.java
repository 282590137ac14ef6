/*
 * Shows the user's cash balance and sends a withdrawal request. onCreate fills the name and
 * account fields from UserSession and asks ACCOUNT_MY_ACCOUNT for the balance. A tap on submit
 * posts the three trimmed fields to ACCOUNT_WITHDRAW. Both replies come back to onResponse, which
 * reads the same CashCoinBean shape for either request. The balance line is therefore refreshed
 * after the load and after every successful withdrawal, and only the withdrawal clears the amount
 * and shows the done toast.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.CashCoinBean;
import com.ralvebex.tech.e.ApiPaths;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.enums.CoinEnum;
import com.ralvebex.tech.manager.UserSession;

import java.util.Locale;
import java.util.Map;

/**
 * 提现: the balance goes to the user's Alipay account.
 */
public class WithCashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These request codes let onResponse tell the balance load from the withdrawal, so they only
     * need to differ from each other.
     */
    private static final int REQUEST_ACCOUNT = 1;
    private static final int REQUEST_WITHDRAW = 2;

    private TextView balanceView;
    private EditText realNameInput;
    private EditText alipayInput;
    private EditText amountInput;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WithCashActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_cash);
        setTitleText(R.string.with_cash_title);
        showBackButton();
        balanceView = (TextView) findViewById(R.id.with_cash_balance);
        realNameInput = (EditText) findViewById(R.id.with_cash_real_name);
        alipayInput = (EditText) findViewById(R.id.with_cash_alipay);
        amountInput = (EditText) findViewById(R.id.with_cash_amount);
        realNameInput.setText(UserSession.getInstance(this).getRealName());
        alipayInput.setText(UserSession.getInstance(this).getAlipayNo());
        // The activity listens only to the submit button, so onClick never checks which view was
        // tapped.
        findViewById(R.id.with_cash_submit).setOnClickListener(this);
        request(REQUEST_ACCOUNT, NetApi.createRequest(ApiPaths.ACCOUNT_MY_ACCOUNT, NetApi.newParams(), CashCoinBean.class));
    }

    @Override
    public void onClick(View v) {
        // Fields are sent as typed apart from trimming. An empty amount or name goes out as an
        // empty string, and any refusal comes back as a failed response.
        Map<String, String> params = NetApi.newParams();
        params.put("realName", realNameInput.getText().toString().trim());
        params.put("alipayNo", alipayInput.getText().toString().trim());
        params.put("amount", amountInput.getText().toString().trim());
        requestWithLoading(REQUEST_WITHDRAW, NetApi.createRequest(ApiPaths.ACCOUNT_WITHDRAW, params, CashCoinBean.class));
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        // A failure of either request only shows the server's message. The fields and the balance
        // stay as they were.
        if (!response.isSuccess()) {
            showToast(response.getErrorMessage());
            return;
        }
        CashCoinBean.CashCoin account = ((CashCoinBean) response).getDatas();
        // Locale.US keeps a dot as the decimal separator. For example, a cash of 12.5 shows as the
        // RMB name followed by 12.50.
        balanceView.setText(String.format(Locale.US, "%s %.2f", CoinEnum.RMB.getName(), account.cash));
        if (requestCode == REQUEST_WITHDRAW) {
            amountInput.setText("");
            showToast(getString(R.string.with_cash_done));
        }
    }
}
