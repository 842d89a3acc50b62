/*
 * Builds a row of common frame actions (size, flip, scale, second scale, swap) plus a blur preview
 * image and an add marker. Each action view gets a FreeCommonItemClickListener that holds this bar
 * and a fixed position. The bound positions are 0, 2, 3, 4 and 5, and no view is bound to position
 * 1. The public commonItemListener field is where setOnCommonClickedListener stores the receiver.
 */
package com.beltabex.photomirror.widget.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beltabex.photomirror.R;

public class ViewFreeCommonBar extends RelativeLayout {

	private View firstItemView, thirdItemView, fourthItemView, fifthItemView, sixthItemView;

	private ImageView blurImageView;
	private View addImageView;

	public interface CommonItemListener {
		void onCommonItemSelected(int pos);
	}

	public ViewFreeCommonBar(Context context) {
		super(context);

		initViews(context);
	}

	public ViewFreeCommonBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_free_common_bar, this, true);

		firstItemView = findViewById(R.id.item_frame_size);
		// Positions are fixed numbers given at bind time, not layout order: the swap item gets 5
		// and is bound before the second scale item, which gets 4.
		bindItemClick(firstItemView, 0);

		thirdItemView = findViewById(R.id.item_frame_flip);
		bindItemClick(thirdItemView, 2);

		fourthItemView = findViewById(R.id.item_frame_scale);
		bindItemClick(fourthItemView, 3);

		sixthItemView = findViewById(R.id.item_frame_swap);
		bindItemClick(sixthItemView, 5);

		fifthItemView = findViewById(R.id.item_frame_scale2);
		bindItemClick(fifthItemView, 4);

		blurImageView = (ImageView) findViewById(R.id.frame_blur);
		addImageView = findViewById(R.id.frame_add);
	}

	private void bindItemClick(View view, int position) {
		// A new listener object is made per view, each keeping its own position together with a
		// reference to this bar.
		view.setOnClickListener(new FreeCommonItemClickListener(this, position));
	}

	public void setBlurImage(Bitmap bmp) {
		blurImageView.setImageBitmap(bmp);
	}

	public void setImgAddVisible(boolean showAdd) {

		// INVISIBLE rather than GONE keeps the add marker's space in the layout, so hiding it does
		// not shift the neighbouring views.
		if (showAdd)
			addImageView.setVisibility(View.VISIBLE);
		else
			addImageView.setVisibility(View.INVISIBLE);
	}

	/**
	 * The field is public, so code outside the bar can read or replace the listener directly as
	 * well as through the setter.
	 */
	public CommonItemListener commonItemListener;

	public void setOnCommonClickedListener(CommonItemListener commonItemListener) {
		this.commonItemListener = commonItemListener;
	}

}
