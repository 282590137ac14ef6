/*
 * Callbacks tracing a video ad from receipt or failure through ready, start, play errors, close
 * and finish.
 */
package com.ralvebex.tech.sub.loader.loaderInterface;

public interface AdViewVideoListener {
    void onReceivedVideo(String message);

    void onFailedReceivedVideo(String message);

    void onPlayedError(String message);

    void onVideoStartPlayed();

    void onVideoReady();

    void onVideoClosed();

    void onVideoFinished();

}
