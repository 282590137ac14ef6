package com.ralvebex.tech.interfaces;

/**
 * Banner callbacks for one ad space. BannerAdManager calls onAdFailed with the "_banner" suffix
 * removed from the id.
 */
public interface AdViewBannerListener {
    /**
     * when successfully retrieve an ad
     * @param adspaceid
     */
    void onAdReady(String adspaceid);
    /**
     * when failed to retrieve an ad
     */
    void onAdFailed(String adspaceid);
    /**
     * when an ad is clicked on
     */
    void onAdClick(String adspaceid);
    /**
     * when an ad is closed
     */
    void onAdClose(String adspaceid);
    /**
     * when an ad is displayed
     */
    void onAdDisplay(String adspaceid);
}
