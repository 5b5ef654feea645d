/*
 * Drives the plugin the way Unity calls it, under Robolectric with the AATKit stub behind it, and
 * checks three outputs: messages logged under the tag Unity, the plugin's own log under
 * AATKitUnity, and the SDK's debug info text. Each test builds a fresh activity and makes it
 * UnityPlayer.currentActivity before any plugin call, and aatkitOnDestroy after each test resets
 * the SDK's static state. The stub posts every delegate call to the main looper, so tests idle the
 * looper before reading messages. They move its clock forward to fire auto reloads or to expire
 * native ads.
 */
package com.taltator.addapptr;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.view.Gravity.LEFT;
import static android.view.Gravity.RIGHT;
import static android.view.Gravity.TOP;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls the plugin as Unity does and reads what Unity and a user get back.
 */
@RunWith(RobolectricTestRunner.class)
public class AATKitActivityTest
{
	/**
	 * The SDK state this plugin drives is static, so the reset in destroy() below is what keeps
	 * one test from seeing another's placements.
	 */
	private final AATKitActivity plugin = AATKitActivity.instance();
	private Activity activity;

	@Before
	public void startActivity() {
		// setup() takes the activity through create, start and resume, so it has a content view
		// for ad views to join.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The init test expects this activity in the SDK's debug info, so it must be set before
		// the plugin is first called.
		UnityPlayer.currentActivity = activity;
	}

	@After
	public void destroy() {
		// The stub's destroy drops every pending posted call and replaces its state, so no
		// placement, disabled network or queued delegate call reaches the next test.
		plugin.aatkitOnDestroy();
	}

	private FrameLayout content() {
		// android.R.id.content is the FrameLayout that holds the activity's layout; banner,
		// multi-size and native views are expected as its children.
		return activity.findViewById(android.R.id.content);
	}

	private static void idle() {
		// Runs every message already due without moving the clock, which delivers the stub's
		// posted delegate calls but leaves delayed auto reload posts queued.
		shadowOf(getMainLooper()).idle();
	}

	private static void idleFor(Duration duration) {
		// Advances the looper clock and runs what falls due, which fires auto reloads and moves
		// SystemClock.uptimeMillis, the time that native ad expiry is checked against.
		shadowOf(getMainLooper()).idleFor(duration);
	}

	/** The messages that Unity got, once the SDK's pending calls are delivered. */
	private static List<String> unity() {
		// Without idling, the list would miss the latest posted calls. The log is not cleared
		// within a test, so each call returns every message since the test began, which is why
		// later asserts repeat earlier messages.
		idle();
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static boolean logged(String message) {
		// Substring match, so a caller can pass any part of a log line.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AATKitUnity")) {
			if (item.msg.contains(message)) {
				return true;
			}
		}
		return false;
	}

	private String placementInfo(String name) {
		// Lines follow the stub's format "Placement <id> <name>: ...". This returns null when no
		// placement has that name, as after aatkitOnDestroy.
		for (String line : plugin.aatkitGetDebugInfo().split("\n")) {
			if (line.matches("Placement \\d+ " + name + ":.*")) {
				return line;
			}
		}
		return null;
	}

	private FrameLayout.LayoutParams params(int child) {
		// Children of the content FrameLayout carry FrameLayout.LayoutParams, so the cast holds
		// for any child index that exists.
		return (FrameLayout.LayoutParams) content().getChildAt(child).getLayoutParams();
	}

	@Test
	public void initStartsTheSdkOnceAndLaterOnlyRenamesTheReceiver() {
		plugin.aatkitInit("Game");
		String info = plugin.aatkitGetDebugInfo();
		// Init registers the plugin as Unity 2.11.1 with the SDK and reports the activity as
		// resumed.
		assertTrue(info.contains("Plugins: {Unity=2.11.1}"));
		assertTrue(info.contains("Activity: " + activity + " resumed"));

		// The second init keeps the first configuration, so the test mode account stays null, but
		// the new receiver name takes effect: the OnHaveAd below goes to Other.
		plugin.aatkitInitWithTestMode("Other", 7);
		assertTrue(plugin.aatkitGetDebugInfo().contains("Test mode account: null"));
		plugin.aatkitCreatePlacement("banner", 0);
		plugin.aatkitReloadPlacement("banner");
		assertEquals(asList("Other.OnHaveAd(banner)"), unity());
	}

