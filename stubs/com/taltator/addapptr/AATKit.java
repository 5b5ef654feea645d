// Stand-in for the ad SDK, which no registry serves and which is not rebuilt here (see README). It
// keeps the state that the plugin's calls give it and answers from that state: placements, their
// loads (served by the first enabled network, or none), auto reload, fullscreen and rewarded shows,
// promo, native ads and targeting. Every delegate call is posted to the main looper, as a real SDK
// would call back later.
package com.taltator.addapptr;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.taltator.addapptr.ad.NativeAd;
import com.taltator.addapptr.ad.NativeAdData;
import com.taltator.addapptr.ad.VASTAdData;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AATKit
{
	public interface Delegate
	{
		void aatkitHaveAd(int placementId);
		void aatkitHaveAdForPlacementWithBannerView(int placementId, BannerPlacementLayout bannerPlacementLayout);
		void aatkitHaveVASTAd(int placementId, VASTAdData vastAdData);
		void aatkitNoAd(int placementId);
		void aatkitPauseForAd(int placementId);
		void aatkitResumeAfterAd(int placementId);
		void aatkitShowingEmpty(int placementId);
		void aatkitUserEarnedIncentive(int placementId);
		void aatkitObtainedAdRules(boolean fromTheServer);
		void aatkitUnknownBundleId();
	}

	private static final int EMPTY_BANNER_COLOUR = Color.LTGRAY;
	private static final int BANNER_COLOUR = Color.rgb(0x30, 0x60, 0xC0);
	private static final int MULTI_SIZE_BANNER_COLOUR = Color.rgb(0x30, 0xA0, 0x50);
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * All that init and the later calls set. destroy() starts a new one.
	 */
	private static class State
	{
		AATKitConfiguration configuration;
		Activity activity;
		boolean resumed, debugScreen, promoEnabled, promoPrepared;
		int nativeAdsLoaded;
		final Set<AdNetwork> disabledNetworks = EnumSet.noneOf(AdNetwork.class);
		final Set<AdNetwork> keywordTargetingNetworks = EnumSet.noneOf(AdNetwork.class);
		Map<String, List<String>> targetingInfo;
		final List<Placement> placements = new ArrayList<>();
	}

	private static class Placement
	{
		final int id;
		final String name;
		final PlacementSize size;
		final boolean rewarded;
		final BannerPlacementLayout view;
		final List<NativeAdData> nativeAds = new ArrayList<>();
		boolean hasAd;
		int loading, adSpaces, contentGravity, autoReloadSeconds;
		Runnable autoReload;
		Map<String, List<String>> targetingInfo;

		Placement(int id, String name, PlacementSize size, boolean rewarded) {
			this.id = id;
			this.name = name;
			this.size = size;
			this.rewarded = rewarded;
			view = size.width > 0 ? new BannerPlacementLayout(state.configuration.application, size, EMPTY_BANNER_COLOUR) : null;
		}

		boolean holdsAd() {
			return hasAd || !nativeAds.isEmpty();
		}
	}

	private static State state = new State();

	public static void init(AATKitConfiguration configuration) {
		state.configuration = configuration;
		if (configuration.initialRules != null) {
			handler.post(() -> delegate().aatkitObtainedAdRules(false));
		}
	}

	public static boolean isInitialized() {
		return state.configuration != null;
	}

	public static void destroy() {
		handler.removeCallbacksAndMessages(null);
		state = new State();
	}

	private static Delegate delegate() {
		return state.configuration.delegate;
	}

	public static void onActivityResume(Activity activity) {
		state.activity = activity;
		state.resumed = true;
	}

	public static void onActivityPause(Activity activity) {
		state.activity = activity;
		state.resumed = false;
	}

	/**
	 * Returns a fixed string in this stub, where the SDK reports its own version.
	 */
	public static String getVersion() {
		return "stand-in 1.0";
	}

	public static String getDebugInfo() {
		AATKitConfiguration configuration = state.configuration;
		StringBuilder info = new StringBuilder("AATKit " + getVersion() + "\nPlugins: " + PluginVersioningTool.plugins
				+ "\nTest mode account: " + (configuration == null ? null : configuration.testModeAccountId)
				+ "\nRules caching: " + (configuration != null && configuration.shouldCacheRules)
				+ "\nActivity: " + state.activity + (state.resumed ? " resumed" : " paused")
				+ "\nDebug screen: " + (state.debugScreen ? "on" : "off")
				+ "\nDisabled networks: " + state.disabledNetworks
				+ "\nKeyword targeting networks: " + state.keywordTargetingNetworks
				+ "\nGlobal targeting: " + state.targetingInfo);
		for (Placement placement : state.placements) {
			info.append(String.format("\nPlacement %d %s: %s%s, ad %s, auto reload %s, content gravity %d, targeting %s, ad spaces %d",
					placement.id, placement.name, placement.size, placement.rewarded ? " rewarded" : "",
					placement.holdsAd() ? "loaded" : "none",
					placement.autoReload == null ? "off" : "every " + placement.autoReloadSeconds + " s",
					placement.contentGravity, placement.targetingInfo, placement.adSpaces));
		}
		return info.toString();
	}

	public static void enableDebugScreen() {
		state.debugScreen = true;
	}

	public static void disableDebugScreen() {
		state.debugScreen = false;
	}

	public static boolean isNetworkEnabled(AdNetwork network) {
		return !state.disabledNetworks.contains(network);
	}

	public static void setNetworkEnabled(AdNetwork network, boolean enabled) {
		if (enabled) {
			state.disabledNetworks.remove(network);
		} else {
			state.disabledNetworks.add(network);
		}
	}

	public static int createPlacement(String name, PlacementSize size) {
		return createPlacement(name, size, false);
	}

	public static int createRewardedVideoPlacement(String name) {
		return createPlacement(name, PlacementSize.Fullscreen, true);
	}

	private static int createPlacement(String name, PlacementSize size, boolean rewarded) {
		for (Placement placement : state.placements) {
			if (placement.name.equals(name)) {
				return placement.id;
			}
		}
		int id = state.placements.size();
		state.placements.add(new Placement(id, name, size, rewarded));
		return id;
	}

	public static View getPlacementView(int placementId) {
		return state.placements.get(placementId).view;
	}

	public static boolean reloadPlacement(int placementId) {
		return reloadPlacement(placementId, false);
	}

	public static boolean reloadPlacement(int placementId, boolean force) {
		Placement placement = state.placements.get(placementId);
		if (!force && placement.holdsAd()) {
			return false;
		}
		load(placement);
		return true;
	}

	/**
	 * The load ends on a posted message, served by the first enabled network.
	 */
	private static void load(final Placement placement) {
		placement.loading++;
		handler.post(() -> {
			placement.loading--;
			AdNetwork network = null;
			for (AdNetwork candidate : AdNetwork.values()) {
				if (isNetworkEnabled(candidate)) {
					network = candidate;
					break;
				}
			}
			if (network == null) {
				delegate().aatkitNoAd(placement.id);
				if (placement.view != null && placement.view.isShown()) {
					delegate().aatkitShowingEmpty(placement.id);
				}
			} else if (placement.size == PlacementSize.Native) {
				placement.nativeAds.add(new NativeAdData(network, ++state.nativeAdsLoaded, placement.name, state.configuration.application));
				delegate().aatkitHaveAd(placement.id);
			} else if (placement.size == PlacementSize.MultiSizeBanner) {
				placement.hasAd = true;
				delegate().aatkitHaveAdForPlacementWithBannerView(placement.id, new BannerPlacementLayout(
						state.configuration.application, PlacementSize.Banner320x53, MULTI_SIZE_BANNER_COLOUR));
			} else {
				placement.hasAd = true;
				if (placement.view != null) {
					placement.view.setBackgroundColor(BANNER_COLOUR);
				}
				delegate().aatkitHaveAd(placement.id);
			}
		});
	}

	public static boolean hasAdForPlacement(int placementId) {
		return state.placements.get(placementId).holdsAd();
	}

	public static void startPlacementAutoReload(int placementId) {
		startPlacementAutoReload(placementId, 30);
	}

	public static void startPlacementAutoReload(int placementId, final int seconds) {
		stopPlacementAutoReload(placementId);
		final Placement placement = state.placements.get(placementId);
		placement.autoReloadSeconds = seconds;
		placement.autoReload = new Runnable() {
			@Override
			public void run() {
				load(placement);
				handler.postDelayed(this, seconds * 1000L);
			}
		};
		placement.autoReload.run();
	}

	public static void stopPlacementAutoReload(int placementId) {
		Placement placement = state.placements.get(placementId);
		handler.removeCallbacks(placement.autoReload);
		placement.autoReload = null;
	}

	public static boolean showPlacement(int placementId) {
		final Placement placement = state.placements.get(placementId);
		if (placement.size != PlacementSize.Fullscreen || !placement.hasAd) {
			return false;
		}
		placement.hasAd = false;
		handler.post(() -> {
			delegate().aatkitPauseForAd(placement.id);
			if (placement.rewarded) {
				delegate().aatkitUserEarnedIncentive(placement.id);
			}
			delegate().aatkitResumeAfterAd(placement.id);
		});
		return true;
	}

	public static void enablePromo() {
		state.promoEnabled = true;
	}

	public static void disablePromo() {
		state.promoEnabled = false;
	}

	public static void preparePromo() {
		if (state.promoEnabled) {
			state.promoPrepared = true;
		}
	}

	public static boolean showPromo(boolean force) {
		boolean shown = state.promoEnabled && (state.promoPrepared || force);
		if (shown) {
			state.promoPrepared = false;
		}
		return shown;
	}

	public static NativeAdData getNativeAd(int placementId) {
		List<NativeAdData> ready = state.placements.get(placementId).nativeAds;
		return ready.isEmpty() ? null : ready.remove(0);
	}

	public static boolean isNativeAdReady(NativeAdData ad) {
		return SystemClock.uptimeMillis() < ad.expiresAt;
	}

	public static boolean isNativeAdExpired(NativeAdData ad) {
		return !isNativeAdReady(ad);
	}

	public static String getNativeAdTitle(NativeAdData ad) {
		return ad.title;
	}

	public static String getNativeAdDescription(NativeAdData ad) {
		return ad.description;
	}

	public static String getNativeAdImageUrl(NativeAdData ad) {
		return ad.imageUrl;
	}

	public static String getNativeAdIconUrl(NativeAdData ad) {
		return ad.iconUrl;
	}

	public static String getNativeAdCallToAction(NativeAdData ad) {
		return ad.callToAction;
	}

	public static String getNativeAdAdvertiser(NativeAdData ad) {
		return ad.advertiser;
	}

	public static NativeAdData.Rating getNativeAdRating(NativeAdData ad) {
		return ad.rating;
	}

	public static NativeAd.Type getNativeAdType(NativeAdData ad) {
		return ad.type;
	}

	public static AdNetwork getNativeAdNetwork(NativeAdData ad) {
		return ad.network;
	}

	public static View getNativeAdBrandingLogo(NativeAdData ad) {
		return ad.brandingLogo;
	}

	public static void attachNativeAdToLayout(NativeAdData ad, ViewGroup layout) {
		ad.layout = layout;
	}

	public static void detachNativeAdFromLayout(NativeAdData ad) {
		ad.layout = null;
		if (ad.brandingLogo.getParent() != null) {
			((ViewGroup) ad.brandingLogo.getParent()).removeView(ad.brandingLogo);
		}
	}

	public static void reportAdSpaceForNativePlacement(int placementId) {
		state.placements.get(placementId).adSpaces++;
	}

	public static int currentlyLoadingNativeAdsOnPlacement(int placementId) {
		return state.placements.get(placementId).loading;
	}

	/**
	 * No rules here set a frequency cap.
	 */
	public static boolean isFrequencyCapReachedForNativePlacement(int placementId) {
		return false;
	}

	public static void addAdNetworkForKeywordTargeting(AdNetwork network) {
		state.keywordTargetingNetworks.add(network);
	}

	public static void removeAdNetworkForKeywordTargeting(AdNetwork network) {
		state.keywordTargetingNetworks.remove(network);
	}

	public static void setTargetingInfo(Map<String, List<String>> targetingInfo) {
		state.targetingInfo = targetingInfo;
	}

	public static void setTargetingInfo(int placementId, Map<String, List<String>> targetingInfo) {
		state.placements.get(placementId).targetingInfo = targetingInfo;
	}

	public static void setPlacementContentGravity(int placementId, int gravity) {
		state.placements.get(placementId).contentGravity = gravity;
	}
}
