/*
 * Joins one ad event's fields into a query string, logs it and hands it to AdConfigService.report.
 * A single shared instance keeps the application Context, which supplies the package name.
 * getInstance must be called with a non-null Context before clientReport is used.
 */
package com.ralvebex.tech;

import android.content.Context;

import com.ralvebex.tech.sub.loader.AdConfigService;
import com.ralvebex.tech.util.Tools;
import com.ralvebex.tech.util.obj.Ration;

/**
 * Sends the ad service a report of an ad event (request, impression, click, ...) for the ration
 * that served it: the event, the ad kind, the ad space, the network type and the app.
 */
public class ConfigReportManager {
    /**
     * Created on the first getInstance call; Context arguments passed on later calls are ignored.
     */
    private static ConfigReportManager instance;
    private final Context context;

    private ConfigReportManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConfigReportManager getInstance(Context context) {
        if (instance == null) instance = new ConfigReportManager(context);
        return instance;
    }

    /**
     * A null ration drops the event and sends nothing. Example: suffix "banner", event "click",
     * suffixKey "k1", type 3 give event=click&ad=banner&space=k1&type=3, then &app= and the
     * package name.
     */
    public void clientReport(String suffix, String event, Ration ration) {
        if (ration == null) return;
        String report = "event=" + event + "&ad=" + suffix + "&space=" + ration.suffixKey
                + "&type=" + ration.type + "&app=" + context.getPackageName();
        Tools.logDebug("report " + report);
        AdConfigService.report(report);
    }
}
