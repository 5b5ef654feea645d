// Stand-in for the ad SDK, which no registry serves (see README): placement sizes, whose ordinals
// are the plugin's size codes. Banners have their size in dp; the other kinds have 0x0 and no view.
package com.taltator.addapptr;

public enum PlacementSize
{
	Banner320x53(320, 53),
	Banner768x90(768, 90),
	Banner300x250(300, 250),
	Fullscreen(0, 0),
	Banner468x60(468, 60),
	Native(0, 0),
	MultiSizeBanner(0, 0);

	final int width;
	final int height;

	PlacementSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
