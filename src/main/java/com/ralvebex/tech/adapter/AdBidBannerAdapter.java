/*
 * Builds a bid banner for one ration. registerAdapter maps the key "998_banner" to this class when
 * the banner loader class can be loaded. The base factory then calls initAdapter, which keeps the
 * context and suffix key, and handle() creates an AdViewBannerManager configured from the global
 * init configuration. The loader calls back through AdViewBannerListener, and each callback
 * forwards to the base class, which relays to the InnerCallback with the same context, suffix key
 * and ration. On success the loaded layout is added to the manager's ad view for that suffix key.
 */
package com.ralvebex.tech.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ralvebex.tech.AdViewAdRegistry;
import com.ralvebex.tech.InitConfiguration;
import com.ralvebex.tech.manager.AdViewManager;
import com.ralvebex.tech.sub.loader.AdViewBannerManager;
import com.ralvebex.tech.sub.loader.loaderInterface.AdViewBannerListener;
import com.ralvebex.tech.util.Tools;
import com.ralvebex.tech.util.obj.Ration;

public class AdBidBannerAdapter extends AdNetworkAdapter implements
		AdViewBannerListener {
	/**
	 * Copied from ration.suffixKey in initAdapter; used as the key for every report and for
	 * looking up the hosting ad view.
	 */
	private String adSuffixKey;
	private Context context;
	private AdViewBannerManager bannerManager = null;

	public AdBidBannerAdapter() {
		super();
	}

	public AdBidBannerAdapter(AdViewManager adViewManager,
			Ration ration) {
		super(adViewManager, ration);
	}

	private static int getBannerTypeId() {
		return 998;
	}
	

	public static void registerAdapter(AdViewAdRegistry registry) {
		try {
			Class adBanner = Class
					.forName("com.ralvebex.tech.sub.loader.AdViewBannerManager");
			if (adBanner != null) {
				registry.registerClass(getBannerTypeId() + "_banner",
						AdBidBannerAdapter.class);
			}
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	public void handle() {
		Tools.logInfo("Into AdBid");
		AdViewManager adViewManager = adViewManagerReference
				.get();
		if (adViewManager != null) {
			// Sizes not listed in the switch keep BANNER_SMART.
			int mode = AdViewBannerManager.BANNER_SMART;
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

			bannerManager = new AdViewBannerManager(context, ration.parentKey,
					mode, true);
			// 1 enables HTML content; only Html5Switcher.NONSUPPORT turns it to 0.
			int flag = 1;
			if (AdViewManager.getInitConfiguration().html5Switcher == InitConfiguration.Html5Switcher.NONSUPPORT) {
				flag = 0;
			}

			bannerManager.setHtmlSupport(flag);
			bannerManager.setRefreshTime(-1);
			bannerManager.setShowCloseBtn(false);
			bannerManager.setOnAdViewListener(this);
		}
	}

	@Override
	public void initAdapter(Context context, AdViewManager adViewManager,
			Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		this.adSuffixKey = ration.suffixKey;
		this.context = context;
	}

	@Override
	public void onAdReceived() {
		try {
			Tools.logInfo("AdBid success");
			// Success is reported before the manager check; the base method drops it anyway when
			// the soft reference has been cleared.
			super.onAdRecieved(context, adSuffixKey, ration);
			AdViewManager adViewManager = adViewManagerReference
					.get();
			if (null != adViewManager) {
				bannerManager.setOpenAnim(true);
				RelativeLayout relativeLayout = (RelativeLayout) bannerManager
						.getAdViewLayout();
				relativeLayout.startLayoutAnimation();

				adViewManager.addAdView(adViewManager.getAdView(
						adViewManager,adSuffixKey),bannerManager.getAdViewLayout(),adSuffixKey);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdFailedReceived(String message) {
		try {
			Tools.logInfo("AdBid failure, msg=" + message);
			super.onAdFailed(context, adSuffixKey, ration);
			// Exceptions here, including one from a null bannerManager when handle() returned
			// without creating it, are caught and printed.
			bannerManager.setOnAdViewListener(AdBidBannerAdapter.this);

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
