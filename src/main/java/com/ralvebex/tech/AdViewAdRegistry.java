/*
 * Builds one shared lookup from ad-type strings to adapter classes. getInstance creates the
 * registry on first use and at once runs loadAdapters. loadAdapters hands the registry to each
 * adapter class's static load or registerAdapter hook in a fixed order: the adapter and adapters
 * packages first, then the interstitial, spread-screen, native and video packages. Entries reach
 * the map through registerClass, during loading or from any later caller. Callers then resolve a
 * class with adapterClassForAdType.
 */
package com.ralvebex.tech;

import com.ralvebex.tech.adapter.AdBidBannerAdapter;
import com.ralvebex.tech.adapter.AdFillBannerAdapter;
import com.ralvebex.tech.adapter.AdNetworkAdapter;
import com.ralvebex.tech.adapter.AdViewHouseBannerAdapter;
import com.ralvebex.tech.adapter.ExtraAdapterLoader;
import com.ralvebex.tech.adapter.LegacyAdapterLoader;
import com.ralvebex.tech.adapters.AdBaiduAdapter;
import com.ralvebex.tech.adapters.AdChinaAdapter;
import com.ralvebex.tech.adapters.AdMobAdapter;
import com.ralvebex.tech.adapters.AdProAdapter;
import com.ralvebex.tech.adapters.AdlantisAdapter;
import com.ralvebex.tech.adapters.AdroiAdapter;
import com.ralvebex.tech.adapters.AdsmarAdapter;
import com.ralvebex.tech.adapters.AduuAdapter;
import com.ralvebex.tech.adapters.AdwoAdapter;
import com.ralvebex.tech.adapters.AirAdAdapter;
import com.ralvebex.tech.adapters.AppMediaAdapter;
import com.ralvebex.tech.adapters.DomobAdapter;
import com.ralvebex.tech.adapters.EasouAdapter;
import com.ralvebex.tech.adapters.FacebookAdapter;
import com.ralvebex.tech.adapters.FractalAdapter;
import com.ralvebex.tech.adapters.GdtAdapter;
import com.ralvebex.tech.adapters.GreystripeAdapter;
import com.ralvebex.tech.adapters.InmobiAdapter;
import com.ralvebex.tech.adapters.IzpAdapter;
import com.ralvebex.tech.adapters.JdAdapter;
import com.ralvebex.tech.adapters.JiuXuAdapter;
import com.ralvebex.tech.adapters.LmMobAdapter;
import com.ralvebex.tech.adapters.MdotMAdapter;
import com.ralvebex.tech.adapters.MediaVAdapter;
import com.ralvebex.tech.adapters.MillennialAdapter;
import com.ralvebex.tech.adapters.MobFoxAdapter;
import com.ralvebex.tech.adapters.MobiSageAdapter;
import com.ralvebex.tech.adapters.MomarkAdapter;
import com.ralvebex.tech.adapters.O2omobiAdapter;
import com.ralvebex.tech.adapters.OupengAdapter;
import com.ralvebex.tech.adapters.PunchboxAdapter;
import com.ralvebex.tech.adapters.SmaatoAdapter;
import com.ralvebex.tech.adapters.SmartAdAdapter;
import com.ralvebex.tech.adapters.SuntengAdapter;
import com.ralvebex.tech.adapters.TinmooAdapter;
import com.ralvebex.tech.adapters.UmengAdapter;
import com.ralvebex.tech.adapters.VponAdapter;
import com.ralvebex.tech.adapters.WiyunAdapter;
import com.ralvebex.tech.adapters.WqAdapter;
import com.ralvebex.tech.adapters.XunFeiAdapter;
import com.ralvebex.tech.adapters.YijifenAdapter;
import com.ralvebex.tech.adapters.YouLanAdapter;
import com.ralvebex.tech.adapters.YouMiAdapter;
import com.ralvebex.tech.adapters.ZestADZAdapter;
import com.ralvebex.tech.adapters.ZhiDianAdapter;
import com.ralvebex.tech.natives.adapters.BaiduAdapter;
import com.ralvebex.tech.natives.adapters.GDTAdapter;
import com.ralvebex.tech.screen.interstitial.adapters.AdColonyAdapter;
import com.ralvebex.tech.screen.interstitial.adapters.AdFillAdapter;
import com.ralvebex.tech.screen.interstitial.adapters.AdViewBIDAdapter;
import com.ralvebex.tech.screen.interstitial.adapters.AdViewDirectAdapter;
import com.ralvebex.tech.screen.interstitial.adapters.AdViewExchangeAdapter;
import com.ralvebex.tech.screen.interstitial.adapters.AdWakerAdapter;
import com.ralvebex.tech.screen.interstitial.adapters.ApplovinAdapter;
import com.ralvebex.tech.screen.interstitial.adapters.EventAdapter;
import com.ralvebex.tech.screen.interstitial.adapters.InMobiAdapter;
import com.ralvebex.tech.screen.interstitial.adapters.MixAdapter;
import com.ralvebex.tech.screen.interstitial.adapters.MopanAdapter;
import com.ralvebex.tech.screen.interstitial.adapters.PunchBoxAdapter;
import com.ralvebex.tech.screen.interstitial.adapters.SmartMadAdapter;
import com.ralvebex.tech.screen.interstitial.adapters.WapsAdapter;
import com.ralvebex.tech.screen.spreadscreen.adapters.AdBaiduSpreadAdapter;
import com.ralvebex.tech.screen.spreadscreen.adapters.AdFillSpreadAdapter;
import com.ralvebex.tech.screen.spreadscreen.adapters.AdViewBIDSpreadAdapter;
import com.ralvebex.tech.screen.spreadscreen.adapters.AdroiSpreadAdapter;
import com.ralvebex.tech.screen.spreadscreen.adapters.AduuSpreadAdapter;
import com.ralvebex.tech.screen.spreadscreen.adapters.DomobSpreadAdapter;
import com.ralvebex.tech.screen.spreadscreen.adapters.GdtSpreadAdapter;
import com.ralvebex.tech.screen.spreadscreen.adapters.OupengSpreadAdapter;
import com.ralvebex.tech.screen.spreadscreen.adapters.SuntengSpreadAdapter;
import com.ralvebex.tech.screen.spreadscreen.adapters.YouLanSpreadAdapter;
import com.ralvebex.tech.screen.spreadscreen.adapters.YouMiSpreadAdapter;
import com.ralvebex.tech.video.adapters.AdColonyVideoAdapter;
import com.ralvebex.tech.video.adapters.AdMobVideoAdapter;
import com.ralvebex.tech.video.adapters.AdViewBIDVideoAdapter;
import com.ralvebex.tech.video.adapters.ApplovinVideoAdapter;
import com.ralvebex.tech.video.adapters.ChartboostVideoAdapter;
import com.ralvebex.tech.video.adapters.SuntengVideoAdapter;
import com.ralvebex.tech.video.adapters.YouLanVideoAdapter;
import com.ralvebex.tech.video.adapters.YouMiVideoAdapter;

