// Stand-in for the ad SDK, which no registry serves (see README): the view group that shows a
// banner, a solid block of the banner's size.
package com.taltator.addapptr;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BannerPlacementLayout extends FrameLayout
{
	BannerPlacementLayout(Context context, PlacementSize size, int colour) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		setMinimumWidth(Math.round(size.width * density));
		setMinimumHeight(Math.round(size.height * density));
		setBackgroundColor(colour);
	}

	public void destroy() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
