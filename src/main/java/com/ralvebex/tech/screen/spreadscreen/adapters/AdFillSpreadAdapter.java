/*
 * Registers an adapter under the key 997_spread. When handle is called, it builds an
 * AdViewSpreadManager on the activity from initAdapter, styles it from the SpreadAdManager
 * settings and becomes its listener. Loader events come back through the AdViewSpreadListener
 * methods, and each forwards the event with the stored activity, key and ration to the
 * AdNetworkAdapter base. initAdapter must run before handle, because handle reads what it stores;
 * cancleSpread acts only once handle has built the manager.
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

public class AdFillSpreadAdapter extends AdNetworkAdapter implements AdViewSpreadListener {
	
	private Activity activity;
	private String key;
	/**
	 * Stays null until handle builds it, which is why cancleSpread checks it before cancelling.
	 */
	private AdViewSpreadManager adViewRTBSpread=null;

	private static int networkType() {
		return 997;
	}

	/**
	 * Registers this class only if the loader class loads by name; a ClassNotFoundException is
	 * swallowed and leaves 997_spread unregistered.
	 */
	public static void load(AdViewAdRegistry registry){
		try {
			Class<?> loaderClass = Class
					.forName("com.ralvebex.tech.sub.loader.AdViewSpreadManager");
			if(loaderClass!=null) {
				registry.registerClass(networkType()+"_spread", AdFillSpreadAdapter.class);
			}
		} catch (ClassNotFoundException e) {

		}
	}
	
	@Override
	public void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		this.key = ration.suffixKey;
		// The cast throws if the context passed in is not an Activity.
		activity = (Activity)context;
	}
	
	@Override
	public void handle() {
		SpreadAdManager spreadAdManager=(SpreadAdManager)adViewManagerReference.get();
		
		// With no activity, failure is reported to the base adapter and no manager is built.
		if (activity == null) {
			super.onAdFailed(activity,key,ration);
			return;
		}
		adViewRTBSpread=new AdViewSpreadManager(activity,ration.parentKey,spreadAdManager.adContainer);
		adViewRTBSpread.setSpreadNotifyType(spreadAdManager.getSpreadDelay());
		// Passes 0 when the init configuration marks HTML5 as NONSUPPORT, and 1 for any other
		// setting.
		adViewRTBSpread.setHtmlSupport(AdViewManager.getInitConfiguration().html5Switcher== InitConfiguration.Html5Switcher.NONSUPPORT?0:1);

		// When both a text and a nonzero logo id are set, both setLogo overloads are called, text
		// first.
		if(spreadAdManager.getSpreadText()!=null){
			adViewRTBSpread.setLogo(spreadAdManager.getSpreadText());
		}
		if(spreadAdManager.getSpreadLogoId()!=0){
			adViewRTBSpread.setLogo(spreadAdManager.getSpreadLogoId());
		}
		if(spreadAdManager.getSpreadBackgroundColor()!=0){
			adViewRTBSpread.getParentLayout().setBackgroundColor(spreadAdManager.getSpreadBackgroundColor());
		}
		// The adapter becomes the listener only after the manager has been styled.
		adViewRTBSpread.setOnAdViewListener(this);
	}
	
	@Override
	public void onAdReceived() {
		// Each callback catches and prints any exception, so a failure in the base adapter does
		// not propagate back into the loader.
		try{
			Tools.logInfo("onReceivedAd");
			super.onAdRecieved(activity, key, ration);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onAdFailedReceived(String msg) {
		try{
			Tools.logInfo("onConnectFailed:"+msg);
			super.onAdFailed(activity,key,ration);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public void onAdClicked() {
		try{
			Tools.logInfo("onAdClicked");
			super.onAdClick(activity,key,ration);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public void onAdClosed() {
		try{
			Tools.logInfo("onAdClose");
			super.onAdClosed(activity,key,ration);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public void onAdSpreadPrepareClosed() {
		try{
			Tools.logInfo("onAdSpreadPrepareClosed");
			super.onAdClosed(activity,key,ration);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onAdClosedByUser() {
		try{
			Tools.logInfo("onAdClose");
			super.onAdClosed(activity,key,ration);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public void onAdNotifyCustomCallback(int type,int closebtn) {
		try{
			Tools.logInfo("onAdCustomCallback");
			// Reads the manager's parent layout; if handle never built the manager, the resulting
			// exception is caught and printed.
			super.onAdSpreadNotifyCustom(activity, key, ration, adViewRTBSpread.getParentLayout(),type,closebtn);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public void cancleSpread() {
		try{
			if(adViewRTBSpread!=null){
				adViewRTBSpread.cancelAd();
			}
		}catch(Exception e){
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
	
}
