package org.obvivex.instafilter.res;

import android.graphics.Bitmap;

import org.obvivex.instafilter.FilterProcessor;
import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.obvivex.lib.resource.WBRes;

/**
 * A filter as a bar item: its type, named after it ("ori" for no filter), with the bar's photo
 * thumbnail in that filter as its icon.
 */
public class FilterRes extends WBRes {
	private GPUFilterType filterType = GPUFilterType.NOFILTER;
	private Bitmap srcBitmap;

	public FilterRes(GPUFilterType filterType, Bitmap srcBitmap) {
		this.filterType = filterType;
		this.srcBitmap = srcBitmap;
		// filterType must not be null, since its name is read here.
		setName(filterType.getFilterName());
	}

	public GPUFilterType getFilterType() {
		return filterType;
	}

	/** The thumbnail in this filter, a new bitmap each call; the icon file when no thumbnail is set. */
	@Override
	public Bitmap getPreviewBitmap() {
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			// Each call allocates a full-size filtered bitmap, which the caller then holds.
			return FilterProcessor.filter(srcBitmap, filterType);
		}
		// This applies once the thumbnail is null or recycled.
		return super.getPreviewBitmap();
	}

	/** The picture in this filter, as a new bitmap. */
	public Bitmap apply(Bitmap picture) {
		return FilterProcessor.filter(picture, filterType);
	}
}
