package com.beltabex.photomirror.activity;

/** Done in the crop screen does what Apply does. */
class CropDoneClickListener extends ApplyClickListener {
	/**
	 * Has no behaviour of its own: it writes the crop and returns RESULT_OK.
	 */
	CropDoneClickListener(CropActivity activity) {
		super(activity);
	}
}
