/*
 * Stand-in for the Facebook Audience Network SDK's com.facebook.ads.NativeAd; the SDK is not
 * served. It loads no ad: loadAd reports NO_FILL, and an unloaded ad has no texts or images.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
	private AdListener listener;
	private View registered;

	public NativeAd(Context context, String placementId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	public void loadAd() {
		if (listener != null) {
			listener.onError(this, AdError.NO_FILL);
		}
	}

	public CharSequence getAdTitle() {
		return null;
	}

	public CharSequence getAdBody() {
		return null;
	}

	public CharSequence getAdCallToAction() {
		return null;
	}

	public CharSequence getAdSocialContext() {
		return null;
	}

	public Image getAdIcon() {
		return null;
	}

	public Image getAdCoverImage() {
		return null;
	}

	public Rating getAdStarRating() {
		return null;
	}

	/**
	 * Only keeps the view; the SDK also tracks clicks and impressions on it.
	 */
	public void registerViewForInteraction(View view) {
		registered = view;
	}

	public void unregisterView() {
		registered = null;
	}

	/** Nothing is downloaded: the view is left as it is. */
	public static void downloadAndDisplayImage(Image image, ImageView imageView) {
	}

	public static class Image {
		private final int width;
		private final int height;

		public Image(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}

	public static class Rating {
		private final double value;
		private final double scale;

		public Rating(double value, double scale) {
			this.value = value;
			this.scale = scale;
		}

		public double getValue() {
			return value;
		}

		public double getScale() {
			return scale;
		}
	}
}
