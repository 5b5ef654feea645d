/*
 * Plain data object handed out to Unity. The id and the rating object are fixed at construction,
 * and every other field is filled in one by one after the object is made.
 */
package com.taltator.addapptr;

/**
 * What aatkitGetNativeAd hands to Unity, which reads the public fields by name. The type and
 * network codes stay -1 when the plugin does not list the ad's type or network.
 */
public class UnityNativeAd
{
	public final String id;
	public String title;
	public String description;
	public String imageURL;
	public String iconURL;
	public String callToAction;
	public String advertiser;
	public int adType = -1;
	public int adNetwork = -1;
	/**
	 * Always present, so Unity can read value and scale without a null check, even for ads that
	 * have no rating.
	 */
	public final AdRating adRating = new AdRating();

	public UnityNativeAd(String id) {
		this.id = id;
	}

	/**
	 * Stays at 0 of 0 when the ad has no rating.
	 */
	public static class AdRating
	{
		public float value;
		public float scale;
	}
}
