package com.ralvebex.tech;

import android.app.Application;

/**
 * The Application the manifest names: it creates {@link MyApplicationLike}.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new MyApplicationLike(this);
    }
}
