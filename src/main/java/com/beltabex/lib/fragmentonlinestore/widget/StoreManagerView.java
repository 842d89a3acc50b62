/*
 * Shows one material in the store's manager list, with a cover and a check mark for selection.
 * setMaterialRes shows the material's existing bitmap and then reapplies the current selection
 * flag. setSelectFlag frees the old check bitmap and decodes a new one only when the flag is true.
 * recycle frees only the cover image.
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

import org.obvivex.lib.bitmap.BitmapUtil;

public class StoreManagerView extends RelativeLayout {
	private ImageView cover;
	private ImageView checkIcon;
	private boolean selected;
	private LayerData material;

	public StoreManagerView(Context context) {
		super(context);
		initViews();
	}

	public StoreManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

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
		inflater.inflate(R.layout.online_store_mgr_item_material, this, true);
		cover = (ImageView) findViewById(R.id.mgr_cover);
		checkIcon = (ImageView) findViewById(R.id.check_image);
	}

	/**
	 * No load is requested here: if the material has no usable bitmap, the cover keeps whatever it
	 * showed before. The call to setSelectFlag keeps the check icon in step with the stored flag.
	 */
	private void loadCoverImage() {
		Bitmap bitmap = material.getBitmap();
		if (bitmap != null && !bitmap.isRecycled())
			cover.setImageBitmap(bitmap);
		setSelectFlag(selected);
	}

	public void recycle() {
		recycleImage(cover);
	}

	public void setMaterialRes(LayerData material) {
		this.material = material;
		loadCoverImage();
	}

	/**
	 * Each call frees the icon's current bitmap first. A true flag then decodes the check drawable
	 * again, so repeated calls with true do not pile up bitmaps. A false flag leaves the icon
	 * empty.
	 */
	public void setSelectFlag(boolean f) {
		selected = f;
		recycleImage(checkIcon);
		if (f) {
			checkIcon.setImageBitmap(BitmapUtil.decodeResource(getResources(), R.drawable.check));
		} 
	}
}
