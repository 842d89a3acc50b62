/*
 * Builds a bottom tab bar of six items (edit, template, frame, sticker, label, background) whose
 * colours come from color resources. Each item gets its own click listener object holding this
 * bar. Tapping an item goes through onItemTapped, which paints every item back to normal,
 * highlights the tapped one, and then reports its index to the optional
 * BottomBarItemClickListener.
 */
package com.beltabex.photomirror.widget.free;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.beltabex.photomirror.R;

public class ViewFreeBottomBar extends LinearLayout {

	public enum FreeCollageBottomItem {
		Edit, Template, Frame, None, Sticker, Label, Background, Common, Scale
	}

	public interface BottomBarItemClickListener {
		void onItemClick(int index);
	}

	private View labelItemView, backgroundItemView, editItemView, templateItemView, frameItemView, stickerItemView;

	/**
	 * These greys are only defaults; initViews replaces both from color resources before any item
	 * can be tapped.
	 */
	int normalColor = Color.rgb(70, 70, 70), selectedColor = Color.rgb(32, 32, 32);
	BottomBarItemClickListener bottomItemListener;

	public void setBottomBarItemClickListener(BottomBarItemClickListener bottomItemListener) {
		this.bottomItemListener = bottomItemListener;
	}

	/**
	 * Paints every item with normalColor, which is loaded from item_tab_bg, while selectedColor is
	 * loaded from item_selected_tab_bg.
	 */
	public void resetItemBackgrounds() {
		// All six item views must already have been found, which both constructors do through
		// initViews; otherwise these calls fail with NullPointerException.
		editItemView.setBackgroundColor(normalColor);
		templateItemView.setBackgroundColor(normalColor);
		frameItemView.setBackgroundColor(normalColor);
		stickerItemView.setBackgroundColor(normalColor);
		labelItemView.setBackgroundColor(normalColor);
		backgroundItemView.setBackgroundColor(normalColor);
	}

	/** Marks the tapped item and reports its index (0 common, 1 colours, 2 sticker, 3 text, 4 backgrounds, 5 frame). */
	void onItemTapped(View item, int index) {
		// Resetting first and then painting the tapped item means exactly one item shows
		// selectedColor after each tap.
		resetItemBackgrounds();
		item.setBackgroundColor(selectedColor);
		// The listener is optional; without one, the tap only changes colours.
		if (bottomItemListener != null)
			bottomItemListener.onItemClick(index);
	}

	public ViewFreeBottomBar(Context context) {
		super(context);

		initViews(context);
	}

	public ViewFreeBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_free_bottom_bar, this, true);
		// getColor(int) reads the resource colours.
		selectedColor = context.getResources().getColor(R.color.item_selected_tab_bg);
		normalColor = context.getResources().getColor(R.color.item_tab_bg);

		editItemView = findViewById(R.id.item_edit);
		editItemView.setOnClickListener(new FreeBottomEditClickListener(this));

		templateItemView = findViewById(R.id.item_template);
		templateItemView.setOnClickListener(new FreeBottomTemplateClickListener(this));

		frameItemView = findViewById(R.id.item_frame);
		frameItemView.setOnClickListener(new FreeBottomFrameClickListener(this));

		stickerItemView = findViewById(R.id.item_doodle);
		stickerItemView.setOnClickListener(new FreeBottomStickerClickListener(this));

		labelItemView = findViewById(R.id.item_label);
		labelItemView.setOnClickListener(new FreeBottomLabelClickListener(this));

		backgroundItemView = findViewById(R.id.item_background);
		backgroundItemView.setOnClickListener(new FreeBottomBackgroundClickListener(this));
	}
}
