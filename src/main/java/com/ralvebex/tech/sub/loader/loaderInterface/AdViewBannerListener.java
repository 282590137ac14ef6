/*
 * Callbacks reporting a banner ad's load result, display, click and close.
 */
package com.ralvebex.tech.sub.loader.loaderInterface;

public interface AdViewBannerListener {
    void onAdReceived();

    void onAdFailedReceived(String message);

    void onAdDisplayed();

    void onAdClicked();

    void onAdClosed();
}
