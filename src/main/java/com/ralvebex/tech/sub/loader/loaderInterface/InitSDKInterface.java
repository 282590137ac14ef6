/*
 * Callbacks for SDK initialization: success, failure with a message, and integer status updates.
 */
package com.ralvebex.tech.sub.loader.loaderInterface;

public interface InitSDKInterface {
    void initSuccessed();
    void initFailed(String message);
    void updateStatus(int status);
}
