package org.obvivex.lib.resource;

import android.graphics.Bitmap;

/** A resource with a picture besides its icon, drawn scaled (SCALE) or repeated (TITLE). */
public class WBImageRes extends WBRes {
	public enum FitType {
		SCALE, TITLE
	}

	private String imageFileName;
	private int imageID;
	/**
	 * The picture has its own location, defaulting to assets like the icon's, and is read apart
	 * from the icon.
	 */
	private LocationType imageType = LocationType.ASSERT;
	private FitType fitType = FitType.SCALE;

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public void setImageID(int imageID) {
		this.imageID = imageID;
	}

	public LocationType getImageType() {
		return imageType;
	}

	public void setImageType(LocationType imageType) {
		this.imageType = imageType;
	}

	public FitType getFitType() {
		return fitType;
	}

	public void setFitType(FitType fitType) {
		this.fitType = fitType;
	}

	public interface OnResImageLoadListener {
		void onImageLoadFinish(Bitmap bitmap);

		void onImageLoadFaile();
	}

	public void setScaleType(FitType fitType) {
		setFitType(fitType);
	}

	/** Hands the picture to listener (on the caller's thread), or reports that it is unreadable. */
	public void getImageBitmap(android.content.Context context, OnResImageLoadListener listener) {
		// The first context given is kept; a later one does not replace it.
		if (getContext() == null) {
			setContext(context);
		}
		Bitmap bitmap = getLocalImageBitmap();
		if (bitmap == null) {
			// Called on the caller's thread before this method returns; a null listener throws.
			listener.onImageLoadFaile();
		} else {
			listener.onImageLoadFinish(bitmap);
		}
	}

	/** The picture, a new bitmap on each call; null when unreadable. */
	public Bitmap getLocalImageBitmap() {
		return readBitmap(imageType, imageFileName, imageID);
	}
}
