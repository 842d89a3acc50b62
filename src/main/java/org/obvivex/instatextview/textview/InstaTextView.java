package org.obvivex.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** The text-label editor laid over a picture. */
public class InstaTextView extends FrameLayout {
	private static List<Typeface> tfList = new ArrayList<Typeface>();

	public InstaTextView(Context context) {
		super(context);
	}

	public InstaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setTfList(List<Typeface> list) {
		tfList = list;
	}

	public static List<Typeface> getTfList() {
		return tfList;
	}
}
