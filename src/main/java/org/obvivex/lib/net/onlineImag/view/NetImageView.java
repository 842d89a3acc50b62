/*
 * Stand-in for the image view that loaded cross-promotion pictures from the recommendation
 * server, which is not rebuilt: it fetches nothing, tells its listener that the load failed and
 * keeps showing what it had.
 */
package org.obvivex.lib.net.onlineImag.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NetImageView extends ImageView {

	/** Told how a picture asked for by its address came out. */
	public interface ImageLoadListener {
		void onImageLoadFinish(Bitmap bitmap);

		void onImageLoadFail();
	}

	public NetImageView(Context context) {
		super(context);
	}

	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows nothing until a picture is set again. */
	public void clearImage() {
		// Clears only what is shown.
		setImageDrawable(null);
	}

	/** No server here: nothing is fetched, the listener hears of a failed load. */
	public void setImageBitmapFromUrl(String url, ImageLoadListener listener) {
		// Answered at once on the calling thread; onImageLoadFinish is never called.
		if (listener != null)
			listener.onImageLoadFail();
	}
}
