/*
 * Shows a full-screen crop editor for the bitmap that BitmapIoCache holds under "SWAP_CROP_FILE".
 * Cancel, done, apply and close each get their own listener holding this activity. onDestroy
 * detaches the image from the crop view and recycles the bitmap this activity read.
 */
package com.beltabex.photomirror.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.beltabex.photomirror.R;
import com.beltabex.photomirror.view.crop.CropImageView;

import com.beltabex.photomirror.activity.BaseActivity;
import org.obvivex.lib.io.BitmapIoCache;

public class CropActivity extends BaseActivity {
	CropImageView cropView;
	private Bitmap bitmap;
	private View cancelButton;
	private View doneButton;
	int maxSize = 960;
	View applyButton;
	private View closeButton;
	boolean ready = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window features and the full-screen flag are set before setContentView, since
		// requestWindowFeature throws once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_crop);
		bitmap = BitmapIoCache.readBitmap("SWAP_CROP_FILE");
		cropView = (CropImageView) findViewById(R.id.cropimage_view);
		cropView.setDrawable(new BitmapDrawable(getResources(), bitmap), 0, 0);

		cropView.setFloatRationWH(0f);

		cancelButton = findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));

		doneButton = findViewById(R.id.button_done);
		doneButton.setOnClickListener(new CropDoneClickListener(this));

		applyButton = findViewById(R.id.button_apply);
		applyButton.setOnClickListener(new ApplyClickListener(this));
		closeButton = findViewById(R.id.button_close);
		closeButton.setOnClickListener(new CloseClickListener(this));

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The crop view's drawable is cleared before the bitmap is recycled, so it cannot draw a
		// freed bitmap.
		cropView.setDrawable(null, 0, 0);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
