package com.ralvebex.tech.interfaces;

/**
 * Video callbacks. VideoAdManager calls onAdFailed with the id without "_video". If no adapter is
 * stored, playVideo only logs.
 */
public interface AdViewVideoListener {
    /**
     * when successfully retrieve an ad
     * @param adspaceid
     */
    void onAdRecieved(String adspaceid);
    /**
     * when failed to retrieve an ad
     * @param adspaceid
     */
    void onAdFailed(String adspaceid);

    /**
     * when video is ready
     * @param adspaceid
     */
    void onAdReady(String adspaceid);

    /**
     * when play start
     * @param adspaceid
     */
    void onAdPlayStart(String adspaceid);

    /**
     * when play end , condition success or fail
     * @param adspaceid
     */
    void onAdPlayEnd(String adspaceid,Boolean success);

    /**
     * while user close the ad
     * @param adspaceid
     */
    void onAdClose(String adspaceid);


}
