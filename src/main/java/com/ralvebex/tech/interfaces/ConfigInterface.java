/*
 * Callbacks that report how the ad ration list was loaded: from the network, from the cache, or a
 * failure with a message.
 */
package com.ralvebex.tech.interfaces;

import com.ralvebex.tech.util.obj.AdRation;

import java.util.List;

public interface ConfigInterface {
    void onConfigLoadedFromInternet(List<AdRation> adRations);

    void onConfigLoadedFromCache(List<AdRation> adRations);

    void onConfigLoadedFialed(String message);

}
