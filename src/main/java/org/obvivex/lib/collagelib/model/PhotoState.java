package org.obvivex.lib.collagelib.model;

import android.net.Uri;

/** The state of one photo of a free collage: its source, whether it is mirrored, its turn (0 or 180). */
public class PhotoState {
	private final Uri uri;
	private boolean flipped = false;
	/**
	 * Stored as given; setRotation does not limit it to 0 or 180.
	 */
	private int rotation = 0;

	public PhotoState(Uri uri) {
		this.uri = uri;
	}

	public Uri getUri() {
		return uri;
	}

	public boolean isFlipped() {
		return flipped;
	}

	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
}
