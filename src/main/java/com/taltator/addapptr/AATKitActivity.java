/*
 * Bridges a Unity game to the AATKit ad SDK. Each public aatkit* method takes plain strings and
 * ints, looks up the SDK's integer placement id by name in placementsMap, and runs the SDK call on
 * the Android UI thread; when a value must be returned it uses a FutureTask and a blocking get().
 * SDK delegate callbacks travel the other way and are forwarded as UnitySendMessage events to the
 * game object named at init. Shared state lives in the instance() singleton: placement ids,
 * auto-reload flags replayed on resume and pause, native ads handed out under generated ids, and
 * multi-size banner views with their layout params. An init method must succeed first, since most
 * calls are gated on isAATKit().
 */
package com.taltator.addapptr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.taltator.addapptr.ad.NativeAd;
import com.taltator.addapptr.ad.NativeAdData;
import com.taltator.addapptr.ad.VASTAdData;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

@SuppressWarnings("unused")
public class AATKitActivity implements AATKit.Delegate
{
	/**
	 * Plugin version returned by aatkitGetVersion and registered with PluginVersioningTool during
	 * init.
	 */
	private static final String VERSION = "2.11.1";
	private static final String TAG = "AATKitUnity";

	/**
	 * Placement size codes sent by the caller. Apart from BannerAuto and Rewarded, which are
	 * handled first, they index PlacementSize.values() in aatkitCreatePlacement, so they must
	 * match that enum's declaration order.
	 */
	private static final int Banner320x53 = 0;
	private static final int Banner768x90 = 1;
	private static final int Banner300x250 = 2;
	private static final int Fullscreen = 3;

	private static final int Native = 5;
	private static final int MultiSizeBanner = 6;
	private static final int Rewarded = 7;

	private static final int BannerAuto = 10;

	/**
	 * Alignment codes that switchLayoutParams turns into gravity.
	 */
	private static final int TopLeft = 0;
	private static final int TopCenter = 1;
	private static final int TopRight = 2;
	private static final int BottomLeft = 3;
	private static final int BottomCenter = 4;
	private static final int BottomRight = 5;

	/**
	 * Lazily created singleton; the init methods pass it to the configuration as the SDK delegate.
	 */
	private static AATKitActivity sInstance;
	/**
	 * Counter behind native ad ids; each successful aatkitGetNativeAd pre-increments it, giving
	 * native_1, native_2 and so on.
	 */
	private static int nativeAdLastId = 0;

	/**
	 * Captured at construction and refreshed from UnityPlayer on every isActivity() call; methods
	 * that skip that check use whatever was last stored.
	 */
	private Activity activity = UnityPlayer.currentActivity;
	/**
	 * Name of the Unity game object that receives every event sent by aatkitEvent. Each init
	 * method sets it, even when the SDK is already initialized.
	 */
	private String aatkitObject;
	/**
	 * Set true on the UI thread at the end of a successful init and cleared by aatkitOnDestroy;
	 * isAATKit() requires both this and the SDK's own flag.
	 */
	private boolean isInitialized = false;
	/**
	 * Gates log() only; errors go to Log.e regardless.
	 */
	private boolean debugLog = false;
	/**
	 * Maps placement name to SDK placement id. Most public methods unbox this lookup, so the name
	 * must first be registered by aatkitCreatePlacement.
	 */
	private HashMap<String, Integer> placementsMap = new HashMap<>();
	/**
	 * Maps placement name to whether auto reload was requested; lifecycle and add/remove methods
	 * read it to restart or stop reloading. Native placements never get an entry.
	 */
	private HashMap<String, Boolean> placementsAutoreload = new HashMap<>();
	/**
	 * Native ads handed to the caller, keyed by the generated native_N id, each paired with the
	 * view it is attached to, if any.
	 */
	private HashMap<String, AATKitNativeAd> nativeAds = new HashMap<>();
	/**
	 * Current multi-size banner view per placement id; a newer one from the delegate destroys and
	 * replaces the old one.
	 */
	private HashMap<Integer, BannerPlacementLayout> loadedMultiSizeBanners = new HashMap<>();
	/**
	 * Layout params per placement id for multi-size banners, kept so a position set before or
	 * between loads applies to the next banner view.
	 */
	private HashMap<Integer, FrameLayout.LayoutParams> multiSizeLayoutParams = new HashMap<>();

	/**
	 * Returns the shared instance, creating it on first call.
	 */
	public static AATKitActivity instance() {
		if (sInstance == null) {
			sInstance = new AATKitActivity();
		}
		return sInstance;
	}

