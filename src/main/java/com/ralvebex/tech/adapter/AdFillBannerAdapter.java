/*
 * Follows the same load flow as the bid adapter, registered under "997_banner". Here handle()
 * builds an AdViewBannerManager that also receives this type id, and takes its context from the
 * hosting ad view instead of the stored context. Listener callbacks forward through the base class
 * to the InnerCallback. A successful load increments the shared counter Tools.adfill_count_banner
 * and places the loaded layout in the ad view for the suffix key.
 */
package com.ralvebex.tech.adapter;

import android.content.Context;

import com.ralvebex.tech.AdViewAdRegistry;
import com.ralvebex.tech.InitConfiguration;
import com.ralvebex.tech.manager.AdViewManager;
import com.ralvebex.tech.sub.loader.AdViewBannerManager;
import com.ralvebex.tech.sub.loader.loaderInterface.AdViewBannerListener;
import com.ralvebex.tech.util.Tools;
import com.ralvebex.tech.util.obj.Ration;

public class AdFillBannerAdapter extends AdNetworkAdapter implements AdViewBannerListener {
	private String adSuffixKey;
	private Context context;
	private AdViewBannerManager bannerManager = null;

	private static int getBannerTypeId(){
		return 997;
	}

	public static void registerAdapter(AdViewAdRegistry registry) {
		try {
			Class adBanner = Class.forName("com.ralvebex.tech.sub.loader.AdViewBannerManager");
			if (adBanner != null) {
				registry.registerClass(getBannerTypeId() + "_banner",
						AdFillBannerAdapter.class);
			}
		} catch (ClassNotFoundException e) {

		}

	}

	@Override
	public void handle() {
		Tools.logInfo("Into AdFill");
		AdViewManager adViewManager = adViewManagerReference.get();
		if (adViewManager != null) {
			// Here the fallback for unlisted sizes is BANNER_AUTO_FILL.
			int mode = AdViewBannerManager.BANNER_AUTO_FILL;
			switch (AdViewManager.getInitConfiguration().adSize) {
			case BANNER_SMART:
				mode = AdViewBannerManager.BANNER_SMART;
				break;
			case BANNER_480X75:
				mode = AdViewBannerManager.BANNER_480X75;
				break;
			case BANNER_728X90:
				mode = AdViewBannerManager.BANNER_728X90;
				break;
			case BANNER_AUTO_FILL:
				mode = AdViewBannerManager.BANNER_AUTO_FILL;
				break;
			}

			// getAdView must return a view for adSuffixKey, which initAdapter set before handle()
			// runs; a null there throws out of handle(), which has no catch.
			bannerManager = new AdViewBannerManager(adViewManager.getAdView(adViewManager, adSuffixKey).getContext(),
					ration.parentKey, getBannerTypeId(), mode, true);
			int flag = 1;
			if (AdViewManager.getInitConfiguration().html5Switcher == InitConfiguration.Html5Switcher.NONSUPPORT) {
				flag = 0;
			}
			bannerManager.setHtmlSupport(flag);
			bannerManager.setShowCloseBtn(false);
			bannerManager.setOnAdViewListener(this);
		}
	}

	@Override
	public void initAdapter(Context context, AdViewManager adViewManager,
			Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		adSuffixKey = ration.suffixKey;
		this.context = context;
	}

	@Override
	public void onAdReceived() {
		try {
			Tools.logInfo("AdFill success");
			AdViewManager adViewManager = adViewManagerReference.get();
			if (adViewManager != null) {
				// Counted and reported only while the manager is still reachable, unlike the bid
				// adapter, which reports first.
				Tools.adfill_count_banner ++;
				super.onAdRecieved(context, adSuffixKey, ration);
				// Any exception from the lookup or the add is caught and printed, so the ad is
				// then not shown.
				adViewManager.addAdView(adViewManager.getAdView(adViewManager, adSuffixKey), bannerManager.getAdViewLayout(), adSuffixKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdFailedReceived(String message) {
		try {
			Tools.logInfo("AdFill failure, msg=" + message);

			// The listener is re-registered before the failure is reported; a null bannerManager
			// throws here and skips the report.
			bannerManager.setOnAdViewListener(AdFillBannerAdapter.this);
			super.onAdFailed(context, adSuffixKey, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdClicked() {
		try {
			super.onAdClick(context, adSuffixKey, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdDisplayed() {
		try {
			super.onAdDisplyed(context, adSuffixKey, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdClosed(){

	}

	@Override
	public void clean() {
        super.clean();
	}
}
