package com.beltabex.photomirror.widget.bg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

/**
 * A gradient background from its colours, top to bottom; its picture is the gradient drawn on a
 * square, stretched over the background.
 */
public class GradientRes extends BackgroundItem {
	private final int[] colors;

	public GradientRes(String name, int[] colors) {
		setName(name);
		// The array is kept as given, so changing it later changes the gradient drawn.
		this.colors = colors;
		setFitType(FitType.SCALE);
	}

	public GradientDrawable getGradientDrawable() {
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
	}

	@Override
	public Bitmap getLocalImageBitmap() {
		// A new 256 px square on every call, owned by the caller.
		Bitmap bitmap = Bitmap.createBitmap(SIZE * 4, SIZE * 4, Bitmap.Config.ARGB_8888);
		GradientDrawable drawable = getGradientDrawable();
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}
}