	// LIFE CYCLE METHODS
	public void aatkitOnResume() {
		// Runs only when an activity exists and init has completed; the SDK resume and the
		// auto-reload restart run together on the UI thread.
		log("onResume");
		if (isActivity() && isAATKit()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AATKit.onActivityResume(activity);
					startPlacementsAutoReload();
				}
			});
		}
	}

	/**
	 * Restarts reloading only for placements whose flag is true, so placements the caller stopped
	 * stay stopped after a pause and resume.
	 */
	private void startPlacementsAutoReload() {
		Iterator<Map.Entry<String, Boolean>> iterator = placementsAutoreload.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Boolean> pairs = iterator.next();
			if (pairs.getValue()) {
				AATKit.startPlacementAutoReload(placementsMap.get(pairs.getKey()));
			}
		}
	}

	/**
	 * Mirrors aatkitOnResume: pauses the SDK and stops auto reload for flagged placements, leaving
	 * the flags set so the next resume restores them.
	 */
	public void aatkitOnPause() {
		log("onPause");
		if (isActivity() && isAATKit()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AATKit.onActivityPause(activity);
					stopPlacementsAutoReload();
				}
			});
		}
	}

	/**
	 * Counterpart of startPlacementsAutoReload; it reads the flags but does not change them.
	 */
	private void stopPlacementsAutoReload() {
		Iterator<Map.Entry<String, Boolean>> iterator = placementsAutoreload.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Boolean> pairs = iterator.next();
			if (pairs.getValue()) {
				AATKit.stopPlacementAutoReload(placementsMap.get(pairs.getKey()));
			}
		}
	}

	public void aatkitOnDestroy() {
		log("onDestroy");
		// Clears the flag before posting, so calls made in the meantime fail isAATKit() at once.
		// The posted block then pauses, stops reloading, forgets all placement names and destroys
		// the SDK, so init must run again before further use.
		if (isAATKit() && isActivity()) {
			// change the flag of AATKit to indicate that it is not initalized
			isInitialized = false;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Re-checked on the UI thread; teardown runs only if the SDK still reports
					// itself initialized when the block executes.
					if (AATKit.isInitialized()) {
						isInitialized = false;
						AATKit.onActivityPause(activity);
						stopPlacementsAutoReload();
						placementsMap.clear();
						placementsAutoreload.clear();
						AATKit.destroy();
					}
				}
			});
		}
	}

	private void log(String message) {
		if (debugLog) {
			Log.d(TAG, message);
		}
	}

	/**
	 * Refreshes the cached activity from UnityPlayer as a side effect, so calling it first keeps
	 * later uses of activity current.
	 */
	private boolean isActivity() {
		activity = UnityPlayer.currentActivity;
		if (activity != null) {
			return true;
		}
		Log.e(TAG, "Fatal error! Activity is null.");
		return false;
	}

	/**
	 * Both the local flag and the SDK's flag must be true; otherwise it logs an error and returns
	 * false.
	 */
	private boolean isAATKit() {
		if (isInitialized && AATKit.isInitialized()) {
			return true;
		}
		Log.e(TAG, "Fatal error! aatkit is not initialized!");
		return false;
	}

	/**
	 * Estimates the physical screen diagonal in inches from pixel size and dpi. Example: 1080 by
	 * 1920 pixels at 400 dpi on both axes gives 2.7 by 4.8 inches and a diagonal of about 5.51,
	 * below the 6.5 threshold used for BannerAuto.
	 */
	@SuppressLint("NewApi")
	private double getDeviceScreenDiagonal(Activity activity) {

		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		// Initialize the width and height parameters using DisplayMetrics
		float mWidthPixels = displayMetrics.widthPixels;
		float mHeightPixels = displayMetrics.heightPixels;

		// Include navigation bar in the width and height parameters
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
			// On API 14 to 16 the raw size is read by reflection. If that throws, the getMetrics
			// values, which exclude the navigation bar, stay in place.
			try {
				mWidthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
				mHeightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
			} catch (Exception ignored) {
			}
		}
		// Include navigation bar in the width and height parameters
		else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
			// On API 17 and later, getRealMetrics also refreshes the dpi values used below, and
			// getRealSize supplies the full pixel size.
			try {
				display.getRealMetrics(displayMetrics);
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
				mWidthPixels = realSize.x;
				mHeightPixels = realSize.y;
			} catch (Exception ignored) {
			}
		}

		// Calculate the screen diagonal
		float mWidthInches  = mWidthPixels / displayMetrics.xdpi,
			  mHeightInches = mHeightPixels / displayMetrics.ydpi;

		return Math.sqrt(Math.pow(mWidthInches, 2) + Math.pow(mHeightInches, 2));
	}

	/**
	 * Linear scan of placementsMap for the first name mapped to the id. It returns an empty string
	 * when none matches, and delegate events then send that empty string.
	 */
	private String getPlacementNameById(int placemId) {
		String placemName = "";

		Iterator<Map.Entry<String, Integer>> iterator = placementsMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Integer> pairs = iterator.next();
			if (pairs.getValue() == placemId) {
				placemName = pairs.getKey();
				break;
			}
		}

		return placemName;
	}
	
	// PUBLIC METHODS
	public void aatkitInit(final String object) {
		// Runs SDK init on the UI thread and blocks the calling thread on get() until it finishes;
		// an exception inside the task arrives as an ExecutionException whose cause is logged. If
		// the SDK is already initialized, only aatkitObject changes. The value-returning wrappers
		// below follow the same pattern.
		Log.d(TAG, "init");
		aatkitObject = object;
		if (isActivity() && !AATKit.isInitialized()) {
			FutureTask<Boolean> futureResult = new FutureTask<>(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {

					PluginVersioningTool.appendPluginInformation(PluginVersioningTool.PluginName.Unity, VERSION);

					AATKitConfiguration configuration = new AATKitConfiguration(activity.getApplication());
					configuration.setDelegate(sInstance);
					AATKit.init(configuration);
					AATKit.onActivityResume(activity);
					// Set only after init and resume return; if either throws, the flag stays
					// false and isAATKit() keeps blocking other calls.
					isInitialized = true;

					return true;
				}
			});

			// Queued for the UI thread, or run at once if already on it; get() below waits in
			// either case.
			activity.runOnUiThread(futureResult);
			try {
				if (!futureResult.get()) {
					Log.e(TAG, "Can't init aatkit!");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Throwable cause = e.getCause();
				Log.e(TAG, "init call error!", cause);
			}
		}
	}

	public void aatkitInitWithTestMode(final String object, final int testID) {
		// Same flow as aatkitInit, with the configuration switched to the given test account id.
		Log.d(TAG, "initWithTestMode");
		aatkitObject = object;
		if (isActivity() && !AATKit.isInitialized()) {
			FutureTask<Boolean> futureResult = new FutureTask<>(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					Log.d(TAG, "Init testID = " + testID);
					
					PluginVersioningTool.appendPluginInformation(PluginVersioningTool.PluginName.Unity, VERSION);

					AATKitConfiguration configuration = new AATKitConfiguration(activity.getApplication());
					configuration.setDelegate(sInstance);
					configuration.setTestModeAccountId(testID);
					AATKit.init(configuration);
					AATKit.onActivityResume(activity);
					isInitialized = true;

					return true;
				}
			});

			activity.runOnUiThread(futureResult);
			try {
				if (!futureResult.get()) {
					Log.e(TAG, "Can't init aatkit!");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Throwable cause = e.getCause();
				Log.e(TAG, "initWithTestMode call error!", cause);
			}
		}
	}

	public void aatkitInitWithRulesCaching(final String object, final boolean enabled, final String rules) {
		// Same flow as aatkitInit, also passing the rule-caching switch and the initial rules
		// string to the configuration.
		Log.d(TAG, "initWithRulesCaching");
		aatkitObject = object;
		if (isActivity() && !AATKit.isInitialized()) {
			FutureTask<Boolean> futureResult = new FutureTask<>(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {

					PluginVersioningTool.appendPluginInformation(PluginVersioningTool.PluginName.Unity, VERSION);

					AATKitConfiguration configuration = new AATKitConfiguration(activity.getApplication());
					configuration.setDelegate(sInstance);
					configuration.setShouldCacheRules(enabled);
					configuration.setInitialRules(rules);
					AATKit.init(configuration);
					AATKit.onActivityResume(activity);
					isInitialized = true;

					return true;
				}
			});

			activity.runOnUiThread(futureResult);
			try {
				if (!futureResult.get()) {
					Log.e(TAG, "Can't init aatkit!");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Throwable cause = e.getCause();
				Log.e(TAG, "initWithRulesCaching call error!", cause);
			}
		}
	}

	/**
	 * Needs only an activity, not init. It enables this class's log() output; detailed SDK logging
	 * depends on the system property named in the message.
	 */
	public void aatkitSetDebugEnabled() {
		if (isActivity()) {
			Log.d(TAG, "Please use: 'adb shell setprop log.tag.AATKit VERBOSE' to get detailed debug logs.");
			debugLog = true;
		}
	}

	/**
	 * Toggles the SDK debug screen on the UI thread.
	 */
	public void aatkitSetDebugShakeEnabled(final boolean enabled) {
		log("setDebugShakeEnabled = " + enabled);
		if (isActivity() && isAATKit()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (enabled) {
						AATKit.enableDebugScreen();
					} else {
						AATKit.disableDebugScreen();
					}
				}
			});
		}
	}

	/**
	 * Combines the plugin VERSION with the SDK's version string. This method and
	 * aatkitGetDebugInfo call the SDK on the calling thread without the init checks.
	 */
	public String aatkitGetVersion() {
		log("getVersion");
		return VERSION + " (internal " + AATKit.getVersion() + ")";
	}

	public String aatkitGetDebugInfo() {
		log("getDebugInfo");
		return AATKit.getDebugInfo();
	}

	/**
	 * Maps the caller's integer, an ordinal of AATKitAdNetwork, to the SDK network on the UI
	 * thread and returns its enabled state. An out-of-range index throws inside the task, which is
	 * logged and yields false.
	 */
	public boolean aatkitIsNetworkEnabled(final int network)
	{
		boolean result = false;
		if (isActivity() && isAATKit()) {
			FutureTask<Boolean> futureResult = new FutureTask<>(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {

					AATKitAdNetwork adNetwork = AATKitAdNetwork.values()[network];
					AdNetwork aATKitAdNetwork = getAdNetworkFor(adNetwork);
					boolean isNetworkEnabled = AATKit.isNetworkEnabled(aATKitAdNetwork);

					log("isNetworkEnabled" + network + " = " + isNetworkEnabled);

					return isNetworkEnabled;
				}
			});

			activity.runOnUiThread(futureResult);
			try {
				result = futureResult.get();
			} catch (Exception e) {
				e.printStackTrace();
				Throwable cause = e.getCause();
				Log.e(TAG, "isNetworkEnabled call error!", cause);
			}
		}

		return result;
	}

	/**
	 * Same ordinal mapping as aatkitIsNetworkEnabled, but posted without waiting, so nothing is
	 * reported back.
	 */
	public void aatkitSetNetworkEnabled(final int network, final boolean enable)
	{
		log("setNetworkEnabled " + network);
		if (isActivity() && isAATKit()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					AATKitAdNetwork adNetwork = AATKitAdNetwork.values()[network];
					AdNetwork aATKitAdNetwork = getAdNetworkFor(adNetwork);
					AATKit.setNetworkEnabled(aATKitAdNetwork, enable);

				}
			});
		}
	}

	/**
	 * Creates the placement on the UI thread and returns its pixel size as WIDTHxHEIGHT, or null
	 * if the checks fail or the task throws. Banner placements other than multi-size are added to
	 * the content view at once; every placement except native gets an auto-reload flag of false.
	 */
	public String aatkitCreatePlacement(final String placementName, final int placementSize)
	{
		String result = null;
		log("createPlacement: " + placementName + " - " + placementSize);
		if (isActivity() && isAATKit()) {
			FutureTask<String> futureResult = new FutureTask<>(new Callable<String>() {
				@Override
				public String call() throws Exception
				{
					int currentPlacementSize = placementSize;
					int placement;
					// new check for the tablets
					if (placementSize == BannerAuto) {
						// Screens of 6.5 inches or more get the larger banner.
						// currentPlacementSize records the choice so the size switch below reports
						// the banner actually created.
						double diagonalinInches = getDeviceScreenDiagonal(activity);
						if (diagonalinInches >= 6.5) {
							currentPlacementSize = Banner768x90;
							placement = AATKit.createPlacement(placementName, PlacementSize.Banner768x90);
						} else {
							currentPlacementSize = Banner320x53;
							placement = AATKit.createPlacement(placementName, PlacementSize.Banner320x53);
						}
					} else if (placementSize == Rewarded) {
						placement = AATKit.createRewardedVideoPlacement(placementName);
					} else {
						// Indexes PlacementSize by the caller's code, relying on matching
						// ordinals.
						placement = AATKit.createPlacement(placementName, PlacementSize.values()[placementSize]);
					}
					// Fullscreen, native, multi-size and rewarded placements have no view to place
					// here; multi-size views arrive later through
					// aatkitHaveAdForPlacementWithBannerView.
					if (placementSize != Fullscreen && placementSize != Native && placementSize != MultiSizeBanner
                            && placementSize != Rewarded) {
						View placementView = AATKit.getPlacementView(placement);
						addPlacementToView(placementView);
					}
					placementsMap.put(placementName, placement);
					if (placementSize != Native) {
						placementsAutoreload.put(placementName, false);
					}

					int placementWidth = 0;
					int placementHeight = 0;

					// Banner sizes are dp values scaled by density and rounded. Example: density
					// 2.0 turns 320x53 into 640x106; native, multi-size and rewarded placements
					// keep 0x0.
					float density =  activity.getApplicationContext().getResources().getDisplayMetrics().density;

					switch (currentPlacementSize) {
						case Banner320x53:
							placementWidth = Math.round(320 * density);
							placementHeight = Math.round(53 * density);
							break;
						case Banner768x90:
							placementWidth = Math.round(768 * density);
							placementHeight = Math.round(90 * density);
							break;
						case Banner300x250:
							placementWidth = Math.round(300 * density);
							placementHeight = Math.round(250 * density);
							break;
						// Fullscreen reports the display size from getMetrics, not the real size
						// that getDeviceScreenDiagonal reads.
						case Fullscreen:
							WindowManager windowManager = activity.getWindowManager();
							Display display = windowManager.getDefaultDisplay();
							DisplayMetrics displaymetrics = new DisplayMetrics();
							display.getMetrics(displaymetrics);
							placementWidth = displaymetrics.widthPixels;
							placementHeight = displaymetrics.heightPixels;
							break;
						default:
							break;
					}

					log("placement size: " + placementWidth + "x" + placementHeight);
					return placementWidth + "x" + placementHeight;
				}
			});

			activity.runOnUiThread(futureResult);
			try {
				result = futureResult.get();
			} catch (Exception e) {
				e.printStackTrace();
				Throwable cause = e.getCause();
				Log.e(TAG, "createPlacement call error!", cause);
			}
		}

		return result;
	}

	/**
	 * Adds the view to the activity's content FrameLayout at bottom center only when it has no
	 * parent, since adding a view that already has a parent throws IllegalStateException.
	 */
	private void addPlacementToView(View placementView) {
		if (placementView.getParent() == null) {
			FrameLayout mainLayout = activity.getWindow().getDecorView()
					.findViewById(android.R.id.content);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
			layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			mainLayout.addView(placementView, layoutParams);
		}
	}

	/**
	 * Re-adds a placement's view and restarts reloading if it was requested. The placement needs
	 * an auto-reload entry, which native placements lack.
	 */
	public void aatkitAddPlacementToView(final String placementName)
	{
		log("addPlacementToView: " + placementName);
		if (isActivity() && isAATKit()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					View placementView = AATKit.getPlacementView(placementsMap.get(placementName));
					addPlacementToView(placementView);
					if (placementsAutoreload.get(placementName)) {
						AATKit.startPlacementAutoReload(placementsMap.get(placementName));
					}
				}
			});
		}
	}

	/**
	 * Removes the view from the content layout and stops reloading, but keeps the flag true so
	 * aatkitAddPlacementToView or a resume can restart it.
	 */
	public void aatkitRemovePlacementFromView(final String placementName)
	{
		log("removePlacementFromView: " + placementName);
		if (isActivity() && isAATKit()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FrameLayout mainLayout = activity.getWindow().getDecorView()
							.findViewById(android.R.id.content);
					View placementView = AATKit.getPlacementView(placementsMap.get(placementName));
					mainLayout.removeView(placementView);
					if (placementsAutoreload.get(placementName)) {
						AATKit.stopPlacementAutoReload(placementsMap.get(placementName));
					}
				}
			});
		}
	}

	/**
	 * Starts reloading and records the flag, so lifecycle and add/remove calls keep honouring it.
	 */
	public void aatkitStartPlacementAutoReload(final String placementName)
	{
		log("startPlacementAutoReload: " + placementName);
		if (isActivity() && isAATKit()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AATKit.startPlacementAutoReload(placementsMap.get(placementName));
					placementsAutoreload.put(placementName, true);
				}
			});
		}
	}

	/**
	 * Stops reloading and clears the flag, so a resume will not restart it.
	 */
	public void aatkitStopPlacementAutoReload(final String placementName)
	{
		log("stopPlacementAutoReload: " + placementName);
		if (isActivity() && isAATKit()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AATKit.stopPlacementAutoReload(placementsMap.get(placementName));
					placementsAutoreload.put(placementName, false);
				}
			});
		}
	}

	/**
	 * Asks the SDK to reload on the UI thread and returns its answer; also returns false when the
	 * checks fail or the task throws.
	 */
	public boolean aatkitReloadPlacement(final String placementName) {
		boolean result = false;
		log("reloadPlacement: " + placementName);
		if (isActivity() && isAATKit()) {
			FutureTask<Boolean> futureResult = new FutureTask<>(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return AATKit.reloadPlacement(placementsMap.get(placementName));
				}
			});
			activity.runOnUiThread(futureResult);
			try {
				result = futureResult.get();
			} catch (Exception e) {
				e.printStackTrace();
				Throwable cause = e.getCause();
				Log.e(TAG, "reloadPlacement call error!", cause);
			}
		}
		return result;
	}

	/**
	 * Same as aatkitReloadPlacement, with forced passed through to the SDK.
	 */
	public boolean aatkitReloadPlacementForced(final String placementName, final boolean forced) {
		boolean result = false;
		log("reloadPlacement: " + placementName + " forced: " + forced);
		if (isActivity() && isAATKit()) {
			FutureTask<Boolean> futureResult = new FutureTask<>(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return AATKit.reloadPlacement(placementsMap.get(placementName), forced);
				}
			});
			activity.runOnUiThread(futureResult);
			try {
				result = futureResult.get();
			} catch (Exception e) {
				e.printStackTrace();
				Throwable cause = e.getCause();
				Log.e(TAG, "reloadPlacementForced call error!", cause);
			}
		}
		return result;
	}

	/**
	 * Blocking query of whether the SDK has an ad ready for the named placement; false on any
	 * failure.
	 */
	public boolean aatkitHasAdForPlacement(final String placementName) {
		boolean result = false;
		log("hasAdForPlacement: " + placementName);
		if (isActivity() && isAATKit()) {
			FutureTask<Boolean> futureResult = new FutureTask<>(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return AATKit.hasAdForPlacement(placementsMap.get(placementName));
				}
			});
			activity.runOnUiThread(futureResult);
			try {
				result = futureResult.get();
			} catch (Exception e) {
				e.printStackTrace();
				Throwable cause = e.getCause();
				Log.e(TAG, "hasAdForPlacement call error!", cause);
			}
		}
		return result;
	}

	/**
	 * Starts reloading with a custom interval but does not set the auto-reload flag, so a later
	 * pause and resume will not restart it.
	 */
	public void aatkitStartPlacementAutoReloadWithSeconds(final String placementName, final int seconds)
	{
		log("startPlacementAutoReloadWithSeconds: " + placementName + " - " + seconds);
		if (isActivity() && isAATKit()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AATKit.startPlacementAutoReload(placementsMap.get(placementName), seconds);
				}
			});
		}
	}

	/**
	 * Replaces the banner view's layout params with fresh aligned ones, so a margin set by
	 * aatkitSetPlacementPosition is dropped.
	 */
	public void aatkitSetPlacementAlignment(final String placementName, final int bannerAlignment)
	{
		log("setPlacementAlignment: " + placementName + " - " + bannerAlignment);
		if (isActivity() && isAATKit()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					View placementView = AATKit.getPlacementView(placementsMap.get(placementName));
					FrameLayout.LayoutParams layoutParams = switchLayoutParams(bannerAlignment);
					placementView.setLayoutParams(layoutParams);
				}
			});
		}
	}

	/**
	 * The id lookup and the banner view are read on the calling thread before posting, so only a
	 * banner already loaded is realigned; the name must be registered.
	 */
	public void aatkitSetMultiSizeAlignment(final String placementName, final int multiSizeAlignment) {
		log("aatkitSetMultiSizeAlignment: " + multiSizeAlignment);

		int placementID = placementsMap.get(placementName);
		final BannerPlacementLayout bannerView = loadedMultiSizeBanners.get(placementID);
		if (isActivity() && isAATKit() && bannerView != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					FrameLayout.LayoutParams layoutParams = switchLayoutParams(multiSizeAlignment);
					bannerView.setLayoutParams(layoutParams);

					int placementId = placementsMap.get(placementName);
					// Stored params are replaced only when an entry exists. Otherwise the next
					// banner from the delegate still gets its default bottom-center params.
					if (multiSizeLayoutParams.containsKey(placementId)) {
						multiSizeLayoutParams.put(placementId, layoutParams);
					}
				}
			});
		}

	}

	/**
	 * Builds wrap-content FrameLayout params whose gravity matches the alignment code; an unknown
	 * code leaves the constructor's default gravity.
	 */
	@NonNull
	private FrameLayout.LayoutParams switchLayoutParams(final int bannerAlignment) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				WRAP_CONTENT, 
				WRAP_CONTENT);

		switch (bannerAlignment) {
			case TopLeft: {
				layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				break;
			}
			case TopCenter: {
				layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				break;
			}
			case TopRight: {
				layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
				break;
			}
			case BottomLeft: {
				layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
				break;
			}
			case BottomCenter: {
				layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				break;
			}
			case BottomRight: {
				layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				break;
			}
		}
		return layoutParams;
	}

	/**
	 * Pins the view to the top-left corner, offset by posX and posY pixels as margins, replacing
	 * any alignment set earlier.
	 */
	public void aatkitSetPlacementPosition(final String placementName, final int posX, final int posY)
	{
		log("setPlacementPosition: " + placementName + " - " + posX + "x" + posY);
		if (isActivity() && isAATKit()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					View placementView = AATKit.getPlacementView(placementsMap.get(placementName));
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            WRAP_CONTENT,
                            WRAP_CONTENT);

					layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
					layoutParams.leftMargin = posX;
					layoutParams.topMargin = posY;
					placementView.setLayoutParams(layoutParams);
				}
			});
		}
	}

    /**
     * The params are kept in multiSizeLayoutParams and changed in place, so the position also
     * applies to banners that load later; the current banner, if any, gets them now.
     */
    public void aatkitSetMultiSizePosition(final String placementName, final int posX, final int posY) {
		log("aatkitSetMultiSizePosition: " + posX + "x" + posY);

		final boolean containsPlacement = placementsMap.containsKey(placementName);

		if (isActivity() && isAATKit() && containsPlacement)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int placementId = placementsMap.get(placementName);
					FrameLayout.LayoutParams layoutParams = multiSizeLayoutParams.get(placementId);
					if (layoutParams == null) {
						layoutParams = new FrameLayout.LayoutParams(
								WRAP_CONTENT,
								WRAP_CONTENT);

						multiSizeLayoutParams.put(placementId, layoutParams);
					}
					layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
					layoutParams.leftMargin = posX;
					layoutParams.topMargin = posY;
					BannerPlacementLayout bannerView = loadedMultiSizeBanners.get(placementId);
					if (bannerView != null) {
						bannerView.setLayoutParams(layoutParams);
					}
				}
			});
		}
	}

	/**
	 * Shows the placement on the UI thread and returns the SDK's result; false on any failure.
	 */
	public boolean aatkitShowPlacement(final String placementName)
	{
		boolean result = false;
		log("showPlacement: " + placementName);
		if (isActivity() && isAATKit()) {
			FutureTask<Boolean> futureResult = new FutureTask<>(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return AATKit.showPlacement(placementsMap.get(placementName));
				}
			});
			activity.runOnUiThread(futureResult);
			try {
				result = futureResult.get();
			} catch (Exception e) {
				e.printStackTrace();
				Throwable cause = e.getCause();
				Log.e(TAG, "showPlacement call error!", cause);
			}
		}
		return result;
	}

	/**
	 * The promo calls pass straight through to the SDK on the UI thread; only aatkitShowPromo
	 * waits for a result.
	 */
	public void aatkitEnablePromo() {
		log("enablePromo");
		if (isActivity() && isAATKit()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AATKit.enablePromo();
				}
			});
		}
	}

	public void aatkitDisablePromo() {
		log("disablePromo");
		if (isActivity() && isAATKit()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AATKit.disablePromo();
				}
			});
		}
	}
	
	public void aatkitPreparePromo() {
		log("preparePromo");
		if (isActivity() && isAATKit()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AATKit.preparePromo();
				}
			});
		}
	}

	public boolean aatkitShowPromo(final boolean force) {
		boolean result = false;
		log("showPromo");
		if (isActivity() && isAATKit()) {
			FutureTask<Boolean> futureResult = new FutureTask<>(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return AATKit.showPromo(force);
				}
			});
			activity.runOnUiThread(futureResult);
			try {
				result = futureResult.get();
			} catch (Exception e) {
				e.printStackTrace();
				Throwable cause = e.getCause();
				Log.e(TAG, "showPromo call error!", cause);
			}
		}
		return result;
	}

	// Native Ads

	public UnityNativeAd aatkitGetNativeAd(final String placementName)
	{
		// Runs on the calling thread, not the UI thread. Returns null unless the placement has a
		// ready native ad. Otherwise it registers the ad under a new native_N id and copies its
		// texts, URLs, rating, type and network into a UnityNativeAd for the caller.
		UnityNativeAd result = null;
		log("getNativeAd: " + placementName);
		if (isActivity() && isAATKit()) {

			NativeAdData nativeAd = AATKit.getNativeAd(placementsMap.get(placementName));
			if (nativeAd != null && AATKit.isNativeAdReady(nativeAd)) {
				String nativeAdId = "native_" + (++nativeAdLastId);
				nativeAds.put(nativeAdId, new AATKitNativeAd(nativeAd));
				UnityNativeAd unityAd = new UnityNativeAd(nativeAdId);
				unityAd.title = AATKit.getNativeAdTitle(nativeAd);
				unityAd.description = AATKit.getNativeAdDescription(nativeAd);
				unityAd.imageURL = AATKit.getNativeAdImageUrl(nativeAd);
				unityAd.iconURL = AATKit.getNativeAdIconUrl(nativeAd);
				unityAd.callToAction = AATKit.getNativeAdCallToAction(nativeAd);
				unityAd.advertiser = AATKit.getNativeAdAdvertiser(nativeAd);

				// The rating is copied only when present; otherwise adRating keeps whatever
				// UnityNativeAd gives it.
				if (AATKit.getNativeAdRating(nativeAd) != null) {
					unityAd.adRating.value = AATKit.getNativeAdRating(nativeAd).getValue();
					unityAd.adRating.scale = AATKit.getNativeAdRating(nativeAd).getScale();
				}

				// Type and network are flattened to integer codes for the caller; a value without
				// a case leaves the field unassigned here.
				NativeAd.Type adType = AATKit.getNativeAdType(nativeAd);
				switch (adType) {
					case APP_INSTALL:
						unityAd.adType = 0;
						break;
					case CONTENT:
						unityAd.adType = 1;
						break;
					case OTHER:
						unityAd.adType = 2;
						break;
					case UNKNOWN:
						unityAd.adType = 3;
						break;
					case VIDEO:
						unityAd.adType = 4;
						break;
				}

				AdNetwork adNetwork = AATKit.getNativeAdNetwork(nativeAd);

				switch (adNetwork) {
					case ADCOLONY:
						unityAd.adNetwork = 0;
						break;
					case ADMOB:
						unityAd.adNetwork = 1;

						// For ADMOB, both URLs must be non-null and at least 8 characters long. If
						// the last 8 characters contain -rw, every -rw in the URL becomes -r.
						// Example: a URL ending in w100-h100-rw has the tail -h100-rw and ends in
						// w100-h100-r afterwards.
						if (unityAd.imageURL.substring(unityAd.imageURL.length() - 8).contains("-rw")) {
							unityAd.imageURL = unityAd.imageURL.replace("-rw", "-r");
						}
						if (unityAd.iconURL.substring(unityAd.iconURL.length() - 8).contains("-rw")) {
							unityAd.iconURL = unityAd.iconURL.replace("-rw", "-r");
						}

						break;
					case ADX:
						unityAd.adNetwork = 2;
						break;
					case AMAZON:
						unityAd.adNetwork = 3;
						break;
					case APPLOVIN:
						unityAd.adNetwork = 4;
						break;
					case DFP:
						unityAd.adNetwork = 6;
						break;
					case EMPTY:
						unityAd.adNetwork = 7;
						break;
					case FACEBOOK:
						unityAd.adNetwork = 8;
						break;
					case FLURRY:
						unityAd.adNetwork = 9;
						break;
					case HOUSE:
						unityAd.adNetwork = 10;
						break;
					case INMOBI:
						unityAd.adNetwork = 12;
						break;
					case LOOPME:
						unityAd.adNetwork = 13;
						break;
					case MOPUB:
						unityAd.adNetwork = 17;
						break;
					case NEXAGE:
						unityAd.adNetwork = 18;
						break;
					case OPENX:
						unityAd.adNetwork = 19;
						break;
					case SMAATO:
						unityAd.adNetwork = 21;
						break;
					case SMARTAD:
						unityAd.adNetwork = 22;
						break;
					case UNITYADS:
						unityAd.adNetwork = 24;
						break;
					case REVMOB:
						unityAd.adNetwork = 25;
						break;
					case PERMODO:
						unityAd.adNetwork = 26;
						break;
				}

				result = unityAd;
			}
		}
		return result;
	}

	/**
	 * Looks the id up on the UI thread. An unknown id throws inside the task, which is logged and
	 * returns false.
	 */
	public boolean aatkitIsNativeAdExpired(final String nativeAdId){

        boolean result = false;

        log("isNativeAdExpired: " + nativeAdId);
        if (isActivity() && isAATKit()) {
            FutureTask<Boolean> futureResult = new FutureTask<>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {

                    NativeAdData nativeAd = nativeAds.get(nativeAdId).data;

                    return AATKit.isNativeAdExpired(nativeAd);
                }
            });
            activity.runOnUiThread(futureResult);
            try {
                result = futureResult.get();
            } catch (Exception e) {
                e.printStackTrace();
                Throwable cause = e.getCause();
                Log.e(TAG, "isNativeAdExpired call error!", cause);
            }
        }
        return result;
    }

    /**
     * Posts the report to the SDK for the named native placement without waiting.
     */
    public void aatkitReportAdSpaceForNativePlacement(final String placementName)
	{
		log("reportAdSpaceForNativePlacement: " + placementName);
		if (isActivity() && isAATKit()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AATKit.reportAdSpaceForNativePlacement(placementsMap.get(placementName));
				}
			});
		}
	}

	/**
	 * Blocking count of native ads the SDK is loading for the placement; 0 on any failure.
	 */
	public int aatkitCurrentlyLoadingNativeAdsOnPlacement(final String placementName)
	{
		int result = 0;
		log("currentlyLoadingNativeAdsOnPlacement: " + placementName);
		if (isActivity() && isAATKit()) {
			FutureTask<Integer> futureResult = new FutureTask<>(new Callable<Integer>() {
				@Override
				public Integer call() throws Exception {
					return AATKit.currentlyLoadingNativeAdsOnPlacement(placementsMap.get(placementName));
				}
			});
			activity.runOnUiThread(futureResult);
			try {
				result = futureResult.get();
			} catch (Exception e) {
				e.printStackTrace();
				Throwable cause = e.getCause();
				Log.e(TAG, "currentlyLoadingNativeAdsOnPlacement call error!", cause);
			}
		}

		return result;
	}

	/**
	 * Blocking check against the SDK; false also when the checks fail.
	 */
	public boolean aatkitIsFrequencyCapReachedForNativePlacement(final String placementName)
	{
		boolean result = false;
		log("isFrequencyCapReachedForNativePlacement: " + placementName);
		if (isActivity() && isAATKit()) {
			FutureTask<Boolean> futureResult = new FutureTask<>(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return AATKit.isFrequencyCapReachedForNativePlacement(placementsMap.get(placementName));
				}
			});
			activity.runOnUiThread(futureResult);
			try {
				result = futureResult.get();
			} catch (Exception e) {
				e.printStackTrace();
				Throwable cause = e.getCause();
				Log.e(TAG, "isFrequencyCapReachedForNativePlacement call error!", cause);
			}
		}
		return result;
	}

	/**
	 * Skips the activity and init checks and uses the cached activity. A view is built only when
	 * the ad has none, so repeated attaches reuse it and a detach forces a new one. ADMOB ads get
	 * an ad view chosen by ad type, others a RelativeLayout, sized 1 by 1 pixel until
	 * aatkitUpdateNativeView sets real bounds.
	 */
	public void aatkitAttachNativeAd(final String nativeAdId)
	{
		log("attachNativeAd: " + nativeAdId);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				AATKitNativeAd aatkitNativeAd = nativeAds.get(nativeAdId);
				if (aatkitNativeAd.view == null) {

					AdNetwork adNetwork = AATKit.getNativeAdNetwork(aatkitNativeAd.data);

					if (adNetwork == AdNetwork.ADMOB) {
						NativeAd.Type adType = AATKit.getNativeAdType(aatkitNativeAd.data);
						if (adType == NativeAd.Type.APP_INSTALL) {
							aatkitNativeAd.view = new NativeAppInstallAdView(activity);
						} else {
							aatkitNativeAd.view = new NativeContentAdView(activity);
						}
					} else {
						aatkitNativeAd.view = new RelativeLayout(activity);
					}
					FrameLayout mainLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
					// The content FrameLayout converts these params into its own FrameLayout
					// params when the view is added, which the cast in aatkitUpdateNativeView
					// depends on.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
					aatkitNativeAd.view.setLayoutParams(params);

					if (AATKit.getNativeAdBrandingLogo(aatkitNativeAd.data) != null) {

						View adBrandingLogo = AATKit.getNativeAdBrandingLogo(aatkitNativeAd.data);
						RelativeLayout.LayoutParams adChoicesParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

						// The branding logo sits in the top-right corner of the ad view.
						adChoicesParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
						adChoicesParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						aatkitNativeAd.view.addView(adBrandingLogo, adChoicesParams);
					}

					mainLayout.addView(aatkitNativeAd.view);
				}

				// Attaches on every call, including when the view already existed.
				AATKit.attachNativeAdToLayout(aatkitNativeAd.data, aatkitNativeAd.view);
			}
		});
	}

	/**
	 * Detaches the SDK ad and removes and drops the view, but keeps the nativeAds entry so the
	 * same id can be attached again; an unknown id does nothing.
	 */
	public void aatkitDetachNativeAd(final String nativeAdId)
	{
		log("detachNativeAd: " + nativeAdId);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AATKitNativeAd aatkitNativeAd = nativeAds.get(nativeAdId);
				if (aatkitNativeAd != null) {
					if (aatkitNativeAd.data != null) {
						AATKit.detachNativeAdFromLayout(aatkitNativeAd.data);
					}
					if (aatkitNativeAd.view != null) {
						FrameLayout mainLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
						mainLayout.removeView(aatkitNativeAd.view);
						aatkitNativeAd.view = null;
					}
				}
			}
		});
	}

	/**
	 * Treats x and y as the center of the view, measured from the bottom of the content layout.
	 * Example: x 540, y 300, width 400 and height 200 in a 1920-pixel-high layout give left margin
	 * 340 and top margin 1520. Does nothing while the ad has no view; the id must exist.
	 */
	public void aatkitUpdateNativeView(final String nativeAdId, final int x, final int y, final int width, final int height)
	{
		log("updateNativeView: " + nativeAdId);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				FrameLayout mainLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
				ViewGroup nativeView = nativeAds.get(nativeAdId).view;

				if (nativeView != null) {
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nativeView.getLayoutParams();
					params.leftMargin = x - width / 2;
					params.topMargin = mainLayout.getHeight() - (y + height / 2);
					params.width = width;
					params.height = height;
					nativeView.setLayoutParams(params);
				}
			}
		});
	}

	/**
	 * Runs on the calling thread with no activity or init check. The caller's ordinal is mapped as
	 * in aatkitSetNetworkEnabled, and unmapped networks are ignored.
	 */
	public void aatkitAddAdNetworkForKeywordTargeting(final int network) {
		log("aatkitAddAdNetworkForKeywordTargeting: " + network);
		AATKitAdNetwork adNetwork = AATKitAdNetwork.values()[network];
		AdNetwork aATKitAdNetwork = getAdNetworkFor(adNetwork);
		if (aATKitAdNetwork != null) {
			AATKit.addAdNetworkForKeywordTargeting(aATKitAdNetwork);
		}
	}

	/**
	 * Counterpart of aatkitAddAdNetworkForKeywordTargeting, with the same mapping and checks.
	 */
	public void aatkitRemoveAdNetworkForKeywordTargeting(final int network) {
		log("aatkitRemoveAdNetworkForKeywordTargeting: " + network);
		AATKitAdNetwork adNetwork = AATKitAdNetwork.values()[network];
		AdNetwork aATKitAdNetwork = getAdNetworkFor(adNetwork);
		if (aATKitAdNetwork != null) {
			AATKit.removeAdNetworkForKeywordTargeting(aATKitAdNetwork);
		}
	}

	/**
	 * Maps by name from the plugin enum to the SDK enum. Every current constant has a case, so the
	 * null result and the log come only from a constant added without one.
	 */
	private AdNetwork getAdNetworkFor(AATKitAdNetwork adNetwork) {

		AdNetwork aATKitAdNetwork = null;

		switch (adNetwork) {

			case HOUSE:
				aATKitAdNetwork = AdNetwork.HOUSE;
				break;
			case INMOBI:
				aATKitAdNetwork = AdNetwork.INMOBI;
				break;
			case ADMOB:
				aATKitAdNetwork = AdNetwork.ADMOB;
				break;
			case EMPTY:
				aATKitAdNetwork = AdNetwork.EMPTY;
				break;
			case APPLOVIN:
				aATKitAdNetwork = AdNetwork.APPLOVIN;
				break;
			case SMARTAD:
				aATKitAdNetwork = AdNetwork.SMARTAD;
				break;
			case NEXAGE:
				aATKitAdNetwork = AdNetwork.NEXAGE;
				break;
			case ADX:
				aATKitAdNetwork = AdNetwork.ADX;
				break;
			case DFP:
				aATKitAdNetwork = AdNetwork.DFP;
				break;
			case SMAATO:
				aATKitAdNetwork = AdNetwork.SMAATO;
				break;
			case FACEBOOK:
				aATKitAdNetwork = AdNetwork.FACEBOOK;
				break;
			case UNITYADS:
				aATKitAdNetwork = AdNetwork.UNITYADS;
				break;
			case ADCOLONY:
				aATKitAdNetwork = AdNetwork.ADCOLONY;
				break;
			case LOOPME:
				aATKitAdNetwork = AdNetwork.LOOPME;
				break;
			case AMAZON:
				aATKitAdNetwork = AdNetwork.AMAZON;
				break;
			case MOPUB:
				aATKitAdNetwork = AdNetwork.MOPUB;
				break;
			case OPENX:
				aATKitAdNetwork = AdNetwork.OPENX;
				break;
			case FLURRY:
				aATKitAdNetwork = AdNetwork.FLURRY;
				break;
			case REVMOB:
				aATKitAdNetwork = AdNetwork.REVMOB;
				break;
			case PERMODO:
				aATKitAdNetwork = AdNetwork.PERMODO;
				break;
			case APPNEXUS:
				aATKitAdNetwork = AdNetwork.APPNEXUS;
				break;
			case INNERACTIVE:
				aATKitAdNetwork = AdNetwork.INNERACTIVE;
				break;
			case APPNEXUSHBMOPUB:
				aATKitAdNetwork = AdNetwork.APPNEXUSHBMOPUB;
				break;
			case APPNEXUSHBDFP:
				aATKitAdNetwork = AdNetwork.APPNEXUSHBDFP;
				break;
			case OGURY:
				aATKitAdNetwork = AdNetwork.OGURY;
				break;
			case CRITEO:
				aATKitAdNetwork = AdNetwork.CRITEO;
				break;
			case SPOTX:
				aATKitAdNetwork = AdNetwork.SPOTX;
				break;
			case GENERICVAST:
				aATKitAdNetwork = AdNetwork.GENERICVAST;
				break;
			case ONEBYAOL:
				aATKitAdNetwork = AdNetwork.ONEBYAOL;
				break;
			case THIRDPRESENCE:
				aATKitAdNetwork = AdNetwork.THIRDPRESENCE;
				break;
			case VUNGLE:
				aATKitAdNetwork = AdNetwork.VUNGLE;
				break;
			default:
				log("This network does not exist or it's not supported!");
				break;
		}

		return aATKitAdNetwork;
	}

	/**
	 * Unregistered names are ignored; otherwise the map goes to the SDK under that placement id.
	 */
	public void aatkitSetTargetingInfo(String placementName, HashMap<String, List<String>> targetingInfoMap) {
		log("aatkitSetTargetingInfo: " + placementName);
		if (placementsMap.containsKey(placementName)) {
			int placemId = placementsMap.get(placementName);
			AATKit.setTargetingInfo(placemId, targetingInfoMap);
		}
	}

	/**
	 * Global targeting, not tied to a placement and not checked against init.
	 */
	public void aatkitSetTargetingInfo(HashMap<String, List<String>> targetingInfoMap) {
		log("aatkitSetTargetingInfo");
		AATKit.setTargetingInfo(targetingInfoMap);
	}

	/**
	 * gravityVal = 0 => TOP
	 * gravityVal = 1 => BOTTOM
	 * gravityVal = 2 => CENTER
	 *
	 * @param placementName identifies the placement to set the gravity for
	 * @param gravityVal identifies the value for setting the gravity
	 */
	public void aatkitSetPlacementContentGravity(String placementName, int gravityVal) {
		// Unregistered names and gravity values outside 0 to 2 are ignored.
		log("aatkitSetPlacementContentGravity: " + placementName + " gravity: " + gravityVal);
		if (placementsMap.containsKey(placementName)) {
			int gravity = getGravityFor(gravityVal);
			if (gravity != -1) {
				int placementId = placementsMap.get(placementName);
				AATKit.setPlacementContentGravity(placementId, gravity);
			}
		}
	}

	/**
	 * Returns -1 as the unsupported marker, a value distinct from the three gravity constants.
	 */
	private int getGravityFor(int gravityVal) {
		int gravity;
		switch (gravityVal) {
			case 0:
				gravity = Gravity.TOP;
				break;
			case 1:
				gravity = Gravity.BOTTOM;
				break;
			case 2:
				gravity = Gravity.CENTER;
				break;
			default:
				log("Unsupported gravity value: " + gravityVal);
				gravity = -1;
				break;
		}
		return gravity;
	}

	// AATKIT Delegate
	@Override
	public void aatkitHaveAd(int placementId) {
		// Delegate callbacks translate the placement id back to its name and forward it as a Unity
		// message; an id with no name sends an empty string.
		log("EventHaveAd: " + getPlacementNameById(placementId));
		aatkitEvent("OnHaveAd", getPlacementNameById(placementId));
	}

	/**
	 * Destroys any banner already held for the placement and stores the new one. It then adds the
	 * banner to the content layout with the stored params, or with new bottom-center params that
	 * are stored for later positioning, and tells the caller.
	 */
	@Override
	public void aatkitHaveAdForPlacementWithBannerView(int placementId, BannerPlacementLayout bpl) {
		log("EventHaveAdForPlacementWithBannerView: placement=" + getPlacementNameById(placementId) +
				" bannerPlacementLayout " + bpl.toString());
		BannerPlacementLayout loadedBpl = loadedMultiSizeBanners.get(placementId);
		if (loadedBpl != null) {
			loadedBpl.destroy();
		}
		loadedMultiSizeBanners.put(placementId, bpl);
		FrameLayout mainLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		FrameLayout.LayoutParams layoutParams = multiSizeLayoutParams.get(placementId);
		if (layoutParams == null) {
			layoutParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
			layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			multiSizeLayoutParams.put(placementId, layoutParams);
		}
		mainLayout.addView(bpl, layoutParams);
		aatkitEvent("OnHaveAdOnMultiSizeBanner", getPlacementNameById(placementId));
	}

	@Override
	public void aatkitHaveVASTAd(int placementId, VASTAdData vastAdData) {

	}

	private BannerPlacementLayout getBannerPlacementLayout(PopupWindow popup) {
		BannerPlacementLayout loadedBannerPlacementLayout = null;

		View popupContentView = popup.getContentView();
		if (popupContentView instanceof BannerPlacementLayout) {
			loadedBannerPlacementLayout = (BannerPlacementLayout) popupContentView;
		}

		return loadedBannerPlacementLayout;
	}

	@Override
	public void aatkitNoAd(int placementId) {
		log("EventNoAds: " + getPlacementNameById(placementId));
		aatkitEvent("OnNoAd", getPlacementNameById(placementId));
	}

	@Override
	public void aatkitPauseForAd(int placementId) {
		log("EventPauseForAd: " + getPlacementNameById(placementId));
		aatkitEvent("OnPauseForAd", getPlacementNameById(placementId));
	}

	@Override
	public void aatkitResumeAfterAd(int placementId) {
		log("EventResumeAfterAd: " + getPlacementNameById(placementId));
		aatkitEvent("OnResumeAfterAd", getPlacementNameById(placementId));
	}

	@Override
	public void aatkitShowingEmpty(int placementId) {
		log("EventShowingEmpty: " + getPlacementNameById(placementId));
		aatkitEvent("OnShowingEmpty", getPlacementNameById(placementId));
	}

	@Override
	public void aatkitUserEarnedIncentive(int placementId) {
		log("EventUserEarnedIncentive: " + getPlacementNameById(placementId));
		aatkitEvent("OnUserEarnedIncentive", getPlacementNameById(placementId));
	}

	/**
	 * Sends true or false as the message argument, where other events send a placement name.
	 */
	@Override
	public void aatkitObtainedAdRules(boolean fromTheServer) {
		log("EventObtainedAdRules: " + fromTheServer);
		aatkitEvent("ObtainedAdRules", (fromTheServer ? "true" : "false"));
	}

	/**
	 * Calls the method named by eventName on the game object set at init, with a single string
	 * argument.
	 */
	private void aatkitEvent(String eventName, String placement)
	{
		UnityPlayer.UnitySendMessage(aatkitObject, eventName, placement);
	}

	/**
	 * Only logged, and only when debugLog is on; no event reaches the caller.
	 */
	@Override
	public void aatkitUnknownBundleId() {
		log("Your application's bundle ID was not recognized by the AddApptr server.");
	}

	/**
	 * The caller passes networks as ordinals of this enum, so the order of the constants is part
	 * of the contract; inserting or reordering constants changes which network an integer selects.
	 */
	private enum AATKitAdNetwork
	{
		HOUSE,
		INMOBI,
		ADMOB,
		EMPTY,
		APPLOVIN,
		SMARTAD,
		NEXAGE,
		ADX,
		DFP,
		SMAATO,
		FACEBOOK,
		UNITYADS,
		ADCOLONY,
		LOOPME,
		AMAZON,
		MOPUB,
		OPENX,
		FLURRY,
		REVMOB,
		PERMODO,
		APPNEXUS,
		INNERACTIVE,
		APPNEXUSHBMOPUB,
		APPNEXUSHBDFP,
		OGURY,
		CRITEO,
		SPOTX,
		GENERICVAST,
		ONEBYAOL,
		THIRDPRESENCE,
		VUNGLE
	}
}
