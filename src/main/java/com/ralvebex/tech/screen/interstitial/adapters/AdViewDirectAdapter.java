/*
 * Serves interstitials through InstlExchangeManager. handle builds it from ration fields, from
 * background and text colours read from the manager's Extra for this key, and from a test-mode
 * flag. Before handle runs, initAdapter must set the suffix key and the activity mapped to it.
 * Listener callbacks are relayed to the base class, and the isRecieved flag decides whether a
 * loaded ad waits for showInstl or is shown at once because the inherited isShow flag was already
 * set.
 */
package com.ralvebex.tech.screen.interstitial.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.ralvebex.tech.AdViewAdRegistry;
import com.ralvebex.tech.InitConfiguration;
import com.ralvebex.tech.InitConfiguration.InstlControlMode;
import com.ralvebex.tech.adapter.AdNetworkAdapter;
import com.ralvebex.tech.manager.AdViewManager;
import com.ralvebex.tech.sub.loader.InstlExchangeManager;
import com.ralvebex.tech.sub.loader.loaderInterface.AdViewInstlListener;
import com.ralvebex.tech.util.Tools;
import com.ralvebex.tech.util.obj.Extra;
import com.ralvebex.tech.util.obj.Ration;

import java.util.HashMap;

public class AdViewDirectAdapter extends AdNetworkAdapter implements AdViewInstlListener{
	
	/**
	 * Not used in this class.
	 */
	public HashMap<String,Integer> reportMaps = null;
	
	public InstlExchangeManager adFillView = null;
	
	private Activity activity = null;		
	
	private String key;
	
	private boolean isRecieved = false;
		
	
	public static final int NOTIFYRECEIVEADERROR = 1;
	public static final int NOTIFYRECEIVEADOK = 0;
	
	public static final int NOTIFYREFRESHGIF = 2;	
	
	/**
	 * Registration needs InstlExchangeManager to be loadable and uses the key "995_instl"; a
	 * ClassNotFoundException is swallowed.
	 */
	public static void load(AdViewAdRegistry adRegistry){
		try{
			if(Class.forName("com.ralvebex.tech.sub.loader.InstlExchangeManager")!=null){
				adRegistry.registerClass(""+networkType()+"_instl", AdViewDirectAdapter.class);	
			}
		}catch (ClassNotFoundException e) {
		}
	}
	
	//network id used as the registry key prefix
	private static int networkType() {
		return 995;
	}
		
	@Override
	public void initAdapter(Context context,AdViewManager manager, Ration ration) {
		super.initAdapter(context, manager, ration);	
		key = ration.suffixKey;						
		activity = (Activity)manager.getActivity(key);	
	}
		
	@Override
	public void handle() {	
		
		AdViewManager adViewManager = adViewManagerReference.get();
		// The Extra holds the colour channels for this suffix key; nothing here checks the manager
		// or the Extra for null.
		Extra extra = adViewManager.getExtra(key);
		
		// Color.rgb packs the three channels with alpha 255, e.g. 255, 0, 0 gives opaque red
		// 0xFFFF0000.
		int bgColor = Color.rgb(extra.bgRed, extra.bgGreen, extra.bgBlue);
		int textColor = Color.rgb(extra.fgRed, extra.fgGreen, extra.fgBlue);
						
		// The final argument is true only when the run mode is TEST.
		adFillView = new InstlExchangeManager(activity,ration.parentKey, ration.key2, ration.type,bgColor, textColor,ration.logo, AdViewManager.getInitConfiguration().runMode == InitConfiguration.RunMode.TEST);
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
			// The ad is consumed because a show was already requested; in UNSPECIFIED mode it is
			// shown with a null context, and other modes only log.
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
		try {
			Tools.logInfo("onAdClose");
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
			// The flag is cleared before showing, so a repeated showInstl call cannot show the
			// same ad twice; the base showInstl still runs afterwards.
			if(isRecieved){
				isRecieved = false;
				if(AdViewManager.getInitConfiguration().instlControlMode==InstlControlMode.UNSPECIFIED){
					show(context);
				}else{
					Tools.logInfo("You've setted USERCONTROL Mode,please care about onRecieved interfaces's result or handle getContentView() method");
				}
			}
			super.showInstl(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The context is cast to Activity, and display is reported to the base class only when the
	 * view's showInstl returns true; exceptions are printed and swallowed.
	 */
	public void show(Context context) {
		try {			
			if(adFillView.showInstl((Activity)context)){
				super.onAdDisplyed(activity, key, ration);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
