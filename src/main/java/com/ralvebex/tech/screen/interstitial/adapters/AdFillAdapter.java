/*
 * Wraps an AdViewInstlManager interstitial in the AdNetworkAdapter contract and passes its
 * listener callbacks on to the base class. initAdapter must run before handle. It stores the
 * ration's suffix key and the activity that the manager maps to that key. handle then builds the
 * view from the global InitConfiguration and registers this adapter as its listener. The
 * isRecieved flag connects onAdReceived with showInstl and getContentView: a loaded ad is held
 * until a show request arrives, or it is shown at once if the inherited isShow flag was already
 * set.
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

public class AdFillAdapter extends AdNetworkAdapter implements AdViewInstlListener{
	
	
	/**
	 * Created in handle and null before that; reportClick and reportImpression test for null,
	 * while show and getContentView depend on their catch blocks.
	 */
	public AdViewInstlManager adFillView = null;
	
	private Activity activity = null;		
	
	private String key;
	
	/**
	 * Set when an ad arrives and cleared when that ad is shown or consumed by a pending show
	 * request, so each loaded ad is acted on once.
	 */
	private boolean isRecieved = false;
		
	
	public static final int NOTIFYRECEIVEADERROR = 1;
	public static final int NOTIFYRECEIVEADOK = 0;
	
	public static final int NOTIFYREFRESHGIF = 2;	
	
	/**
	 * Registers under networkType plus "_instl", e.g. "997_instl", only if the AdInstlBIDView
	 * class loads; Class.forName throws rather than returning null, and the caught exception
	 * leaves the registry untouched.
	 */
	public static void load(AdViewAdRegistry adRegistry){
		try{
			if(Class.forName("com.ralvebex.tech.sub.adbid.AdInstlBIDView")!=null){
				adRegistry.registerClass(""+networkType()+"_instl", AdFillAdapter.class);	
			}
		}catch (ClassNotFoundException e) {
		}
	}
	
	//network id used as the registry key prefix
	private static int networkType() {
		return 997;
	}
		
	@Override
	public void initAdapter(Context context,AdViewManager manager, Ration ration) {
		super.initAdapter(context, manager, ration);	
		key = ration.suffixKey;						
		// The activity is looked up from the manager by suffix key, and the cast throws
		// ClassCastException if the stored object is not an Activity.
		activity = (Activity)manager.getActivity(key);	
	}
		
	@Override
	public void handle() {	
		Tools.logInfo("Into AdFill");
		// The flag argument is true only when instlSwitcher is CANCLOSED; HTML5 support becomes 1
		// for any html5Switcher value except NONSUPPORT, and 0 otherwise.
		adFillView = new AdViewInstlManager(activity,ration.parentKey, AdViewManager.getInitConfiguration().instlSwitcher==InstlSwitcher.CANCLOSED);
		adFillView.setHtmlSupport(AdViewManager.getInitConfiguration().html5Switcher!=InitConfiguration.Html5Switcher.NONSUPPORT?1:0);
		// DIALOG_MODE selects display mode 2, and every other display type selects 1.
		if(AdViewManager.getInitConfiguration().instlDisplayType == InstlDisplayType.DIALOG_MODE){
			adFillView.setDisplayMode(2);
		}else{
			adFillView.setDisplayMode(1);
		}
		// The onAd* callbacks below reach this adapter through this registration.
		adFillView.setOnAdViewListener(this);
	}
		

	@Override
	public void clean() {
	
	}
	
	@Override
	public void onAdReceived() {		
		try {
			Tools.logInfo("onReceivedAd");
			isRecieved = true;
			super.onAdRecieved(activity, key, ration);
			// A show was requested before the ad arrived, so the pending ad is consumed now and
			// showInstl will not show it again. In UNSPECIFIED mode it is shown at once with a
			// null activity; otherwise only a log line is written and the caller must use
			// getContentView.
			if (isShow) {
				isRecieved = false;
				isShow = false;
				if(AdViewManager.getInitConfiguration().instlControlMode==InstlControlMode.UNSPECIFIED){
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
	public void onAdFailedReceived(String reason) {
		try {
			Tools.logInfo("onConnectFailed:" + reason);
			super.onAdFailed(activity, key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdClicked() {
		try {
			Tools.logInfo("onAdClicked");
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
	public void onAdDisplayed() {
		
	}
	
	
	@Override
	public void showInstl(Context context) {
		try {
			// Clearing the flag before showing ensures that a second showInstl call does nothing
			// for the same ad.
			if(isRecieved){
				isRecieved = false;
				if(AdViewManager.getInitConfiguration().instlControlMode==InstlControlMode.UNSPECIFIED){
					show((Activity)context);
				}else{
					Tools.logInfo("You've setted USERCONTROL Mode,please care about onRecieved interfaces's result or handle getContentView() method");
				}
			}
			// The base showInstl runs whether or not an ad was loaded.
			super.showInstl(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public View getContentView() {
		View result = null;
		try {
			// Returns null unless an ad is pending or the mode is USERCONTROL. If handle never
			// built the view, the exception is caught and null is returned.
			if(isRecieved || AdViewManager.getInitConfiguration().instlControlMode==InstlControlMode.USERCONTROL){					
				result = adFillView.getDialogView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	@Override
	public void reportClick(Context context,String urlReport){
		try {
			// The click is recorded with the base class first, then passed to the view if handle
			// has built one.
			super.onAdClick(activity, urlReport, ration);
			if(adFillView!=null)
				adFillView.reportClick();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void reportImpression(Context context,String urlReport) {
		try {
			// The impression is recorded with the base class first, then passed to the view if
			// handle has built one.
			super.onAdDisplyed(activity, urlReport, ration);
			if(adFillView!=null)
				adFillView.reportImpression();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The base display report is made only when the view's showInstl returns true. Any exception
	 * is printed and swallowed, including a NullPointerException when handle has not run.
	 */
	public void show(Activity context) {
		try {			
			if(adFillView.showInstl(context)){
				super.onAdDisplyed(activity, key, ration);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
