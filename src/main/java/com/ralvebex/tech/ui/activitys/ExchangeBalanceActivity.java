/*
 * Exchanges a typed count of coins, showing the price and coin total passed in through start.
 * Submitting sends the count to the exchange endpoint. A successful answer carries the new coin
 * total, which replaces the shown count and clears the input. A failure only shows the server's
 * message.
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
import com.cclong.cc.common.utils.FormatUtils;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.CashCoinBean;
import com.ralvebex.tech.e.ApiPaths;
import com.ralvebex.tech.e.NetApi;

import java.util.Map;

/**
 * 兑换: red-packet coins become balance at the current price.
 */
public class ExchangeBalanceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared by start and onCreate; both sides must use the same names.
     */
    private static final String EXTRA_PRICE = "price";
    private static final String EXTRA_TOTAL_COUNT = "totalCount";

    private TextView countView;
    private EditText countInput;

    public static void start(Context context, String price, double totalCount) {
        Intent intent = new Intent(context, ExchangeBalanceActivity.class);
        intent.putExtra(EXTRA_PRICE, price);
        intent.putExtra(EXTRA_TOTAL_COUNT, totalCount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_balance);
        setTitleText(R.string.exchange_title);
        showBackButton();
        countView = (TextView) findViewById(R.id.exchange_count);
        countInput = (EditText) findViewById(R.id.exchange_input);
        ((TextView) findViewById(R.id.exchange_price)).setText(getIntent().getStringExtra(EXTRA_PRICE));
        // A missing total extra falls back to 0 before formatting.
        countView.setText(FormatUtils.formatCoin(getIntent().getDoubleExtra(EXTRA_TOTAL_COUNT, 0)));
        findViewById(R.id.exchange_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params = NetApi.newParams();
        // The trimmed input goes to the server as typed, and a refusal comes back as an error
        // message shown in onResponse.
        params.put("count", countInput.getText().toString().trim());
        requestWithLoading(1, NetApi.createRequest(ApiPaths.COIN_EXCHANGE, params, CashCoinBean.class));
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        if (!response.isSuccess()) {
            showToast(response.getErrorMessage());
            return;
        }
        // The new total comes from the response rather than from subtracting the input locally.
        countView.setText(FormatUtils.formatCoin(((CashCoinBean) response).getDatas().coin));
        countInput.setText("");
        showToast(getString(R.string.exchange_done));
    }
}
