/*
 * Runs the plugin once as a Unity host would and prints what comes back, for reading rather than
 * checking. It makes an activity current, inits, creates a banner and a native placement, loads
 * both, and idles the main looper so the SDK's posted callbacks arrive. It then prints the native
 * ad Unity would get, every message under the Unity log tag and the debug info. Finally it
 * destroys the SDK so its static state is reset.
 */
package com.taltator.addapptr;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Unity's part, as the README shows: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	@Test
	public void playUnity() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		AATKitActivity plugin = AATKitActivity.instance();
		plugin.aatkitInit("AdsObject");
		System.out.println("version: " + plugin.aatkitGetVersion());
		System.out.println("banner size: " + plugin.aatkitCreatePlacement("banner", 0));
		System.out.println("native size: " + plugin.aatkitCreatePlacement("native", 5));
		plugin.aatkitReloadPlacement("banner");
		plugin.aatkitReloadPlacement("native");
		shadowOf(getMainLooper()).idle();

		// Non-null only because the idle above let the native load finish.
		UnityNativeAd ad = plugin.aatkitGetNativeAd("native");
		System.out.println("native ad " + ad.id + ": " + ad.title + " / " + ad.description + " / " + ad.callToAction
				+ " / " + ad.advertiser + " / " + ad.imageURL + " / " + ad.iconURL + " / rating " + ad.adRating.value
				+ " of " + ad.adRating.scale + " / type " + ad.adType + " / network " + ad.adNetwork);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("Unity got: " + item.msg);
		}
		System.out.println(plugin.aatkitGetDebugInfo());
		plugin.aatkitOnDestroy();
	}
}
