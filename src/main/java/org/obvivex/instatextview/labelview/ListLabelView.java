package org.obvivex.instatextview.labelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextStickerView;
import org.obvivex.lib.text.TextDrawer;

/**
 * The panel of label styles, shown over the edit panel. A chosen style goes back to the edit
 * panel through editText. Subclasses build their views in initView, which the constructors call.
 */
public abstract class ListLabelView extends FrameLayout {

	public ListLabelView(Context context) {
		super(context);
		// initView runs inside the superclass constructor, before subclass field initialisers. It
		// must not rely on those fields having their declared values.
		initView();
	}

	public ListLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public abstract void initView();

	/** Hands a text in the chosen style to the edit panel. */
	public abstract void editText(TextDrawer txtDrawer);

	public abstract void show();

	public abstract EditLabelView getEditLabelView();

	public abstract InstaTextView getInstaTextView();

	public abstract ShowTextStickerView getShowTextStickerView();

	public abstract void setEditLabelView(EditLabelView editLabelView);

	public abstract void setInstaTextView(InstaTextView instaTextView);

	public abstract void setShowTextStickerView(ShowTextStickerView stickerView);
}
