/*
 * Base type for every network adapter, and the factory that creates them. handleAd looks up the
 * adapter class registered for ration.typeKey and builds it reflectively with its public
 * no-argument constructor. It then stores the manager and ration through setParamters, calls
 * initAdapter, and then calls handle(). Afterwards, subclasses report load, display, click, close
 * and playback events through the protected on* methods, which relay to the InnerCallback with the
 * manager taken from a soft reference. Every relay is skipped when no callback is set or the
 * manager has been collected.
 */
package com.ralvebex.tech.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralvebex.tech.AdViewAdRegistry;
import com.ralvebex.tech.interfaces.InnerCallback;
import com.ralvebex.tech.manager.AdViewManager;
import com.ralvebex.tech.natives.NativeAdInfo;
import com.ralvebex.tech.util.Tools;
import com.ralvebex.tech.util.obj.Ration;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/*
Base class of all ad network adapters; the callback methods forward events to the InnerCallback.
Subclasses mainly override the handle() method.
*/
public class AdNetworkAdapter {

	protected Ration ration;// contains the data of the currently loaded ration
	/**
	 * Only read and written through isBannerStoped and setBannerStop; nothing else here consults
	 * it.
	 */
	protected boolean isStop;
	/**
	 * A soft reference, so the adapter does not keep the manager alive; get() can return null once
	 * memory is reclaimed, which is why every relay checks it.
	 */
	protected SoftReference<AdViewManager> adViewManagerReference;
   public boolean isShow=false;
	protected InnerCallback innerCallback;// receives the results of the adapter

	public boolean isBannerStoped() {
		return isStop;
	}

	
	public void setBannerStop(boolean isStop){
		this.isStop=isStop;
	}

	/**
	 * Leaves ration and the manager reference unset; the factory fills them with setParamters
	 * right after construction, before initAdapter.
	 */
	public AdNetworkAdapter() {

	}

	public AdNetworkAdapter(AdViewManager adViewManager, Ration ration) {
		setParamters(adViewManager, ration);
	}

	public void setAdapterCallback(InnerCallback callback) {
		innerCallback = callback;
	}

	/**
	 * This function will be overridden in the derived classes, which pass the
	 * ration data to the ad loader and start the actual loading process
	 */
	protected void handle() {

	}
   public void maualSpread(){};
	protected void initAdapter(Context context, AdViewManager adViewManager,
			Ration ration) {

	}

