// Stand-in for the ad SDK, which no registry serves (see README): one loaded native ad, its texts
// and URLs built from its running number and placement name. It expires an hour after loading.
package com.taltator.addapptr.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.addapptr.AdNetwork;

public class NativeAdData
{
	public final AdNetwork network;
	public final NativeAd.Type type;
	public final String title, description, imageUrl, iconUrl, callToAction, advertiser;
	public final Rating rating;
	public final TextView brandingLogo;
	public final long expiresAt = SystemClock.uptimeMillis() + 60 * 60 * 1000;
	public ViewGroup layout;

	public NativeAdData(AdNetwork network, int number, String placementName, Context context) {
		this.network = network;
		type = number % 2 == 1 ? NativeAd.Type.APP_INSTALL : NativeAd.Type.CONTENT;
		title = "Ad " + number + " for " + placementName;
		description = "Native ad " + number + " served by " + network;
		// The plugin expects an AdMob image URL to end in "-rw".
		String url = "https://example.com/" + placementName + "/" + number;
		String suffix = network == AdNetwork.ADMOB ? "-rw" : "";
		imageUrl = url + "/image" + suffix;
		iconUrl = url + "/icon" + suffix;
		callToAction = "Open " + number;
		advertiser = "Advertiser " + number;
		rating = type == NativeAd.Type.APP_INSTALL ? new Rating(number % 5 + 1, 5) : null;
		brandingLogo = new TextView(context);
		brandingLogo.setText("Ad");
		brandingLogo.setTextColor(Color.WHITE);
		brandingLogo.setBackgroundColor(Color.DKGRAY);
	}

	public static class Rating
	{
		private final float value, scale;

		Rating(float value, float scale) {
			this.value = value;
			this.scale = scale;
		}

		public float getValue() {
			return value;
		}

		public float getScale() {
			return scale;
		}
	}
}
