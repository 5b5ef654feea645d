// Stand-in for the ad SDK, which no registry serves (see README): it has no VAST ads, so this
// class stays empty.
package com.taltator.addapptr.ad;

public class VASTAdData
{
}
