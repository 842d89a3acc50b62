package org.obvivex.lib.collagelib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view of a collage cell (the free collage keeps a list of them; its photos are stickers). */
public class LibMaskImageViewTouch extends ImageView {
	/**
	 * Only pass-through constructors; nothing is added to ImageView.
	 */
	public LibMaskImageViewTouch(Context context) {
		super(context);
	}

	public LibMaskImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
