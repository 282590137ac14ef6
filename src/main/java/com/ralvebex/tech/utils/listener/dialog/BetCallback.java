/*
 * A one-method listener, so a lambda or an anonymous class can serve as the dialog's confirm
 * handler.
 */
package com.ralvebex.tech.utils.listener.dialog;

/**
 * The bet dialog's confirm: the amount of red-packet coins entered, as text.
 */
public interface BetCallback {

    void onBetConfirm(String userRed);
}
