/*
 * Fetches the server time once per start, stores the difference between the device clock and that
 * time, then stops itself. onCreate puts the service in the foreground and sets up the response
 * listener. onStartCommand lazily builds the RequestHelper with that listener and issues the
 * user/serverTime request. The listener saves the offset on success and calls stopSelf either way.
 */
package com.ralvebex.tech.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.cclong.cc.common.bean.OkResponse;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.net.OnResponseListener;
import com.cclong.cc.common.net.RequestHelper;
import com.cclong.cc.common.util.LogUtil;
import com.cclong.cc.common.util.TimeUtil;
import com.ralvebex.tech.R;
import com.ralvebex.tech.e.NetApi;

/**
 * 获取服务器时间
 */
public class ServerTimeService extends Service {

    private static final int SERVER_TIME_REQUEST_TYPE = 1;
    /**
     * startForeground does not accept 0 as a notification id, so a nonzero id is used.
     */
    private static final int NOTIFICATION_ID = 0xBB;
    private static final String CHANNEL_ID = "server_time";

    private RequestHelper timeRequester;
    private OnResponseListener responseListener;

    /**
     * Built lazily on the first start, after onCreate has assigned responseListener, so the helper
     * is constructed with a non-null listener.
     */
    private RequestHelper getTimeRequester() {
        if (timeRequester == null) {
            timeRequester = new RequestHelper(this, responseListener, null);
        }
        return timeRequester;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Keeps the service in the foreground until stopSelf runs. From Android 8 the notification
        // needs a channel, and on every version an icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
        }
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher).build());

        responseListener = new OnResponseListener() {

            @Override
            public void onResponse(int requestCode, Response response) {
                // On success the saved offset is local time minus server time; for example, a
                // local 1,000,500 ms against a server 1,000,000 ms stores 500, while a failed
                // response stores nothing.
                if (response.isSuccess()) {
                    LogUtil.d("dev", "ServerTimeService=="
                            + response.getTimestamp());
                    // store the offset between local and server clock
                    TimeUtil.saveTimeOffset(getApplicationContext(),
                            System.currentTimeMillis() - response.getTimestamp());
                }
                // Runs for success and failure alike, so a single response ends the service.
                stopSelf();
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getTimeRequester().execute(SERVER_TIME_REQUEST_TYPE,
                NetApi.createRequest("user/serverTime", NetApi.newParams(),
                OkResponse.class));

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("dev", "ServerTimeService==onDestroy");
    }
}