import java.util.HashMap;

/**
 * A lazy singleton: the private constructor leaves getInstance as the only way to get an instance,
 * so every caller of it shares one map.
 */
public class AdViewAdRegistry {

  /**
   * Maps an ad-type key to its adapter class. A key registered twice keeps only the last class,
   * because put replaces the earlier value, so where a call sits in loadAdapters decides which
   * class wins a shared key.
   */
  private HashMap<String, Class<? extends AdNetworkAdapter>> adapterClasses = null;
  /**
   * Set once by getInstance and never cleared, so the registry and its map last as long as the
   * class stays loaded.
   */
  private static AdViewAdRegistry mInstance = null;

  /**
   * Only creates the empty map. Filling it is left to loadAdapters, so the map already exists
   * before any adapter is handed this registry.
   */
  private AdViewAdRegistry() {
    adapterClasses = new HashMap<>();
  }

  /**
   * Returns the shared registry, building and loading it on the first call. Only that first call
   * pays for running every adapter hook; later calls return the stored instance unchanged.
   */
  public static AdViewAdRegistry getInstance() {
    if (mInstance == null) {
      mInstance = new AdViewAdRegistry();
      // Runs after mInstance is assigned, so the field already points at this registry while the
      // adapters load. If a hook throws an Exception rather than an Error, it escapes getInstance.
      // Later calls still return this instance, holding only the entries added before the failure.
      mInstance.loadAdapters();
    }
    return mInstance;
  }

