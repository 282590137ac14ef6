package com.ralvebex.tech.interfaces;

/**
 * Interstitial callbacks for one ad space. InterstitialAdManager calls onAdFailed with the
 * "_instl" suffix removed from the id.
 */
public interface AdViewInstlListener {

    /**
     * when successfully retrieve an ad
     * @param adspaceid
     */
    void onAdRecieved(String adspaceid);
    /**
     * when failed to retrieve an ad
     */
    void onAdFailed(String adspaceid);
    /**
     * when an ad's view is displayed
     */
    void onAdDisplay(String adspaceid);

    /**
     * when clicked the ad, will run this callback
     */
    public void onAdClick(String adspaceid);

    public void onAdDismiss(String adspaceid);

}
