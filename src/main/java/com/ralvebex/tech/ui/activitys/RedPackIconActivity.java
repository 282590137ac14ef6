/*
 * Shows the user's red packet coin holdings as a count, a unit price and a total value, plus a
 * seven-day price line chart. onCreate registers for EventBus, builds the price poller and
 * requests the coin data. The first successful response fills the texts, draws the chart and
 * schedules polling. Later "action_hbb_change" events refresh the texts. Polling is tied to
 * visibility: onResume starts it only after the first load, and onStop stops it. The buttons open
 * the exchange, detail and FAQ screens, and the exchange screen needs the loaded price data.
 */
package com.ralvebex.tech.ui.activitys;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.utils.FormatUtils;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.CoinPrice;
import com.ralvebex.tech.beans.UserBean;
import com.ralvebex.tech.config.AppConstants;
import com.ralvebex.tech.d.Event;
import com.ralvebex.tech.manager.UserSession;
import com.ralvebex.tech.manager.poll.CoinPricePoller;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.ui.activitys.webview.WebviewActivity;
import com.ralvebex.tech.ui.views.widget.scrollnum.NumberRunningTextView;
import com.ralvebex.tech.utils.ClickUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RedPackIconActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The chart is drawn only for exactly this many points. The viewport's right edge of 6 is the
     * last index of seven.
     */
    private static final int DAYS_TO_SHOW = 7;

    public final static int REQUEST_COIN_PRICE = 1;
    private UserBean.UserData user;
    /**
     * Null until the first successful response or matching event. The exchange button and
     * updatePriceText both check it.
     */
    private CoinPrice.CoinPriceData coinPrice;
    private CoinPricePoller priceRefresher;

    @Bind(R.id.rmb_value)
    NumberRunningTextView rmbValue;
    @Bind(R.id.price)
    NumberRunningTextView txtPrice;
    @Bind(R.id.account)
    TextView txtAccount;
    @Bind(R.id.trend_chart)
    LineChartView trendChart;
    @Bind(R.id.top_title)
    TextView title;
    @Bind(R.id.button_left)
    ImageButton backBtn;


    /**
     * Stays true until a response carries data. While it is true, onResume does not start polling,
     * so polling never begins before the first load.
     */
    private boolean initialLoadPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.user = UserSession.getInstance(this).getUserData();
        setContentView(R.layout.activity_red_pack_icon);
        ButterKnife.bind(this);
        title.setText(R.string.red_pack_coin);
        backBtn.setImageResource(R.mipmap.back);
        // Paired with the unregister in onDestroy, so events can reach this instance only between
        // those two calls.
        EventBus.getDefault().register(this);
        initPriceRefresher();
        loadCoinData();
        // The chart stays hidden unless drawTrendChart receives exactly seven points and makes it
        // visible.
        trendChart.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadCoinData() {
        startRequest(REQUEST_COIN_PRICE, NetApi.createRequest("qdiandian/coin/myCoin", NetApi.newParams(), CoinPrice.class));
    }

    @Subscribe
    public void onCoinBalanceChanged(Event event) {
        // Only "action_hbb_change" events carrying CoinPriceData are handled. The count label
        // always updates, but the price texts are redrawn only when no price is stored yet or the
        // totalValue string differs.
        if (TextUtils.equals(event.getAction(), "action_hbb_change")) {
            Object obj = event.getData();
            if (obj != null && obj instanceof CoinPrice.CoinPriceData) {
                CoinPrice.CoinPriceData newCoinPrice = (CoinPrice.CoinPriceData) obj;
                if (newCoinPrice != null) {
                    txtAccount.setText(FormatUtils.formatCoin(newCoinPrice.totalCount));
                }
                if (coinPrice == null || !TextUtils.equals(coinPrice.totalValue, newCoinPrice.totalValue)) {
                    coinPrice = newCoinPrice;
                    updatePriceText();
                }
            }
        }
    }

    @Override
    public void onResponse(int flag, Response result) {
        super.onResponse(flag, result);
        hideLoading();
        switch (flag) {
            case REQUEST_COIN_PRICE:
                if (result.isSuccess()) {
                    // The cast relies on the request being created with CoinPrice.class in
                    // loadCoinData.
                    CoinPrice priceResult = (CoinPrice) result;
                    if (priceResult.getDatas() != null) {
                        coinPrice = priceResult.getDatas();
                        initialLoadPending = false;
                        if (coinPrice != null) {
                            txtAccount.setText(FormatUtils.formatCoin(coinPrice.totalCount));
                        }
                        updatePriceText();
                        // A list that is null or not exactly seven long leaves the chart hidden,
                        // while the texts are still filled.
                        drawTrendChart(coinPrice.priceList);
                        // Polling first starts 7000 ms after the first loaded data, if the screen
                        // is still visible then; otherwise onResume starts it. Posting on a view
                        // runs it on the UI thread.
                        txtAccount.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                    startPriceRefresh();
                                }
                            }
                        }, 7000L);
                    }
                } else {
                    showToast(result.getErrorMessage());
                }
                break;
        }
    }

    private void drawTrendChart(List<CoinPrice.CoinPriceDate> datas) {
        if (datas == null || datas.size() != DAYS_TO_SHOW) {
            return;
        }
        trendChart.setVisibility(View.VISIBLE);
        // init trend chart
        List<AxisValue> axisValues = new ArrayList<>();
        List<PointValue> values = new ArrayList<>();
        List<Float> priceList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            CoinPrice.CoinPriceDate data = datas.get(i);
            // Each point starts at y 0 with its price as the target, so startDataAnimation moves
            // the line up from zero to the real prices.
            PointValue value = new PointValue(i, 0);
            value.setLabel(String.valueOf(data.price))
                    .setTarget(i, data.price.floatValue());
            values.add(value);
            priceList.add(data.price);
            AxisValue axisValue = new AxisValue(i)
                    .setLabel(data.day);
            axisValues.add(axisValue);
        }
        // init the lines
        Line line = new Line(values);
        line.setHasLabels(false);
        line.setFilled(true);
        line.setCubic(false);
        line.setAreaTransparency(100);
        line.setStrokeWidth(2);
        line.setHasLabelsOnlyForSelected(true);
        line.setPointRadius(3);
        line.setColor(Color.parseColor("#EADEAD"));
        line.setAreaTransparency(76);
        List<Line> lines = new ArrayList<>();
        lines.add(line);

        LineChartData lineData = new LineChartData(lines);
        lineData.setBaseValue(Float.NEGATIVE_INFINITY);
        Axis axisX = new Axis(axisValues)
                .setHasLines(false)
                .setMaxLabelChars(DAYS_TO_SHOW);
        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(null);
        trendChart.setLineChartData(lineData);
        // Preselects the last point, index 6, so with labels shown only for the selected value,
        // that point's price label is visible at first.
        trendChart.getChartRenderer().selectValue(new SelectedValue(0, datas.size() - 1, SelectedValue.SelectedValueType.LINE));
        trendChart.setValueSelectionEnabled(true);
        trendChart.startDataAnimation(1000L);
        trendChart.setZoomEnabled(false);
        // Turned off so the library does not replace the viewport that setChartViewport sets next.
        trendChart.setViewportCalculationEnabled(false);
        // Safe because the size check guarantees seven prices.
        float floorValue = Collections.min(priceList);
        float ceilingValue = Collections.max(priceList);
        setChartViewport(floorValue, ceilingValue);
    }

    /**
     * Copies the maximum viewport, then pads 1% below the lowest price and above the highest. For
     * example, prices from 2.00 to 2.50 give a bottom of 1.98 and a top of 2.525. Setting both the
     * maximum and current viewport to the same value with zoom off keeps the view fixed.
     */
    private void setChartViewport(float floor, float ceiling) {
        Viewport v = new Viewport(trendChart.getMaximumViewport());
        v.bottom = floor * .99f;
        v.top = ceiling * 1.01f;
        v.left = 0;
        v.right = 6;
        trendChart.setMaximumViewport(v);
        trendChart.setCurrentViewport(v);
    }

    private void updatePriceText() {
        if (coinPrice != null) {
            // Empty or null strings show as zero. setScale(8, ROUND_DOWN) truncates, so
            // "1.234567899" becomes "1.23456789". toPlainString avoids exponent notation. A
            // non-numeric string makes the BigDecimal constructor throw NumberFormatException.
            String priceValue = TextUtils.isEmpty(coinPrice.price) ? "0.00000000" : coinPrice.price;
            txtPrice.setContent(new BigDecimal(priceValue).setScale(8, BigDecimal.ROUND_DOWN).toPlainString());
            String rmbCountValue = TextUtils.isEmpty(coinPrice.totalValue) ? "0.00000000" : coinPrice.totalValue;
            rmbValue.setContent(new BigDecimal(rmbCountValue).setScale(8, BigDecimal.ROUND_DOWN).toPlainString());
        }
    }

    public void initPriceRefresher() {
        priceRefresher = new CoinPricePoller(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts polling when the screen returns after onStop, but only once the first data has
        // loaded.
        if (!initialLoadPending) {
            startPriceRefresh();
            initialLoadPending = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops polling whenever the screen is hidden. The delayed start in onResponse also checks
        // for the STARTED state, so it does not restart polling while the screen is stopped.
        stopPriceRefresh();
    }

    public void stopPriceRefresh() {
        if (priceRefresher != null) {
            priceRefresher.stop();
        }
    }

    public void startPriceRefresh() {
        if (priceRefresher != null) {
            priceRefresher.start();
        }
    }


    @OnClick({R.id.button_left, R.id.ask_about_red_pack_coin, R.id.with_cash, R.id.red_pack_coin_detail})
    @Override
    public void onClick(View view) {
        ClickUtils.preventRepeatClick(view, 2000L);
        switch (view.getId()) {
            case R.id.button_left:
                finish();
                break;
            case R.id.with_cash:
                // The exchange screen needs the loaded price and count, so without data the user
                // is asked to refresh instead.
                if(coinPrice!= null){
                    ExchangeBalanceActivity.start(RedPackIconActivity.this,coinPrice.price,coinPrice.totalCount);
                }else{
                    showMessage("请更新数据");
                }
                break;
            case R.id.red_pack_coin_detail:
                CoinBalanceActivity.start(RedPackIconActivity.this);
                break;
            case R.id.ask_about_red_pack_coin:
                WebviewActivity.start(RedPackIconActivity.this, AppConstants.FaqUrls.RED_PACK_COIN_FAQ_URL, "常见问题");
                break;
        }
    }
    public static void start(Context ctx){
        ctx.startActivity(new Intent(ctx, RedPackIconActivity.class));
    }

}