	/**
	 * Each relay below follows one pattern: fetch the manager, and forward only if it and
	 * innerCallback are both present; otherwise the event is dropped with no report.
	 */
	protected void onAdRecieved(Context context, String key, Ration ration) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onSuccesed(context, adViewManagerReference.get(),
					ration, key);
		}
	}

	protected void onAdReturned(Context context, String key, Ration ration,
			List<NativeAdInfo> adInfo) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onReturn(context, adViewManagerReference.get(),
					ration, key, adInfo);
		}
	}

	protected void onAdFailed(Context context, String key, Ration ration) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onFailed(context, adViewManagerReference.get(), ration, key);
		}
	}

	protected void onAdClick(Context context, String key, Ration ration) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onClicked(context, adViewManagerReference.get(), ration, key);
		}
	}
	protected void onAdClosed(Context context, String key, Ration ration) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onClosed(context, adViewManagerReference.get(), ration, key);
		}
	}

	protected void onAdDisplyed(Context context, String key, Ration ration) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback
					.onImpression(context, adViewManagerReference.get(), ration, key);
		}
	}

	protected void onAdReady(Context context,String key,Ration ration){
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback
					.onAdReady(context, adViewManagerReference.get(), ration, key);
		}
	}

	protected void onAdRotated(Context context,String key,Ration ration){
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback
					.onRotated(context, adViewManagerReference.get(), ration, key);
		}
	}
	protected void onAdStatusChange(Context context,String key, Ration ration, int status) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onStatusChange(context, adViewManagerReference.get(), ration, key,status);
		}
	}

	protected void onAdSpreadNotifyCustom(Context context,String key,Ration ration,ViewGroup adViewLayout, int width, int height) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onAdSpreadNotifyCallback(context, adViewManagerReference.get(), ration, key, adViewLayout, width, height);
		}
	}

	protected void onAdStartPlay(Context context,String key,Ration ration) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onAdStartPlay(context, adViewManagerReference.get(), ration, key);
		}
	}

	protected void onAdEndPlay(Context context,String key,Ration ration,Boolean autoRotateBanner) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onAdEndPlay(context, adViewManagerReference.get(), ration, key, autoRotateBanner);
		}
	}

	/**
	 * Called by the reflective factory and by the two-argument constructor; replacing the
	 * reference later redirects all relays to the new manager.
	 */
	protected void setParamters(AdViewManager adViewManager, Ration ration) {
		this.adViewManagerReference = new SoftReference<AdViewManager>(adViewManager);
		this.ration = ration;
	}

	private static AdNetworkAdapter getAdapter(Context context,
			AdViewManager adViewManager, Ration ration) {
		Class<? extends AdNetworkAdapter> networkClass = null;

		// Returns null when nothing was registered for the type key, which routes to
		// unknownAdNetwork.
		networkClass = AdViewAdRegistry.getInstance().adapterClassForAdType(
				ration.typeKey);

		if (networkClass != null) {
			return getNetworkAdapter(context, networkClass, adViewManager,
					ration);
		} else {

			return unknownAdNetwork(ration);
		}
	}

	/**
	 * 
	 * This method used to get an instance of the AdNetworkAdapter
	 */
	private static AdNetworkAdapter getNetworkAdapter(Context context,
			Class<? extends AdNetworkAdapter> networkAdapterClass,
			AdViewManager adViewManager, Ration ration) {

		AdNetworkAdapter adapter = null;
		try {
			// Needs a public no-argument constructor; any reflection failure listed below leaves
			// adapter null. An exception thrown by initAdapter itself is not among them and
			// propagates to the caller.
			adapter = networkAdapterClass.getConstructor().newInstance();
			adapter.setParamters(adViewManager, ration);
			adapter.initAdapter(context, adViewManager, ration);
		} catch (SecurityException e) {

		} catch (NoSuchMethodException e) {

		} catch (InstantiationException e) {

		} catch (IllegalAccessException e) {

		} catch (InvocationTargetException e) {

		}
		return adapter;
	}

	private static AdNetworkAdapter unknownAdNetwork(Ration ration) {
		// Logs ration.type, while the lookup used ration.typeKey.
		Tools.logInfo("Unsupported ration type: " + ration.type);
		return null;
	}

	
	public static AdNetworkAdapter handleAd(Context context,
			AdViewManager adViewManager, Ration ration) {

		// handle() runs synchronously here, so the network load has been started before the caller
		// gets the adapter; null means no usable adapter.
		AdNetworkAdapter adapter = getAdapter(context, adViewManager, ration);
		if (adapter != null) {
			Tools.logInfo("Valid adapter, calling handle()");
			adapter.handle();
		} else {
		
			adapter = null;
		}

		return adapter;
	}

     public void showInstl(Context context) {}
	
	 /**
	  * Base no-op; the bid and fill adapters call it from their own clean().
	  */
	 public void clean() {}
	
	 public View getContentView() {
		 return null;
	 }

	 /**
	  * The public report methods below reuse the stored ration, unlike the protected relays, which
	  * take one as an argument.
	  */
	 public void rotateDelayedAd(Context context,String key){
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onRotated(context, adViewManagerReference.get(), ration, key);
		}
	 }

	public void reportImpression(Context context,String key){
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onImpression(context, adViewManagerReference.get(), ration, key);
		}
	}

	public void reportClick(Context context,String key) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onClicked(context, adViewManagerReference.get(), ration, key);
		}
	}

	/**
	 * Relays onFailed, so the callback treats this the same as a load failure for the key.
	 */
	public void rotatePriAd(Context context, String key) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onFailed(context, adViewManagerReference.get(), ration, key);
		}
	}
	public void cancleSpread(){};
}
