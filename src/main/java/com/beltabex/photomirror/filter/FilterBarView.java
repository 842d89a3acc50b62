package com.beltabex.photomirror.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import org.obvivex.lib.resource.WBRes;

/**
 * The editors' filter bar: the filter types shown on the photo's thumbnail. A tap reports the
 * chosen filter (a FilterRes) to the bar's listener.
 */
public class FilterBarView extends RelativeLayout implements ViewSelectorFilter.WBOnResourceChangedListener {

	public interface OnFilterBarViewListener {
		/** res is the chosen FilterRes; name its name ("ori" for no filter); index its place of count. */
		void resourceFilterChanged(WBRes res, String name, int count, int index);

		/** The other version's hook for a bar being hidden; the bar does not report it. */
		default void onFilterBarDisappear() {
		}
	}

	private ViewSelectorFilter selector;
	private OnFilterBarViewListener listener;

	public FilterBarView(Context context, Bitmap thumbBitmap) {
		super(context);
		selector = new ViewSelectorFilter(context);
		addView(selector, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The thumbnail must be set before loadFilters, which builds every filter item on it.
		selector.setSrcBitmap(thumbBitmap);
		selector.loadFilters();
		// The listener is set last, after the list is built.
		selector.setWBOnResourceChangedListener(this);
	}

	public void setOnFilterBarViewListener(OnFilterBarViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void resourceChanged(WBRes res, String name, int count, int index) {
		// Choices made before a listener is set, or after dispose, are not reported.
		if (listener != null) {
			listener.resourceFilterChanged(res, name, count, index);
		}
	}

	/** Frees the filter icons; the thumbnail belongs to the caller. */
	public void dispose() {
		if (selector != null) {
			selector.dispose();
		}
		listener = null;
	}

	/**
	 * release only calls dispose.
	 */
	public void release() {
		dispose();
	}
}
