/*
 * Shows one online-store material group as a list cell: a cover image as wide as the screen at a
 * 2:1 ratio, the group name, and a "+count" label. setMaterialGroupRes stores the group, fills
 * both text views and calls refresh. refresh either shows the group's cached cover bitmap or asks
 * the group to load it, passing a GroupCoverListener built on this view. recycle detaches the
 * cover and frees its bitmap, so call it only once the cell no longer needs to show that image.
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
import android.widget.TextView;

import appbase.lib.res.online.material.MaterialGroup;

import com.beltabex.photomirror.R;

import org.obvivex.lib.util.ScreenInfoUtil;

public class OnlineMaterialGroupView extends RelativeLayout {
	private TextView title;
	ImageView cover;
	private TextView countText;
	MaterialGroup materialGroup;
	private Context context;

	public OnlineMaterialGroupView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public OnlineMaterialGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * Clears the view's image before recycling the old bitmap, so the view is never left drawing a
	 * recycled bitmap. The cast assumes the drawable is a BitmapDrawable and throws
	 * ClassCastException for any other kind.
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
		inflater.inflate(R.layout.online_store_item_group, this, true);
		cover = (ImageView) findViewById(R.id.group_cover);

		// The height is half the width, so on a 1080 px wide screen the cover becomes 1080 x 540
		// px.
		int width = ScreenInfoUtil.getScreenWidth(context);
		cover.getLayoutParams().width = width;
		cover.getLayoutParams().height = (int) (width / 2f);

		title = (TextView) findViewById(R.id.title);
		countText = (TextView) findViewById(R.id.count_text);
	}

	/**
	 * A missing or already recycled cached bitmap makes the group load its cover through a
	 * GroupCoverListener on this view; otherwise the cached bitmap is shown at once.
	 */
	private void loadCoverImage() {
		Bitmap bitmap = materialGroup.getCoverBitmap();

		if (bitmap == null || (bitmap != null && bitmap.isRecycled())) {
			materialGroup.loadCover(getContext(), new GroupCoverListener(this));
		} else {
			if (cover != null && bitmap != null && !bitmap.isRecycled()) {
				cover.setImageBitmap(bitmap);
			}
		}
	}

	public void recycle() {
		recycleImage(cover);
	}

	public void refresh() {
		// Returns early if no group has been set yet, so refresh is harmless before
		// setMaterialGroupRes.
		if (materialGroup == null) {
			return;
		}
		loadCoverImage();
	}

	public void setMaterialGroupRes(MaterialGroup materialGroup) {
		this.materialGroup = materialGroup;

		title.setText(this.materialGroup.getName());
		Integer count = this.materialGroup.getCount();

		// The count is prefixed with a plus, so 12 is shown as "+12".
		countText.setText("+" + count);
		refresh();
	}

}