	@Test
	public void initWithTestModeGivesTheAccount() {
		plugin.aatkitInitWithTestMode("Game", 42);
		assertTrue(plugin.aatkitGetDebugInfo().contains("Test mode account: 42"));
	}

	@Test
	public void initWithRulesCachingReportsTheInitialRules() {
		// Passing initial rules makes the stub post aatkitObtainedAdRules(false), which reaches
		// Unity once the looper idles.
		plugin.aatkitInitWithRulesCaching("Game", true, "{}");
		assertTrue(plugin.aatkitGetDebugInfo().contains("Rules caching: true"));
		assertEquals(asList("Game.ObtainedAdRules(false)"), unity());
	}

	@Test
	public void pauseAndResumeTouchOnlyPlacementsWithAutoReloadOn() {
		plugin.aatkitInit("Game");
		plugin.aatkitCreatePlacement("on", 0);
		plugin.aatkitCreatePlacement("off", 1);
		plugin.aatkitCreatePlacement("interval", 2);
		plugin.aatkitStartPlacementAutoReload("on");
		plugin.aatkitStartPlacementAutoReloadWithSeconds("interval", 10);

		// After pause, the placement on the default 30 s auto reload reads off, while the one
		// started with 10 s keeps its interval. Resume restarts the first at 30 s and leaves the
		// never-started one off.
		plugin.aatkitOnPause();
		assertTrue(plugin.aatkitGetDebugInfo().contains(activity + " paused"));
		assertTrue(placementInfo("on").contains("auto reload off"));
		assertTrue(placementInfo("interval").contains("auto reload every 10 s"));

		plugin.aatkitOnResume();
		assertTrue(plugin.aatkitGetDebugInfo().contains(activity + " resumed"));
		assertTrue(placementInfo("on").contains("auto reload every 30 s"));
		assertTrue(placementInfo("off").contains("auto reload off"));
	}

	@Test
	public void guardedCallsBeforeInitAndAfterDestroyAreLoggedNoOps() {
		// Before init these calls are only logged: the debug info after the first init still shows
		// the debug screen off and no disabled network.
		plugin.aatkitSetDebugShakeEnabled(true);
		plugin.aatkitSetNetworkEnabled(0, false);
		assertNull(plugin.aatkitCreatePlacement("banner", 0));
		assertTrue(logged("Fatal error! aatkit is not initialized!"));

		plugin.aatkitInit("Game");
		assertTrue(plugin.aatkitGetDebugInfo().contains("Debug screen: off\nDisabled networks: []"));
		plugin.aatkitCreatePlacement("banner", 0);
		plugin.aatkitCreatePlacement("native", 5);
		// After destroy, every call below answers with its empty value (null, false or 0) and
		// sends Unity nothing.
		plugin.aatkitOnDestroy();
		assertFalse(plugin.aatkitGetDebugInfo().contains("Placement"));

		assertNull(plugin.aatkitCreatePlacement("other", 0));
		assertFalse(plugin.aatkitIsNetworkEnabled(0));
		assertFalse(plugin.aatkitReloadPlacement("banner"));
		assertFalse(plugin.aatkitHasAdForPlacement("banner"));
		assertFalse(plugin.aatkitShowPromo(true));
		assertNull(plugin.aatkitGetNativeAd("native"));
		assertEquals(0, plugin.aatkitCurrentlyLoadingNativeAdsOnPlacement("native"));
		assertEquals(Collections.emptyList(), unity());

		// A new init starts the SDK over.
		plugin.aatkitInit("Game");
		assertEquals("320x53", plugin.aatkitCreatePlacement("other", 0));
		// Ids restart at 0 because the stub's destroy replaced its state, and a new placement's id
		// is the size of its placement list.
		assertTrue(placementInfo("other").startsWith("Placement 0 "));
	}

