/*
 * Callbacks reporting a spread ad's load result, display, click and close, plus user close,
 * prepare-close and custom result and notify codes.
 */
package com.ralvebex.tech.sub.loader.loaderInterface;

public interface AdViewSpreadListener {
    void onAdReceived();

    void onAdFailedReceived(String message);

    void onAdDisplayed();

    void onAdClicked();

    void onAdClosed();

    void onAdClosedByUser();

    void onAdSpreadPrepareClosed();

    void onAdNotifyCustomCallback(final int resultCode,int notifyCode);

}
