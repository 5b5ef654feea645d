// Stand-in for the ad SDK, which no registry serves (see README): the kinds of native ad.
package com.taltator.addapptr.ad;

public interface NativeAd
{
	enum Type { APP_INSTALL, CONTENT, OTHER, UNKNOWN, VIDEO }
}
