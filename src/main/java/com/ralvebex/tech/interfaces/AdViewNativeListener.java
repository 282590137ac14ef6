package com.ralvebex.tech.interfaces;

import com.ralvebex.tech.natives.NativeAdInfo;

import java.util.ArrayList;

/**
 * Native ad callbacks. NativeAdManager.loadAd asks for one ad and loadAdCount asks for adnum.
 * onAdFailed gets the id without "_native".
 */
public interface AdViewNativeListener {
    /**
     * when successfully retrieve an ad, will run this callback. The return object is a native ad, should get it , and set it in your layout;
     * The second parameter members number depends on the loadAd function's parameter;
     * @param arrayAdInfo
     */
    void onAdRecieved(String adspaceid,ArrayList<NativeAdInfo> arrayAdInfo);
    /**
     * when failed to retrieve an ad
     */
    void onAdFailed(String adspaceid);
    /**
     * when an broadcast ad list changed, will run this callback
     */
    void onAdStatusChanged(String adspaceid,int avaliadCount);
}
