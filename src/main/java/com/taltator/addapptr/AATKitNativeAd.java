/*
 * Record the plugin keeps for each native ad. The SDK data is fixed when the record is built,
 * while the view is a plain field that other plugin code sets later.
 */
package com.taltator.addapptr;

import android.view.ViewGroup;

import com.taltator.addapptr.ad.NativeAdData;

/**
 * A native ad that the plugin holds under its "native_N" id: the SDK's data and the view that
 * shows it, null until aatkitAttachNativeAd builds it.
 */
class AATKitNativeAd
{
	final NativeAdData data;
	ViewGroup view;

	AATKitNativeAd(NativeAdData data) {
		this.data = data;
	}
}
