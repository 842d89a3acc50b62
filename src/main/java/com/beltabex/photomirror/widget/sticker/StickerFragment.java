/*
 * Shows one page of stickers as a grid built in code and reports taps with the sticker's index in
 * its whole group. The click handler reads the listener field at each tap, so a later
 * setOnStickerClickListener takes effect at once. Each preview bitmap handed to a cell is kept in
 * icons, so clearBitmaps, run when the view is destroyed, can detach and recycle them.
 */
package com.beltabex.photomirror.widget.sticker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.beltabex.photomirror.R;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the sticker bar's pager: a grid of sticker icons (two rows of five). A tap reports
 * the sticker and its index in the group to the OnStickerClickListener.
 */
public class StickerFragment extends Fragment {

	public static final int COLUMNS = 5;
	/**
	 * Ten stickers per page; the pager adapter splits a group by this.
	 */
	public static final int PAGE_SIZE = 2 * COLUMNS;

	public interface OnStickerClickListener {
		void onStickerClick(WBRes res, int index);
	}

	/**
	 * Empty until setStickers, so a grid made before that shows no cells.
	 */
	private List<WBRes> stickers = new ArrayList<WBRes>();
	/**
	 * Group index of the page's first sticker, added to a tapped position.
	 */
	private int firstIndex;
	private OnStickerClickListener listener;
	/**
	 * Every preview bitmap given to a grid cell, held so that clearBitmaps can recycle them.
	 */
	private final List<Bitmap> icons = new ArrayList<Bitmap>();
	private GridView gridView;

	/** The stickers of this page; firstIndex is the group index of the first one. */
	public void setStickers(List<WBRes> stickers, int firstIndex) {
		this.stickers = stickers;
		this.firstIndex = firstIndex;
	}

	public void setOnStickerClickListener(OnStickerClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		gridView = new GridView(getActivity());
		gridView.setId(R.id.sticker_grid);
		gridView.setNumColumns(COLUMNS);
		gridView.setGravity(Gravity.CENTER);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// One 4 dp gap in pixels, used for the spacing between cells and for the padding around
		// the grid.
		int gap = ScreenInfoUtil.dip2px(getActivity(), 4);
		gridView.setVerticalSpacing(gap);
		gridView.setHorizontalSpacing(gap);
		gridView.setPadding(gap, gap, gap, gap);
		gridView.setAdapter(new IconAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps past the end of the list are dropped; with firstIndex 10, position 3
				// reports group index 13.
				if (listener != null && position < stickers.size())
					listener.onStickerClick(stickers.get(position), firstIndex + position);
			}
		});
		return gridView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The icons are freed together with the grid that showed them.
		clearBitmaps();
	}

	/** Takes the icons off the grid and frees them. */
	public void clearBitmaps() {
		// Cells let go of their bitmaps before those are recycled, so no cell draws a recycled
		// bitmap.
		if (gridView != null) {
			for (int i = 0; i < gridView.getChildCount(); i++) {
				View child = gridView.getChildAt(i);
				if (child instanceof ImageView)
					((ImageView) child).setImageBitmap(null);
			}
		}
		for (Bitmap bmp : icons) {
			if (!bmp.isRecycled())
				bmp.recycle();
		}
		icons.clear();
	}

	private class IconAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return stickers.size();
		}

		@Override
		public Object getItem(int position) {
			return stickers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell on every call, since convertView is not reused; it spans its column and
			// is fixed at 52 dp high.
			ImageView icon = new ImageView(parent.getContext());
			icon.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ScreenInfoUtil.dip2px(parent.getContext(), 52)));
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			Bitmap bmp = stickers.get(position).getPreviewBitmap();
			if (bmp != null) {
				// Each call records the preview, so clearBitmaps recycles it even after the cell
				// is gone.
				icons.add(bmp);
				icon.setImageBitmap(bmp);
			} else {
				// A sticker without a preview gets a gray cell, which still reports taps.
				icon.setBackgroundColor(Color.GRAY);
			}
			return icon;
		}
	}
}
