/*
 * Its load is empty, so calling it leaves the registry as it was, and the class adds no overrides.
 */
package com.ralvebex.tech.video.adapters;

import com.ralvebex.tech.AdViewAdRegistry;
import com.ralvebex.tech.adapter.AdNetworkAdapter;

/** A third-party network whose SDK is not in the app: load registers nothing, so the registry skips it. */
public class TapjoyVideoAdapter extends AdNetworkAdapter {
    public static void load(AdViewAdRegistry registry) {
    }
}
