package com.ralvebex.tech.interfaces;

import android.view.ViewGroup;

/**
 * Spread ad callbacks. When SpreadAdManager has no ration or no network, it calls onAdFailed at
 * once with the "_spread" suffix removed from the id.
 */
public interface AdViewSpreadListener {

    /**
     * when successfully retrieve an ad
     *
     * @param adspaceid
     */
    void onAdRecieved(String adspaceid);

    /**
     * when failed to retrieve an ad
     */
    void onAdFailed(String adspaceid);

    /**
     * when clicked the ad, will run this callback
     */
    void onAdClick(String adspaceid);

    /**
     * when clicked the spread Ad's close button, will run this callback
     */
    void onAdClose(String adspaceid);


    /* passes the spread ad's view and its size */
    void onAdSpreadNotifyCallback(String adspaceid,ViewGroup spreadAdView,int spreadWidth,int spreadHeight);

    /**
     * when a text spreadBanner ad or Spread Ad is shown ,will run this callback
     */
    void onAdDisplay(String adspaceid);
}
