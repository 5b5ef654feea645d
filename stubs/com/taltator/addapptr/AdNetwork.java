// Stand-in for the ad SDK, which no registry serves (see README): the ad networks, in the order of
// the plugin's AATKitAdNetwork. The first enabled one serves every ad.
package com.taltator.addapptr;

public enum AdNetwork
{
	HOUSE, INMOBI, ADMOB, EMPTY, APPLOVIN, SMARTAD, NEXAGE, ADX, DFP, SMAATO, FACEBOOK, UNITYADS,
	ADCOLONY, LOOPME, AMAZON, MOPUB, OPENX, FLURRY, REVMOB, PERMODO, APPNEXUS, INNERACTIVE,
	APPNEXUSHBMOPUB, APPNEXUSHBDFP, OGURY, CRITEO, SPOTX, GENERICVAST, ONEBYAOL, THIRDPRESENCE, VUNGLE
}
