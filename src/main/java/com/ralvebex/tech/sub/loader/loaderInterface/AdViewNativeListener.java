/*
 * Callbacks for native ads: download percent, received ad info maps, or a failure message.
 */
package com.ralvebex.tech.sub.loader.loaderInterface;

import java.util.HashMap;
import java.util.List;

public interface AdViewNativeListener {

    public void onDownloadStatusChange(int percent);

    void onNativeAdReceived(List<HashMap> nativeAdInfo);

    void onNativeAdReceiveFailed(String message);
}
