package org.obvivex.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;

import org.obvivex.instatextview.resource.font.FontManager;

import java.util.ArrayList;
import java.util.List;

/** Prepares the text library before an editor shows its text layer: the fonts texts can use. */
public class InstaTextViewInit {

	public static void init(Context context) {
		List<Typeface> list = InstaTextView.getTfList();
		// A list that is already set, here or through setTfList, is kept. Only a null or empty
		// list is built.
		if (list != null && !list.isEmpty())
			return;
		FontManager fontManager = new FontManager();
		List<Typeface> fonts = new ArrayList<Typeface>();
		for (int i = 0; i < fontManager.getCount(); i++)
			fonts.add(fontManager.getRes(i).getTypeface(context));
		InstaTextView.setTfList(fonts);
	}
}