	@Test
	public void versionAndDebugInfoComeFromTheSdk() {
		plugin.aatkitInit("Game");
		// The plugin reports its own 2.11.1 followed by the SDK's version in parentheses.
		assertEquals("2.11.1 (internal " + AATKit.getVersion() + ")", plugin.aatkitGetVersion());
		assertEquals(AATKit.getDebugInfo(), plugin.aatkitGetDebugInfo());
	}

	@Test
	public void debugLogAndDebugScreen() {
		plugin.aatkitInit("Game");
		// Debug logging must be on for the plugin's setDebugShakeEnabled line to appear; shake on
		// and off switch the SDK's debug screen.
		plugin.aatkitSetDebugEnabled();
		plugin.aatkitSetDebugShakeEnabled(true);
		assertTrue(logged("setDebugShakeEnabled = true"));
		assertTrue(plugin.aatkitGetDebugInfo().contains("Debug screen: on"));
		plugin.aatkitSetDebugShakeEnabled(false);
		assertTrue(plugin.aatkitGetDebugInfo().contains("Debug screen: off"));
	}

	@Test
	public void networksAreSwitchedByTheirCodes() {
		plugin.aatkitInit("Game");
		// Network code 2 maps to ADMOB, as the disabled set in the debug info shows; every network
		// starts enabled.
		assertTrue(plugin.aatkitIsNetworkEnabled(2));
		plugin.aatkitSetNetworkEnabled(2, false);
		assertFalse(plugin.aatkitIsNetworkEnabled(2));
		assertTrue(plugin.aatkitGetDebugInfo().contains("Disabled networks: [ADMOB]"));
		// A code outside AATKitAdNetwork is logged and answers false.
		assertFalse(plugin.aatkitIsNetworkEnabled(31));
	}

