/* Stand-in for the Facebook Audience Network SDK's com.facebook.ads.Ad (the SDK is not served). */
package com.facebook.ads;

public interface Ad {
	void loadAd();
}
