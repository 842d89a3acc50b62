package com.miribex.stylephotomirror.ad;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The other version's banner helper. Ads are not rebuilt: it places no ad, and the banner
 * container is left empty and hidden.
 */
public class AdWithClass {
	private static LinearLayout container;

	public static void loadBannerAd(Activity activity, LinearLayout layout, String unitId) {
		// Kept so clearBannerAd can empty it later. It is static, so only the last container is
		// remembered.
		container = layout;
		if (layout != null) {
			layout.setVisibility(View.GONE);
		}
	}

	public static void clearBannerAd() {
		if (container != null) {
			container.removeAllViews();
			container = null;
		}
	}
}
