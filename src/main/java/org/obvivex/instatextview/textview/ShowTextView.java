package org.obvivex.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.obvivex.lib.text.TextDrawer;

/** The layer that shows the finished texts over the picture. */
public abstract class ShowTextView extends FrameLayout {

	/**
	 * Both constructors are kept so the layer can be built in code or inflated from XML.
	 */
	public ShowTextView(Context context) {
		super(context);
	}

	public ShowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Places a new text on the picture. */
	public abstract void addText(TextDrawer drawer);

	/** The texts drawn at the layer's size, or null when there is none. */
	public abstract Bitmap getResultBitmap();
}
