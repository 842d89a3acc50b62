/*
 * Second chooser layout whose container row is filled in code with two Sticker2IconItemView
 * entries instead of coming from the inflated layout. The row is kept at least 100dp wide,
 * converted to pixels for the screen density.
 */
package com.obvivex.libsticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvivex.libsticker.sticker2.Sticker2IconItemView;

import org.obvivex.lib.util.ScreenInfoUtil;

public class StickerLibChooseView2 extends FrameLayout {

	private LinearLayout container;

	public StickerLibChooseView2(Context context) {
		super(context);
		initView(context);
	}

	public StickerLibChooseView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_selector_sticker, this, true);

		container = (LinearLayout) findViewById(R.id.ly_container);

		// Each icon gets its own LayoutParams with weight 1, so the two split the row's leftover
		// space equally; no click listeners are attached to either here.
		Sticker2IconItemView icon1 = new Sticker2IconItemView(getContext());
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		container.addView(icon1, params1);
		
		Sticker2IconItemView icon2 = new Sticker2IconItemView(getContext());
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		container.addView(icon2, params2);

		container.setMinimumWidth(ScreenInfoUtil.dip2px(getContext(), 100.0F));
	}
}
