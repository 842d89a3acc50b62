/* Stand-in for the Facebook Audience Network SDK's com.facebook.ads.AdSize (the SDK is not served). */
package com.facebook.ads;

public final class AdSize {
	public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

	private final int width;
	private final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
