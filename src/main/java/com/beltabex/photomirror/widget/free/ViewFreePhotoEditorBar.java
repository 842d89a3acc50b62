/*
 * Builds the editing bar for one collage photo, with filter, adjust, flip, aspect and delete
 * buttons, each with its own listener object holding this bar. The filter list is created lazily
 * by initFilterView, the first time it is needed, from the bitmap given to the constructor or, if
 * that bitmap is null or recycled, from imageUri scaled to 300. showFilters makes that list
 * visible and grows the bar to 130 dp. releaseResources disposes the filter list and recycles the
 * source bitmap.
 */
package com.beltabex.photomirror.widget.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.beltabex.photomirror.R;
import com.beltabex.photomirror.filter.ViewSelectorFilter;

import org.obvivex.lib.bitmap.BitmapUtil;

public class ViewFreePhotoEditorBar extends RelativeLayout {

	public interface OnViewFreePhotoEditorBarListener {
		void onCancel();

		void onConfirm();
	}

	private ViewSelectorFilter filterView;

	private View firstButton, secondButton;
	protected Bitmap sourceBitmap;
	Uri imageUri;
	private View thirdButton;
	private View fourthButton;
	private View fifthButton;

	OnViewFreePhotoEditorBarListener editorListener;

	/**
	 * The bar keeps the given bitmap and recycles it in releaseResources, so the caller must not
	 * use it after the bar is released.
	 */
	public ViewFreePhotoEditorBar(Context context, Bitmap srcBitmap) {
		super(context);

		this.sourceBitmap = srcBitmap;
		initViews(context);
	}

	public void setImageUri(Uri uri) {
		this.imageUri = uri;
	}

	private void initViews(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_free_photo_editor_bar, this, true);

		firstButton = findViewById(R.id.btnFilter);
		firstButton.setOnClickListener(new FreeEditorFilterButtonListener(this));

		secondButton = findViewById(R.id.btnAdjust);
		secondButton.setOnClickListener(new FreeEditorAdjustButtonListener(this));

		loadingView = findViewById(R.id.light_loading);

		thirdButton = findViewById(R.id.btnFlip);
		thirdButton.setOnClickListener(new FreeEditorFlipButtonListener(this));

		fourthButton = findViewById(R.id.btnAspect);
		fourthButton.setOnClickListener(new FreeEditorAspectButtonListener(this));

		fifthButton = findViewById(R.id.btnDelete);
		fifthButton.setOnClickListener(new FreeEditorDeleteButtonListener(this));
	}

	View loadingView;

	/** The free collage picture this bar edits (the bar works on its selected photo). */
	com.beltabex.photomirror.view.FreeView getFreeView() {
		// The FreeView is looked up from the root view by id, so this returns null unless that
		// view exists in the same window as this bar.
		return (com.beltabex.photomirror.view.FreeView) getRootView().findViewById(R.id.free_collage_activity_content_view);
	}

	/** Shows the filter list above the buttons, making the bar tall enough for both. */
	void showFilters() {
		initFilterView();
		filterView.setVisibility(View.VISIBLE);
		android.view.ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			// The height is 130 dp converted to pixels; for example, at density 2.0 it becomes 260
			// px. If the bar has no layout params yet, its height is left unchanged.
			lp.height = (int) (130 * getResources().getDisplayMetrics().density);
			setLayoutParams(lp);
		}
	}

	final void initFilterView() {
		loadingView.setVisibility(View.INVISIBLE);

		// The filter view is set up only once; after releaseResources sets it to null, the next
		// call builds it again.
		if (filterView == null) {
			filterView = (ViewSelectorFilter) findViewById(R.id.viewSelectorFilter);
			if (sourceBitmap == null || sourceBitmap.isRecycled())
				sourceBitmap = BitmapUtil.loadFromUri(getContext(), imageUri, 300);
			filterView.setSrcBitmap(sourceBitmap);
			filterView.loadFilters();
			filterView.setWBOnResourceChangedListener(new FreeEditorFilterChangeListener(this));
		}
	}

	public void releaseResources() {
		if (filterView != null)
			filterView.dispose();
		filterView = null;
		// The bitmap is recycled only if it exists and is not already recycled.
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
	}

	public void dispose() {
		releaseResources();
	}

	public void setOnViewFreePhotoEditorBarListener(OnViewFreePhotoEditorBarListener photoEditorListener) {
		this.editorListener = photoEditorListener;
	}

}
