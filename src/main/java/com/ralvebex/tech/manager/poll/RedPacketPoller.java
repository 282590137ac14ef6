/*
 * Polls the server for red-packet data near the device's current location and republishes it on
 * the default EventBus. Each successful reply is reduced to the red packets not present in the
 * previous reply. Those are posted as action_hbq_change along with the reply's other lists, and
 * its rain data is posted as action_red_rain_update. The full received list becomes the baseline
 * for the next comparison. The server can change the polling period; a changed period restarts the
 * timer, and a non-positive one falls back to the 30-second default.
 */
package com.ralvebex.tech.manager.poll;

import android.content.Context;

import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.log.Logger;
import com.cclong.cc.common.net.RequestHelper;
import com.cclong.cc.common.net.ResponseCallback;
import com.ralvebex.tech.beans.RedPacketBean;
import com.ralvebex.tech.beans.RedPacketData;
import com.ralvebex.tech.beans.RedPacketRainData;
import com.ralvebex.tech.d.Event;
import com.ralvebex.tech.manager.location.LocationManager;
import com.ralvebex.tech.manager.location.MapLocation;
import com.ralvebex.tech.e.NetApi;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮询刷新红包数据，间隔由服务端下发
 */

public class RedPacketPoller {

    private static final int REQUEST_RED_PACKET = 1;

    private Context context;

    /**
     * Fallback period in milliseconds. It is used at construction and whenever the server sends a
     * non-positive polling time.
     */
    private long defaultInterval = 30 * 1000;
    private long currentInterval;

    private RequestHelper request;

    private Disposable disposable;

    public RedPacketPoller(Context context) {
        this.context = context;
        this.currentInterval = defaultInterval;
    }

    /**
     * Packets from the most recent successful reply, or null until the first reply arrives.
     */
    private List<RedPacketData> redPackets;

    public List<RedPacketData> getRedPackets() {
        return redPackets;
    }

    /**
     * With no previous list (null or empty), or no list received, the input is returned unchanged.
     * Otherwise only items missing from the previous list are kept, compared by equals.
     */
    private List<RedPacketData> filterNew(List<RedPacketData> received) {
        // For example, with a previous list [A, B] and a received list [B, C], only [C] is
        // returned. On the first reply the previous list is null, so every received packet counts
        // as new.
        if (received != null && redPackets != null && !redPackets.isEmpty()) {
            List<RedPacketData> newRedPackets = new ArrayList<>();
            for (RedPacketData data : received) {
                if (!redPackets.contains(data)) {
                    newRedPackets.add(data);
                }
            }
            return newRedPackets;
        }
        return received;
    }

    /**
     * 从缓存列表中移除
     */
    public void removeRedPacket(RedPacketData redPacket) {
        // Later replies are compared against this list. So a removed packet that the server still
        // returns is reported as new again on the next reply.
        if (redPackets != null && redPackets.contains(redPacket)) {
            redPackets.remove(redPacket);
        }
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
            // The first request fires immediately and then every currentInterval ms. Ticks arrive
            // on RxJava's default computation scheduler.
            disposable = Observable.interval(0L, currentInterval, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            onTick(aLong);
                        }

                        public void onTick(Long aLong) throws Exception {
                            fetchRedPackets();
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

    private void fetchRedPackets() {
        MapLocation location = LocationManager.getInstance(context).getLocation();
        // Without a known location no request is sent on this tick. The timer keeps running, so
        // the next tick tries again.
        if (location == null) {
            return;
        }
        Map<String, String> params = NetApi.newParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("street", location.getStreet());
            jsonObject.put("district", location.getDistrict());
            jsonObject.put("city", location.getCity());
            jsonObject.put("province", location.getProvince());
            jsonObject.put("country", location.getCountry());
            jsonObject.put("longitude", String.valueOf(location.getLongitude()));
            jsonObject.put("latitude", String.valueOf(location.getLatitude()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        getRequest().execute(REQUEST_RED_PACKET, NetApi.createRequest("qdiandian/red/packet/list", params, RedPacketBean.class));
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
                case REQUEST_RED_PACKET:
                    if (response != null && response.isSuccess()) {
                        RedPacketBean result = (RedPacketBean) response;
                        RedPacketBean.RedPacketInfo info = result.getDatas();
                        if (info != null) {

                            List<RedPacketData> receivedRedPackets = info.getRedPakcetList();
                            // filterNew must run before redPackets is replaced, because it
                            // compares against the previous reply's list.
                            List<RedPacketData> newRedPackets = filterNew(receivedRedPackets);
                            if (newRedPackets != null) {
                                Logger.log("dev", "newRedPacketDatas==" + newRedPackets.size());
                            }
                            redPackets = receivedRedPackets;

                            // A fresh info object is posted so that listeners see only the new
                            // packets. The outer list, password valid time, notices and radius are
                            // passed through unchanged.
                            RedPacketBean.RedPacketInfo data = new RedPacketBean.RedPacketInfo();
                            data.setRedPakcetList(newRedPackets);
                            data.setOuterRedPacketList(info.getOuterRedPacketList());
                            data.setPasswordValidTime(info.getPasswordValidTime());
                            data.setNoticeList(info.getNoticeList());
                            data.setRadius(info.getRadius());

                            EventBus.getDefault().post(new Event().setAction("action_hbq_change").setData(data));
                            RedPacketRainData rain = info.getRain();
                            // Both branches post the same action, so listeners also receive a null
                            // rain. When rain exists, it is first stamped with the reply's
                            // timestamp as server time.
                            if (info.getRain() != null) {
                                rain.setServerTime(result.getTimestamp());
                                EventBus.getDefault().post(new Event().setAction("action_red_rain_update").setData(rain));
                            } else {
                                EventBus.getDefault().post(new Event().setAction("action_red_rain_update").setData(rain));
                            }

                            // The effective period is the server's polling time if positive,
                            // otherwise the default. For example, at 30000 ms a reply with 10000
                            // sets the period to 10000 and restarts the timer, which fires a
                            // request immediately. A later reply with 0 compares 30000 against
                            // 10000, so the period returns to 30000 and the timer restarts again.
                            if ((info.getPollingTime() > 0 ? info.getPollingTime() : defaultInterval) != currentInterval) {
                                currentInterval = info.getPollingTime();
                                if (currentInterval <= 0) {
                                    currentInterval = defaultInterval;
                                }
                                start();
                            }
                        }
                    }
                    break;
            }
        }
    };

    private String getTag() {
        return this.getClass().getSimpleName();
    }
}
