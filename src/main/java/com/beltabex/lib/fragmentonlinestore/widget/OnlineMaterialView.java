/*
 * Shows one online-store material as a cover image with an overlay image view. setMaterialRes
 * stores the LayerData and calls refresh. refresh shows the cached bitmap or asks the material to
 * load its cover, passing a MaterialCoverListener that holds this view. recycle detaches the cover
 * image and frees its bitmap.
 */
package com.beltabex.lib.fragmentonlinestore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import appbase.lib.res.online.material.LayerData;

import com.beltabex.photomirror.R;

public class OnlineMaterialView extends RelativeLayout {
	ImageView cover;
	private ImageView overlay;

	LayerData material;
	private Context context;

	public OnlineMaterialView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public OnlineMaterialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * The view's image is cleared before its bitmap is recycled, so it never draws a freed bitmap.
	 * The drawable must be a BitmapDrawable, or the cast throws.
	 */
	private void recycleImage(ImageView imageview) {
		if (imageview != null) {
			Drawable drawable = imageview.getDrawable();
			imageview.setImageBitmap(null);
			if (drawable != null) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				bitmapDrawable.setCallback(null);
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.online_store_item_material, this, true);
		cover = (ImageView) findViewById(R.id.cover);
		overlay = (ImageView) findViewById(R.id.button_overlay);
	}

	/**
	 * When the material has no bitmap, or its bitmap is already recycled, a cover load is started
	 * with a MaterialCoverListener on this view; otherwise the existing bitmap is set directly.
	 */
	private void loadCoverImage() {
		Bitmap bitmap = material.getBitmap();

		if (bitmap == null || (bitmap != null && bitmap.isRecycled())) {
			material.loadCover(getContext(), new MaterialCoverListener(this));
		} else {
			if (cover != null && bitmap != null && !bitmap.isRecycled()) {
				cover.setImageBitmap(bitmap);
			}
		}
	}

	public void recycle() {
		recycleImage(cover);
	}

	/**
	 * Does nothing until setMaterialRes has supplied a material.
	 */
	public void refresh() {
		if (material == null) {
			return;
		}
		loadCoverImage();
	}

	public void setMaterialRes(LayerData material) {
		this.material = material;

		refresh();
	}

}
