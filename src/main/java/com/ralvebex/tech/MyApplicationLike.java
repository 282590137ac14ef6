/*
 * A static holder: the constructor registers itself as the instance. getInstance therefore returns
 * null until MyApplication.onCreate has built one.
 */
package com.ralvebex.tech;

import android.app.Application;

/**
 * Holds the running Application for code that has no Context of its own (NetApi, fragments that
 * are detached). Created by {@link MyApplication}.
 */
public class MyApplicationLike {

    private static MyApplicationLike instance;

    private final Application application;

    /**
     * Publishing this in the static field means any later construction replaces the earlier
     * holder.
     */
    public MyApplicationLike(Application application) {
        this.application = application;
        instance = this;
    }

    public static MyApplicationLike getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }
}