  /**
   * 请在这个方法里添加您所用到的各个广告平台的adapter
   */
  private void loadAdapters() {

    // Each call sits in its own try, so one adapter failing to link does not stop the rest.
    // Catching Error covers failures such as NoClassDefFoundError when a class an adapter refers
    // to is absent at runtime. The error is dropped silently, so the only visible result is that
    // nothing that adapter would have registered is present. An Exception is not caught here.
    try {
      // This adapter goes through its own registerAdapter hook rather than a load method; the
      // AdFill and AdBid banner adapters further down use the same hook.
      AdViewHouseBannerAdapter.registerAdapter(this);
    } catch (Error e) {
    }
    
    // The loader classes receive the registry the same way as single adapters. As with every call
    // here, a later registration for the same key replaces an earlier one, so their place in this
    // sequence matters.
    try {
      LegacyAdapterLoader.loadPrimary(this);
    } catch (Error e) {
    }

    try {
      LegacyAdapterLoader.loadSecondary(this);
    } catch (Error e) {
    }

    // Loads from the com.ralvebex.tech.adapters package begin here, all imported by simple name.
    try {
      AdBaiduAdapter.load(this);
    } catch (Error e) {
    }

    try {
      O2omobiAdapter.load(this);
    } catch (Error e) {
    }

    try {
      AdChinaAdapter.load(this);
    } catch (Error e) {
    }

    try {
      AdlantisAdapter.load(this);
    } catch (Error e) {
    }

    try {
      AdMobAdapter.load(this);
    } catch (Error e) {
    }
    
    try {
      FractalAdapter.load(this);
    } catch (Error e) {
    }

    try {
      AduuAdapter.load(this);
    } catch (Error e) {
    }

    try {
      AdwoAdapter.load(this);
    } catch (Error e) {
    }

    try {
      AirAdAdapter.load(this);
    } catch (Error e) {
    }

    try {
      AppMediaAdapter.load(this);
    } catch (Error e) {
    }

    try {
      DomobAdapter.load(this);
    } catch (Error e) {
    }

    // The extra loader sits between the package adapters rather than at the end, so any adapter
    // loaded after it overrides a key the two share.
    try {
      ExtraAdapterLoader.loadExtra(this);
    } catch (Error e) {
    }

    try {
      GdtAdapter.load(this);
    } catch (Error e) {
    }

    try {
      GreystripeAdapter.load(this);
    } catch (Error e) {
    }

    try {
      InmobiAdapter.load(this);
    } catch (Error e) {
    }

    try {
      IzpAdapter.load(this);
    } catch (Error e) {
    }

    try {
      LmMobAdapter.load(this);
    } catch (Error e) {
    }

    try {
      MdotMAdapter.load(this);
    } catch (Error e) {
    }

    try {
      MillennialAdapter.load(this);
    } catch (Error e) {
    }

    try {
      MobiSageAdapter.load(this);
    } catch (Error e) {
    }

    try {
      MomarkAdapter.load(this);
    } catch (Error e) {
    }

    try {
      SmaatoAdapter.load(this);
    } catch (Error e) {
    }

    try {
      SmartAdAdapter.load(this);
    } catch (Error e) {
    }

    try {
      TinmooAdapter.load(this);
    } catch (Error e) {
    }

    try {
      UmengAdapter.load(this);
    } catch (Error e) {
    }

    try {
      VponAdapter.load(this);
    } catch (Error e) {
    }

    try {
      WiyunAdapter.load(this);
    } catch (Error e) {
    }

    try {
      WqAdapter.load(this);
    } catch (Error e) {
    }

    try {
      ZestADZAdapter.load(this);
    } catch (Error e) {
    }

    try {
      PunchboxAdapter.load(this);
    } catch (Error e) {
    }

    // This is the banner-side AdFill hook, placed among the package loads. The interstitial
    // AdFillAdapter is loaded separately in the interstitial block.
    try {
      AdFillBannerAdapter.registerAdapter(this);
    } catch (Error e) {
    }

    try {
      ZhiDianAdapter.load(this);
    } catch (Error e) {

    }

    try {
      MediaVAdapter.load(this);
    } catch (Error e) {

    }

    try {
      YijifenAdapter.load(this);
    } catch (Error e) {

    }

    try {
      EasouAdapter.load(this);
    } catch (Error e) {

    }

    try {
      AdroiAdapter.load(this);
    } catch (Error e) {

    }

    try {
      JdAdapter.load(this);
    } catch (Error e) {

    }

    try {
      AdProAdapter.load(this);
    } catch (Error e) {

    }

    try {
      AdsmarAdapter.load(this);
    } catch (Error e) {

    }

    try {
      AdBidBannerAdapter.registerAdapter(this);
    } catch (Error e) {

    }

    try {
      MobFoxAdapter.load(this);
    } catch (Error e) {

    }

    try {
      JiuXuAdapter.load(this);
    } catch (Error e) {

    }

    try {
      YouMiAdapter.load(this);
    } catch (Error e) {

    }

    try {
      OupengAdapter.load(this);
    } catch (Error e) {

    }

    try {
      SuntengAdapter.load(this);
    } catch (Error e) {

    }

    try {
      FacebookAdapter.load(this);
    } catch (Error e) {

    }

    try {
      XunFeiAdapter.load(this);
    } catch (Error e) {

    }

    try {
      YouLanAdapter.load(this);
    } catch (Error e) {

    }

    // Interstitial adapters from screen.interstitial.adapters start here. Classes whose simple
    // name matches an import from the adapters package are written with their full package name.
    // That way the call reaches the interstitial class and not the banner class of the same name.
    try {
      AdViewBIDAdapter.load(this);
    } catch (Error e) {
    }

    // For example, this AdChinaAdapter is the interstitial one. The unqualified AdChinaAdapter
    // earlier resolves to the com.ralvebex.tech.adapters import.
    try {
      com.ralvebex.tech.screen.interstitial.adapters.AdChinaAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.AdwoAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.DomobAdapter.load(this);
    } catch (Error e) {
    }

    try {
      InMobiAdapter.load(this);
    } catch (Error e) {
    }

    try {
      SmartMadAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.YijifenAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.AdMobAdapter.load(this);
    } catch (Error e) {
    }
    
    try {
      com.ralvebex.tech.screen.interstitial.adapters.MobiSageAdapter.load(this);
    } catch (Error e) {
    }

    try {
      PunchBoxAdapter.load(this);
    } catch (Error e) {
    }
    
    try {
      com.ralvebex.tech.screen.interstitial.adapters.YouMiAdapter.load(this);
    } catch (Error e) {
    }

    try {
      WapsAdapter.load(this);
    } catch (Error e) {

    }

    try {
      AdFillAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.ZhiDianAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.LmMobAdapter.load(this);
    } catch (Error e) {
    }

    try {
      MixAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.AduuAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.WqAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.AdBaiduAdapter.load(this);
    } catch (Error e) {
    }

    try {
      AdViewBIDAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.GdtAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.O2omobiAdapter.load(this);
    } catch (Error e) {
    }

    try {
      EventAdapter.load(this);
    } catch (Error e) {
    }

    try {
      AdWakerAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.MediaVAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.EasouAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.AdroiAdapter.load(this);
    } catch (Error e) {
    }

    try {
      MopanAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.JdAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.AdProAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.AdsmarAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.MobFoxAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.JiuXuAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.SmaatoAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.VponAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.OupengAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.SuntengAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.MillennialAdapter.load(this);
    } catch (Error e) {
    }

    try {
      AdColonyAdapter.load(this);
    } catch (Error e) {
    }

    try {
      ApplovinAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.FacebookAdapter.load(this);
    } catch (Error e) {
    }

    try {
      AdViewExchangeAdapter.load(this);
    } catch (Error e) {
    }

    try {
      AdViewDirectAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.XunFeiAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.screen.interstitial.adapters.YouLanAdapter.load(this);
    } catch (Error e) {
    }

    // Spread-screen adapters from screen.spreadscreen.adapters follow. All are imported, because
    // their SpreadAdapter names clash with no other import.
    try {
      AdViewBIDSpreadAdapter.load(this);
    } catch (Error e) {
    }
    
    try {
      AdFillSpreadAdapter.load(this);
    } catch (Error e) {
    }

    try {
      AdBaiduSpreadAdapter.load(this);
    } catch (Error e) {
    }

    try {
      AdroiSpreadAdapter.load(this);
    } catch (Error e) {
    }

    try {
      GdtSpreadAdapter.load(this);
    } catch (Error e) {
    }

    try {
      DomobSpreadAdapter.load(this);
    } catch (Error e) {
    }

    try {
      AduuSpreadAdapter.load(this);
    } catch (Error e) {
    }

    try {
      OupengSpreadAdapter.load(this);
    } catch (Error e) {
    }

    try {
      SuntengSpreadAdapter.load(this);
    } catch (Error e) {
    }

    try {
      YouMiSpreadAdapter.load(this);
    } catch (Error e) {
    }

    try {
      YouLanSpreadAdapter.load(this);
    } catch (Error e) {
    }

    // Native adapters from natives.adapters start here. Only BaiduAdapter and GDTAdapter are
    // imported; the rest share a simple name with an imported class and are qualified.
    try {
      com.ralvebex.tech.natives.adapters.AdViewBIDAdapter.load(this);
    } catch (Error e) {
    }

    try {
      GDTAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.natives.adapters.MobiSageAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.natives.adapters.JdAdapter.load(this);
    } catch (Error e) {
    }

    try {
      BaiduAdapter.load(this);
    } catch (Error e) {
    }
	
	try {
      com.ralvebex.tech.natives.adapters.InMobiAdapter.load(this);
    } catch (Error e) {
    }
    
    try {
      com.ralvebex.tech.natives.adapters.AdsmarAdapter.load(this);
    } catch (Error e) {
    }
	
	try {
      com.ralvebex.tech.natives.adapters.AdMobAdapter.load(this);
    } catch (Error e) {
    }
	
	try {
      com.ralvebex.tech.natives.adapters.SuntengAdapter.load(this);
    } catch (Error e) {
    }
    
    try {
      com.ralvebex.tech.natives.adapters.XunFeiAdapter.load(this);
    } catch (Error e) {
    }

    // Video adapters from video.adapters close the sequence, so any key they register overrides an
    // earlier registration of the same key.
    try {
      AdViewBIDVideoAdapter.load(this);
    } catch (Error e) {
    }

    try {
      ChartboostVideoAdapter.load(this);
    } catch (Error e) {
    }

    // The Tapjoy and InMobi video adapters are named by full path instead of through the import
    // list. Their try catches a link failure like any other.
    try {
      com.ralvebex.tech.video.adapters.TapjoyVideoAdapter.load(this);
    } catch (Error e) {
    }

    try {
      com.ralvebex.tech.video.adapters.InMobiVideoAdapter.load(this);
    } catch (Error e) {
    }

    try {
      SuntengVideoAdapter.load(this);
    } catch (Error e) {
    }

    try {
      AdColonyVideoAdapter.load(this);
    } catch (Error e) {
    }

    try {
      ApplovinVideoAdapter.load(this);
    } catch (Error e) {
    }

    try {
      AdMobVideoAdapter.load(this);
    } catch (Error e) {
    }

    try {
      YouMiVideoAdapter.load(this);
    } catch (Error e) {
    }

    try {
      YouLanVideoAdapter.load(this);
    } catch (Error e) {
    }
  }

  /**
   * Adds or replaces the class for adType. Any holder of the registry can call this, during
   * loadAdapters or later. HashMap accepts a null key and a null class, and a null class makes the
   * type look unregistered to adapterClassForAdType.
   */
  public void registerClass(String adType, Class<? extends AdNetworkAdapter> adapterClass) {
    this.adapterClasses.put(adType, adapterClass);
  }

  /**
   * Returns the class last registered for adType, or null when none was, so a caller has to check
   * for null before using the result.
   */
  public Class<? extends AdNetworkAdapter> adapterClassForAdType(String adType) {
    return this.adapterClasses.get(adType);
  }
}
