/*
 * Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView); the SDK is not
 * served. It is an empty view that loads no ad: loadAd tells the listener the load failed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdListener listener;
	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** No ad is ever served here. */
	public void loadAd(AdRequest request) {
		// Fails within loadAd itself; the SDK reports later, asynchronously.
		if (listener != null) {
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}
}