	@Test
	public void createPlacementGivesPixelSizesAndShowsBannersAtTheBottom() {
		plugin.aatkitInit("Game");
		// At Robolectric's default mdpi density one dp is one pixel, so the 320x53 banner comes
		// back as 320x53, and its view joins content at bottom centre.
		assertEquals("320x53", plugin.aatkitCreatePlacement("banner", 0));
		assertEquals(1, content().getChildCount());
		assertEquals(BOTTOM | CENTER_HORIZONTAL, params(0).gravity);

		// Code 10 gives the phone banner on the default small screen; native, multi-size and
		// rewarded placements report 0x0.
		assertEquals("320x53", plugin.aatkitCreatePlacement("auto", 10));
		assertEquals("300x250", plugin.aatkitCreatePlacement("rectangle", 2));
		assertEquals("320x470", plugin.aatkitCreatePlacement("fullscreen", 3));
		assertEquals("0x0", plugin.aatkitCreatePlacement("native", 5));
		assertEquals("0x0", plugin.aatkitCreatePlacement("multi", 6));
		assertEquals("0x0", plugin.aatkitCreatePlacement("rewarded", 7));
		// Only banner, auto and rectangle added views; the fullscreen, native, multi-size and
		// rewarded placements add none to content.
		assertEquals(3, content().getChildCount());
		assertTrue(placementInfo("rewarded").contains("Fullscreen rewarded"));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-hdpi")
	public void bannerAutoGivesTheTabletBannerFromSixAndAHalfInchesScaledByDensity() {
		plugin.aatkitInit("Game");
		// At hdpi one dp is 1.5 pixels, so Banner768x90 comes back as 768 × 1.5 = 1152 by 90 × 1.5
		// = 135. The 1280x800 dp screen is 8 by 5 inches at 160 dp per inch, about 9.4 inches
		// across, past the six and a half of the test name.
		assertEquals("1152x135", plugin.aatkitCreatePlacement("auto", 10));
		assertTrue(placementInfo("auto").contains("Banner768x90"));
	}

	@Test
	public void addAndRemoveShowAndHideABannerAndItsAutoReload() {
		plugin.aatkitInit("Game");
		plugin.aatkitCreatePlacement("banner", 0);
		plugin.aatkitStartPlacementAutoReload("banner");
		// Removing takes the view off content and stops auto reload; adding puts the view back and
		// restarts auto reload at the default 30 s.
		plugin.aatkitRemovePlacementFromView("banner");
		assertEquals(0, content().getChildCount());
		assertTrue(placementInfo("banner").contains("auto reload off"));
		plugin.aatkitAddPlacementToView("banner");
		assertEquals(1, content().getChildCount());
		assertTrue(placementInfo("banner").contains("auto reload every 30 s"));
	}

	@Test
	public void bannerAlignmentPositionAndContentGravity() {
		plugin.aatkitInit("Game");
		plugin.aatkitCreatePlacement("banner", 0);
		int[] gravities = {TOP | LEFT, TOP | CENTER_HORIZONTAL, TOP | RIGHT, BOTTOM | LEFT, BOTTOM | CENTER_HORIZONTAL,
				BOTTOM | RIGHT, FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY};
		// Alignment codes 0 to 2 run top left, top centre and top right, 3 to 5 do the same along
		// the bottom, and code 6 leaves gravity unspecified.
		for (int code = 0; code <= 6; code++) {
			plugin.aatkitSetPlacementAlignment("banner", code);
			assertEquals(gravities[code], params(0).gravity);
		}
		// An explicit position pins the banner to the top left and uses x and y as its left and
		// top margins.
		plugin.aatkitSetPlacementPosition("banner", 10, 20);
		assertEquals(TOP | LEFT, params(0).gravity);
		assertEquals(10, params(0).leftMargin);
		assertEquals(20, params(0).topMargin);

		// Content gravity codes map to Gravity.TOP (48), Gravity.BOTTOM (80) and Gravity.CENTER
		// (17) for both 2 and 3. The comma after the number in the match stops, for example, 4
		// from matching 48.
		int[] contentGravities = {48, 80, 17, 17};
		for (int code = 0; code <= 3; code++) {
			plugin.aatkitSetPlacementContentGravity("banner", code);
			assertTrue(placementInfo("banner").contains("content gravity " + contentGravities[code] + ","));
		}
	}

	@Test
	public void loadingReportsHaveAdOrNoAdAndEmptyBannersOnScreen() {
		plugin.aatkitInit("Game");
		plugin.aatkitCreatePlacement("banner", 0);
		assertTrue(plugin.aatkitReloadPlacement("banner"));
		assertEquals(asList("Game.OnHaveAd(banner)"), unity());
		assertTrue(plugin.aatkitHasAdForPlacement("banner"));
		// The placement now holds an ad, so an unforced reload is refused and returns false.
		assertFalse(plugin.aatkitReloadPlacement("banner"));

		// The test relies on codes 0 to 30 covering every network, so that none is left to serve
		// the forced load.
		for (int network = 0; network < 31; network++) {
			plugin.aatkitSetNetworkEnabled(network, false);
		}
		assertTrue(plugin.aatkitReloadPlacementForced("banner", true));
		// With no enabled network the stub posts NoAd, and because the banner view is on screen,
		// also ShowingEmpty; the first OnHaveAd is still in the log.
		assertEquals(asList("Game.OnHaveAd(banner)", "Game.OnNoAd(banner)", "Game.OnShowingEmpty(banner)"), unity());
	}

	@Test
	public void autoReloadLoadsAgainAfterItsInterval() {
		plugin.aatkitInit("Game");
		plugin.aatkitCreatePlacement("banner", 0);
		plugin.aatkitStartPlacementAutoReload("banner");
		// Starting auto reload loads at once, giving one message after idling. Each 30 s of clock
		// adds one more, until stop removes the pending repost.
		assertEquals(1, unity().size());
		idleFor(Duration.ofSeconds(30));
		assertEquals(2, unity().size());
		plugin.aatkitStopPlacementAutoReload("banner");
		idleFor(Duration.ofSeconds(60));
		assertEquals(2, unity().size());

		// Restarting with 5 s loads at once and again after 5 s, so 2 + 1 + 1 = 4 messages.
		plugin.aatkitStartPlacementAutoReloadWithSeconds("banner", 5);
		idleFor(Duration.ofSeconds(5));
		assertEquals(4, unity().size());
	}

	@Test
	public void showPlacementPlaysFullscreenAndRewardedAds() {
		plugin.aatkitInit("Game");
		plugin.aatkitCreatePlacement("full", 3);
		plugin.aatkitCreatePlacement("reward", 7);
		// Nothing is loaded yet, so there is nothing to show.
		assertFalse(plugin.aatkitShowPlacement("full"));
		plugin.aatkitReloadPlacement("full");
		plugin.aatkitReloadPlacement("reward");
		idle();
		assertTrue(plugin.aatkitShowPlacement("full"));
		assertTrue(plugin.aatkitShowPlacement("reward"));
		// Showing consumes the loaded ad, so a second show of full without a reload fails.
		assertFalse(plugin.aatkitShowPlacement("full"));
		// Show callbacks are posted after the load callbacks; a rewarded show puts
		// UserEarnedIncentive between pause and resume.
		assertEquals(asList("Game.OnHaveAd(full)", "Game.OnHaveAd(reward)",
				"Game.OnPauseForAd(full)", "Game.OnResumeAfterAd(full)",
				"Game.OnPauseForAd(reward)", "Game.OnUserEarnedIncentive(reward)", "Game.OnResumeAfterAd(reward)"), unity());
	}

	@Test
	public void multiSizeBannersJoinTheContentViewAndReplaceTheirPredecessor() {
		plugin.aatkitInit("Game");
		plugin.aatkitCreatePlacement("a", 6);
		plugin.aatkitCreatePlacement("b", 6);
		// Only b gets a position; a keeps the default bottom-centre placement.
		plugin.aatkitSetMultiSizePosition("b", 10, 20);
		plugin.aatkitReloadPlacement("a");
		plugin.aatkitReloadPlacement("b");
		// Each load hands the plugin a new banner view, which joins content in load order: a's
		// view at index 0, b's at index 1.
		idle();
		View first = content().getChildAt(0);
		assertEquals(BOTTOM | CENTER_HORIZONTAL, params(0).gravity);
		assertEquals(TOP | LEFT, params(1).gravity);
		assertEquals(10, params(1).leftMargin);
		assertEquals(20, params(1).topMargin);

		// The forced reload of a delivers a new view and the old one is taken off content, so the
		// count stays at 2. The new view is appended at index 1, which is why the alignment below
		// is read from params(1).
		plugin.aatkitReloadPlacementForced("a", true);
		idle();
		assertNull(first.getParent());
		assertEquals(2, content().getChildCount());
		plugin.aatkitSetMultiSizeAlignment("a", 2);
		assertEquals(TOP | RIGHT, params(1).gravity);
		// Multi-size loads report through OnHaveAdOnMultiSizeBanner, not OnHaveAd.
		assertEquals(asList("Game.OnHaveAdOnMultiSizeBanner(a)", "Game.OnHaveAdOnMultiSizeBanner(b)",
				"Game.OnHaveAdOnMultiSizeBanner(a)"), unity());
	}

	@Test
	public void promoShowsWhenEnabledAndPreparedOrForced() {
		plugin.aatkitInit("Game");
		// Promo is off until enabled, and once enabled, an unforced show also needs a prepared
		// promo.
		assertFalse(plugin.aatkitShowPromo(true));
		plugin.aatkitEnablePromo();
		assertFalse(plugin.aatkitShowPromo(false));
		plugin.aatkitPreparePromo();
		assertTrue(plugin.aatkitShowPromo(false));
		// The previous show used up the preparation, so only force makes this one succeed.
		assertTrue(plugin.aatkitShowPromo(true));
		plugin.aatkitDisablePromo();
		// Disabling wins over force.
		assertFalse(plugin.aatkitShowPromo(true));
	}

	@Test
	public void nativeAdsLoadExpireAndCountAdSpaces() {
		plugin.aatkitInit("Game");
		plugin.aatkitCreatePlacement("native", 5);
		plugin.aatkitReloadPlacement("native");
		// The load counts as in progress until its posted message runs.
		assertEquals(1, plugin.aatkitCurrentlyLoadingNativeAdsOnPlacement("native"));
		idle();
		assertEquals(0, plugin.aatkitCurrentlyLoadingNativeAdsOnPlacement("native"));
		assertFalse(plugin.aatkitIsFrequencyCapReachedForNativePlacement("native"));

		UnityNativeAd ad = plugin.aatkitGetNativeAd("native");
		// Ids take the form native_N, the key that later calls such as aatkitIsNativeAdExpired and
		// aatkitAttachNativeAd use to find the ad.
		assertTrue(ad.id.matches("native_\\d+"));
		assertEquals("Ad 1 for native", ad.title);
		assertEquals(5, ad.adRating.scale, 0);
		// Taking an ad removes it from the placement's queue, so after one load the second call
		// gets null.
		assertNull(plugin.aatkitGetNativeAd("native"));
		assertFalse(plugin.aatkitIsNativeAdExpired(ad.id));
		// An hour of looper clock is enough to pass the ad's expiry time.
		idleFor(Duration.ofHours(1));
		assertTrue(plugin.aatkitIsNativeAdExpired(ad.id));

		plugin.aatkitReportAdSpaceForNativePlacement("native");
		// Each report adds one ad space, which is the last field of the placement's debug line.
		assertTrue(placementInfo("native").endsWith("ad spaces 1"));
	}

	private UnityNativeAd loadNativeAd() {
		// Forced, so a load happens whatever the placement holds.
		plugin.aatkitReloadPlacementForced("native", true);
		idle();
		return plugin.aatkitGetNativeAd("native");
	}

	private ViewGroup attach(UnityNativeAd ad) {
		plugin.aatkitAttachNativeAd(ad.id);
		// The view the plugin adds for an attached ad is expected as the newest, last child of
		// content.
		return (ViewGroup) content().getChildAt(content().getChildCount() - 1);
	}

	@Test
	public void nativeAdCodesUrlsAndViews() {
		plugin.aatkitInit("Game");
		plugin.aatkitCreatePlacement("native", 5);
		UnityNativeAd house = loadNativeAd();
		// The stub serves from the first enabled network in AdNetwork order, so each disable moves
		// later loads on: the house ad comes from network 0, and the next two come from network 2
		// (ADMOB).
		plugin.aatkitSetNetworkEnabled(0, false);
		plugin.aatkitSetNetworkEnabled(1, false);
		UnityNativeAd admobContent = loadNativeAd();
		UnityNativeAd admobAppInstall = loadNativeAd();
		// With codes up to 19 disabled, the first enabled network is one the plugin has no Unity
		// code for.
		for (int network = 2; network < 20; network++) {
			plugin.aatkitSetNetworkEnabled(network, false);
		}
		UnityNativeAd unlisted = loadNativeAd();

		// Unity gets the plugin's own codes, not the SDK's network codes: the ADMOB ads, disabled
		// by code 2 above, report network 1, and an unlisted network leaves the default -1.
		assertEquals(asList(0, 1, 0, 1), asList(house.adType, admobContent.adType, admobAppInstall.adType, unlisted.adType));
		assertEquals(asList(10, 1, 1, -1), asList(house.adNetwork, admobContent.adNetwork, admobAppInstall.adNetwork, unlisted.adNetwork));
		assertTrue(admobContent.imageURL.endsWith("/image-r"));
		assertTrue(admobContent.iconURL.endsWith("/icon-r"));
		// This ad has no rating, so Unity reads 0 of 0.
		assertEquals(0, admobContent.adRating.scale, 0);

		// Each kind of ad gets its own view class; the house ad gets a plain RelativeLayout.
		assertSame(NativeContentAdView.class, attach(admobContent).getClass());
		assertSame(NativeAppInstallAdView.class, attach(admobAppInstall).getClass());
		ViewGroup view = attach(house);
		assertSame(RelativeLayout.class, view.getClass());
		// Until updateNativeView sizes it, the view is 1 by 1 pixel.
		assertEquals(1, view.getLayoutParams().width);
		assertEquals(1, view.getLayoutParams().height);
		int[] rules = ((RelativeLayout.LayoutParams) view.getChildAt(0).getLayoutParams()).getRules();
		// -1 is RelativeLayout.TRUE, so the view's first child is pinned to the top right.
		assertEquals(-1, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertEquals(-1, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		// Attaching an ad that is already attached adds no second view, so the count stays at the
		// three ads.
		plugin.aatkitAttachNativeAd(house.id);
		assertEquals(3, content().getChildCount());

		// The asserts treat x and y as the centre, with y counted from the bottom: left = 540 −
		// 400 / 2 = 340, and top = height − (300 + 200 / 2) = height − 400.
		plugin.aatkitUpdateNativeView(house.id, 540, 300, 400, 200);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		assertEquals(asList(340, content().getHeight() - 400, 400, 200),
				asList(params.leftMargin, params.topMargin, params.width, params.height));

		plugin.aatkitDetachNativeAd(house.id);
		// An unknown id is ignored.
		plugin.aatkitDetachNativeAd("unknown");
		assertNull(view.getParent());
		// After detach, a fresh attach again gives a view with exactly one child, not a duplicated
		// one.
		assertEquals(1, attach(house).getChildCount());
	}

	@Test
	public void targetingReachesTheSdk() {
		plugin.aatkitInit("Game");
		plugin.aatkitCreatePlacement("banner", 0);
		// Codes 2 and 4 are added and 4 is removed, which leaves only ADMOB.
		plugin.aatkitAddAdNetworkForKeywordTargeting(2);
		plugin.aatkitAddAdNetworkForKeywordTargeting(4);
		plugin.aatkitRemoveAdNetworkForKeywordTargeting(4);
		HashMap<String, List<String>> targeting = new HashMap<>();
		targeting.put("sport", asList("tennis"));
		plugin.aatkitSetTargetingInfo(targeting);
		plugin.aatkitSetTargetingInfo("banner", targeting);
		// Targeting an unknown placement name is expected not to throw and to leave nothing in the
		// debug info.
		plugin.aatkitSetTargetingInfo("unknown", new HashMap<String, List<String>>());
		String info = plugin.aatkitGetDebugInfo();
		assertTrue(info.contains("Keyword targeting networks: [ADMOB]\nGlobal targeting: {sport=[tennis]}"));
		assertTrue(placementInfo("banner").contains("targeting {sport=[tennis]}"));
	}

	@Test
	public void eventsCarryThePlacementNameAndAnUnknownBundleIdIsOnlyLogged() {
		plugin.aatkitInit("Game");
		plugin.aatkitSetDebugEnabled();
		// With debug on, these delegate calls go in directly. NoAd for id 5, which names no
		// placement, reaches Unity with an empty name, and an unknown bundle id is logged but
		// sends Unity nothing.
		plugin.aatkitObtainedAdRules(true);
		plugin.aatkitNoAd(5);
		plugin.aatkitUnknownBundleId();
		assertEquals(asList("Game.ObtainedAdRules(true)", "Game.OnNoAd()"), unity());
		assertTrue(logged("bundle ID was not recognized"));
	}
}
