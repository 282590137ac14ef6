/*
 * Adapts an AdViewInstlManager interstitial to AdNetworkAdapter in the same way as the fill
 * adapter, but it keeps the context passed to initAdapter and holds a reference to the global
 * InitConfiguration captured there. handle builds the view only while the manager reference still
 * returns a manager. After that, onAdReceived, showInstl and getContentView share the isRecieved
 * flag: an ad received before any show request waits for showInstl, and one received after a
 * request is shown at once. Click and impression reports go to the view when it exists.
 */
package com.ralvebex.tech.screen.interstitial.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ralvebex.tech.AdViewAdRegistry;
import com.ralvebex.tech.InitConfiguration;
import com.ralvebex.tech.InitConfiguration.InstlControlMode;
import com.ralvebex.tech.InitConfiguration.InstlDisplayType;
import com.ralvebex.tech.InitConfiguration.InstlSwitcher;
import com.ralvebex.tech.adapter.AdNetworkAdapter;
import com.ralvebex.tech.manager.AdViewManager;
import com.ralvebex.tech.sub.loader.AdViewInstlManager;
import com.ralvebex.tech.sub.loader.loaderInterface.AdViewInstlListener;
import com.ralvebex.tech.util.Tools;
import com.ralvebex.tech.util.obj.Ration;

import java.util.HashMap;

public class AdViewBIDAdapter extends AdNetworkAdapter implements AdViewInstlListener{
	
	/**
	 * Not read or written anywhere in this class.
	 */
	public HashMap<String,Integer> reportMaps = null;
	
	public AdViewInstlManager adInstlBIDView = null;
	
	private Context activity = null;			
	
	private String key;
	
	private boolean isRecieved = false;
	
	/**
	 * Captured in initAdapter; handle, onAdReceived, showInstl and getContentView read this
	 * reference, while the HTML5 setting in handle is read from AdViewManager directly.
	 */
	private InitConfiguration configuration;
	
		
	public static final int NOTIFYRECEIVEADERROR = 1;
	public static final int NOTIFYRECEIVEADOK = 0;
	
	public static final int NOTIFYREFRESHGIF = 2;	
	
	/**
	 * With the class present, the registry key is "998_instl"; if the lookup throws, the exception
	 * is swallowed and nothing is registered.
	 */
	public static void load(AdViewAdRegistry adRegistry){
		try{
			if(Class.forName("com.ralvebex.tech.sub.adbid.AdInstlBIDView")!=null){
				adRegistry.registerClass(""+networkType()+"_instl", AdViewBIDAdapter.class);	
			}
		}catch (ClassNotFoundException e) {
		}
	}
	
	//network id used as the registry key prefix
	private static int networkType() {
		return 998;
	}
		
	@Override
	public void initAdapter(Context context,AdViewManager manager, Ration ration) {
		super.initAdapter(context, manager, ration);	
		key = ration.suffixKey;							
		// The context argument is kept as given; it is cast to Activity only when show runs.
		activity = context;		
		configuration = AdViewManager.getInitConfiguration();
	}
		
	@Override
	public void handle() {	
		Tools.logInfo("Into AdBid");
		AdViewManager adViewManager = adViewManagerReference.get();
		// If the reference yields no manager, no view is built, adInstlBIDView stays null and no
		// callbacks arrive.
		if(adViewManager!=null){
			adInstlBIDView = new AdViewInstlManager(activity,ration.parentKey, configuration.instlSwitcher==InstlSwitcher.CANCLOSED);
			adInstlBIDView.setHtmlSupport(AdViewManager.getInitConfiguration().html5Switcher!=InitConfiguration.Html5Switcher.NONSUPPORT?1:0);
			// DIALOG_MODE maps to display mode 2, and all other display types map to 1.
			if(configuration.instlDisplayType == InstlDisplayType.DIALOG_MODE){
				adInstlBIDView.setDisplayMode(2);
			}else{
				adInstlBIDView.setDisplayMode(1);
			}
			adInstlBIDView.setOnAdViewListener(this);
		}
	}
	
	@Override
	public void clean() {
	}
	
	@Override
	public void onAdReceived() {	
		Tools.logInfo("onReceivedAd");
		try {
			isRecieved = true;
			super.onAdRecieved(activity, key, ration);
			// A show was already requested, so the ad is consumed here. UNSPECIFIED mode shows it
			// at once with a null context; any other mode only logs.
			if (isShow) {
				isRecieved = false;
				isShow = false;
				if(configuration.instlControlMode==InstlControlMode.UNSPECIFIED){
					show(null);
				}else{
					Tools.logInfo("You've setted USERCONTROL Mode,please care about onRecieved interfaces's result or handle getContentView() method");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAdDisplayed() {
	}

	@Override
	public void onAdFailedReceived(String reason) {
		Tools.logInfo("onConnectFailed:" + reason);
		try {
			super.onAdFailed(activity, key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdClicked() {
		Tools.logInfo("onAdClicked");
		try {
			super.onAdClick(activity, key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdClosed() {
		Tools.logInfo("onAdClose");
		try {
			super.onAdClosed(activity, key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void showInstl(Context context) {
		// The base call runs first and outside any try block, so an exception it throws skips the
		// pending-ad check below and propagates to the caller.
		super.showInstl(context);
		if(isRecieved){
			isRecieved = false;
			if(configuration.instlControlMode==InstlControlMode.UNSPECIFIED){
				show(context);
			}else{
				Tools.logInfo("You've setted USERCONTROL Mode,please care about onRecieved interfaces's result or handle getContentView() method");
			}
		}
	}
	
	@Override
	public View getContentView() {
		View result = null;
		try {
			// The view is returned only while an unshown ad is held or the mode is USERCONTROL; in
			// other cases, or when handle never built the view, the result is null.
			if((isRecieved || configuration.instlControlMode==InstlControlMode.USERCONTROL)){
				result = adInstlBIDView.getDialogView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	public void reportClick(Context context,String urlReport){
		try {
			if(adInstlBIDView!=null)
				adInstlBIDView.reportClick();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void reportImpression(Context context,String urlReport) {
		try {
			Tools.logInfo("reportImpressionAd");
			// The base report runs before the view's report, and both are inside the same catch
			// block.
			super.reportImpression(context, urlReport);
			if(adInstlBIDView!=null)
				adInstlBIDView.reportImpression();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null context passes the cast and goes straight to the view; a non-Activity context throws
	 * ClassCastException, which is caught and printed, so no display is reported.
	 */
	private void show(Context context) {
		try {			
			if(adInstlBIDView.showInstl((Activity)context)){
				super.onAdDisplyed(activity, key, ration);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
