// Stand-in for Google's content native ad view, which no registry here serves:
// a plain view group, a RelativeLayout as the plugin lays it out.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The library class extends FrameLayout through NativeAdView, not RelativeLayout as this stub
 * does.
 */
public class NativeContentAdView extends RelativeLayout
{
	public NativeContentAdView(Context context) {
		super(context);
	}
}
