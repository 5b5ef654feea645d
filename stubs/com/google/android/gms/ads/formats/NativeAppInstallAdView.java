// Stand-in for Google's app-install native ad view, which no registry here serves:
// a plain view group, a RelativeLayout as the plugin lays it out.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The library class extends FrameLayout through NativeAdView, not RelativeLayout as this stub
 * does.
 */
public class NativeAppInstallAdView extends RelativeLayout
{
	public NativeAppInstallAdView(Context context) {
		super(context);
	}
}
