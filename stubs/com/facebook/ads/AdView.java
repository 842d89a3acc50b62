/*
 * Stand-in for the Facebook Audience Network SDK's banner view (com.facebook.ads.AdView); the SDK
 * is not served. An empty view that loads no ad: loadAd reports NO_FILL to the listener, and
 * destroy lets the listener go.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener listener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	public void loadAd() {
		// Reported at once on the caller's thread; the SDK reports load results asynchronously.
		if (listener != null) {
			listener.onError(this, AdError.NO_FILL);
		}
	}

	public void destroy() {
		listener = null;
	}
}
