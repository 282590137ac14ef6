/*
 * Polls the server for the user's coin data on a fixed timer and broadcasts each successful reply
 * on the default EventBus under action_hbb_change. start cancels any running timer before
 * scheduling a new one, so each poller has at most one active subscription, and stop cancels it.
 * All requests share one lazily created RequestHelper tagged with this class's simple name.
 */
package com.ralvebex.tech.manager.poll;

import android.content.Context;

import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.net.RequestHelper;
import com.cclong.cc.common.net.ResponseCallback;
import com.ralvebex.tech.beans.CoinPrice;
import com.ralvebex.tech.d.Event;
import com.ralvebex.tech.e.NetApi;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 金币信息轮询器
 */

public class CoinPricePoller {

    private static final int REQUEST_COIN = 1;

    private Context context;

    /**
     * Period in milliseconds between requests. currentInterval starts at this value and is the one
     * the timer uses.
     */
    private long interval = 7 * 1000;
    private long currentInterval;

    private RequestHelper request;

    private Disposable disposable;

    public CoinPricePoller(Context context) {
        this.context = context;
        this.currentInterval = interval;
    }

    /**
     * 暂停定时器
     */
    public void stop() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 定时器调度
     */
    private void schedule() {
        if (currentInterval > 0) {
            // The first request fires 2000 ms after scheduling and then every currentInterval ms.
            // With 7000 ms, requests go out at 2 s, 9 s, 16 s and so on. Ticks arrive on RxJava's
            // default computation scheduler, and a non-positive interval schedules nothing.
            disposable = Observable.interval(2000L, currentInterval, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            onTick(aLong);
                        }

                        public void onTick(Long aLong) throws Exception {
                            fetchCoinPrice();
                        }
                    });
        }
    }

    /**
     * 开始
     */
    public void start() {
        stop();
        schedule();
    }

    private void fetchCoinPrice() {
        Map<String, String> params = NetApi.newParams();
        params.put("param", "{}");
        getRequest().execute(REQUEST_COIN, NetApi.createRequest("qdiandian/coin/myCoin", params, CoinPrice.class));
    }

    private RequestHelper getRequest() {
        if (request == null) {
            request = new RequestHelper(context, callback, getTag());
        }
        return request;
    }

    private ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onResponse(int what, Response response) {
            switch (what) {
                case REQUEST_COIN:
                    // Failed replies post nothing. The event carries only the reply's data part.
                    if (response.isSuccess()) {
                        CoinPrice result = (CoinPrice) response;
                        EventBus.getDefault().post(new Event().setAction("action_hbb_change").setData(result.getDatas()));
                    }
                    break;
            }
        }
    };

    private String getTag() {
        return this.getClass().getSimpleName();
    }
}
