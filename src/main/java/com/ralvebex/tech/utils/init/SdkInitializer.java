/*
 * init only calls LocationManager.getInstance and drops the result, so its effect is whatever
 * creating that instance does.
 */
package com.ralvebex.tech.utils.init;

import android.content.Context;

import com.ralvebex.tech.manager.location.LocationManager;

/**
 * Sets up what the app's libraries need before the first screen: the location client.
 */
public class SdkInitializer {

    public static void init(Context context) {
        LocationManager.getInstance(context);
    }
}
