/*
 * Runs once at process start: it creates the MyApplicationLike holder, initializes
 * AppConfigManager and then starts ServerTimeService, in that order.
 */
package com.ralvebex.tech;

import android.app.Application;
import android.content.Intent;

import com.ralvebex.tech.manager.AppConfigManager;
import com.ralvebex.tech.service.ServerTimeService;

/**
 * The Application the manifest names: it creates {@link MyApplicationLike}, sets the app up and
 * asks the server for its time.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the other two calls, so MyApplicationLike.getInstance is already non-null by
        // the time they execute.
        new MyApplicationLike(this);
        AppConfigManager.getInstance(this).init();
        startService(new Intent(this, ServerTimeService.class));
    }
}
