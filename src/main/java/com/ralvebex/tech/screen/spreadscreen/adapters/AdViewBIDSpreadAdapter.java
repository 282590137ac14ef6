/*
 * Registers an adapter under the key 998_spread. When handle is called, it builds an
 * AdViewSpreadManager on the activity from initAdapter, applies the text, logo, background color
 * and background drawable from SpreadAdManager, and becomes the manager's listener. Loader events
 * reach the AdViewSpreadListener methods, which forward them with the stored activity, key and
 * ration to the AdNetworkAdapter base. initAdapter must run before handle, and clean destroys the
 * manager that handle created.
 */
package com.ralvebex.tech.screen.spreadscreen.adapters;

import android.app.Activity;
import android.content.Context;

import com.ralvebex.tech.AdViewAdRegistry;
import com.ralvebex.tech.InitConfiguration;
import com.ralvebex.tech.adapter.AdNetworkAdapter;
import com.ralvebex.tech.manager.AdViewManager;
import com.ralvebex.tech.manager.SpreadAdManager;
import com.ralvebex.tech.sub.loader.AdViewSpreadManager;
import com.ralvebex.tech.sub.loader.loaderInterface.AdViewSpreadListener;
import com.ralvebex.tech.util.Tools;
import com.ralvebex.tech.util.obj.Ration;

/**
 * bid类型开屏适配器
 */
public class AdViewBIDSpreadAdapter extends AdNetworkAdapter implements AdViewSpreadListener {
	
	private Activity activity;
	private String key;
	/**
	 * Null until handle builds it; cancleSpread and clean both test for that before using it.
	 */
	private AdViewSpreadManager adViewRTBSpread = null;

	private static int networkType() {
		return 998;
	}

	/**
	 * Registration depends on loading the loader class by name; a ClassNotFoundException is
	 * swallowed, leaving 998_spread unregistered.
	 */
	public static void load(AdViewAdRegistry registry) {
		try {
			Class<?> klass;

			klass = Class.forName("com.ralvebex.tech.sub.loader.AdViewSpreadManager");
			if (klass != null) {
				registry.registerClass(networkType() + "_spread",AdViewBIDSpreadAdapter.class);
			}
		} catch (ClassNotFoundException e) {
		}

	}


	@Override
	public void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		this.key = ration.suffixKey;
		// Throws ClassCastException if the context is not an Activity.
		activity = (Activity) context;
	}

	@Override
	public void handle() {
		SpreadAdManager spreadAdManager = (SpreadAdManager) adViewManagerReference.get();

		// Without an activity, failure is reported and no manager is made.
		if (activity == null) {
			super.onAdFailed(activity, key, ration);
		} else {
			adViewRTBSpread = new AdViewSpreadManager(activity,ration.parentKey, spreadAdManager.adContainer);
			adViewRTBSpread.setSpreadNotifyType(spreadAdManager.getSpreadDelay());
			// The HTML support flag is 0 when the init configuration says NONSUPPORT, and 1
			// otherwise.
			adViewRTBSpread.setHtmlSupport(AdViewManager.getInitConfiguration().html5Switcher == InitConfiguration.Html5Switcher.NONSUPPORT ? 0 : 1);
			// The styling steps share one catch, so an error in one of them, such as a drawable id
			// that cannot be resolved, skips the remaining steps but still lets the listener be
			// set below.
			try{
				if (spreadAdManager.getSpreadText() != null) {
					adViewRTBSpread.setLogo(spreadAdManager.getSpreadText());
				}
				if (spreadAdManager.getSpreadLogoId() != 0) {
					adViewRTBSpread.setLogo(spreadAdManager.getSpreadLogoId());
				}
				if (spreadAdManager.getSpreadBackgroundColor() != 0) {
					adViewRTBSpread.getParentLayout().setBackgroundColor(spreadAdManager.getSpreadBackgroundColor());
				}
				// A nonzero background id is a drawable resource for the layout background. It is
				// set after the color, so it replaces that background.
				if(spreadAdManager.getSpreadBackgroundId()!=0){
					adViewRTBSpread.getParentLayout().setBackgroundDrawable(activity.getResources().getDrawable(spreadAdManager.getSpreadBackgroundId()));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			adViewRTBSpread.setOnAdViewListener(this);
		}
	}

	@Override
	public void onAdReceived() {
		// Every callback catches and prints exceptions, so a failure in the base adapter never
		// reaches the loader.
		try {
			Tools.logInfo("onReceivedAd");
			super.onAdRecieved(activity, key, ration);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onAdFailedReceived(String msg) {
		try {
			Tools.logInfo("onConnectFailed:" + msg);
			super.onAdFailed(activity, key, ration);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onAdClicked() {
		try {
			Tools.logInfo("onAdClicked");
			super.onAdClick(activity, key, ration);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onAdClosed() {
		try {
			Tools.logInfo("onAdClose");
			super.onAdClosed(activity, key, ration);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Reported to the base as onAdClosed, exactly like onAdClosed and onAdClosedByUser.
	 */
	@Override
	public void onAdSpreadPrepareClosed() {
		try {
			Tools.logInfo("onAdSpreadPrepareClosed");
			super.onAdClosed(activity, key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdClosedByUser() {
		try {
			Tools.logInfo("onAdClosedByUser");
			super.onAdClosed(activity, key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdNotifyCustomCallback(int type, int close) {
		try {
			Tools.logInfo("onAdCustomCallback");
			// Reads the parent layout of the manager; if handle has not built it yet, the
			// resulting exception is caught and printed.
			super.onAdSpreadNotifyCustom(activity, key, ration, adViewRTBSpread.getParentLayout(), type, close);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cancleSpread() {
		try {
			if (adViewRTBSpread != null) {
				adViewRTBSpread.cancelAd();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdDisplayed() {
		try{
			super.onAdDisplyed(activity, key, ration);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void clean() {
		// Base cleanup runs first, then the manager is destroyed if handle created one.
		super.clean();
		if (adViewRTBSpread != null) {
			adViewRTBSpread.destroy();
		}
	}

}
