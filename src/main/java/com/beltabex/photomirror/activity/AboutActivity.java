/*
 * Shows the About screen, where a close button finishes the activity. The logo, top layout and
 * banner are hidden with INVISIBLE, which keeps the space they take in the layout, unlike GONE.
 */
package com.beltabex.photomirror.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.beltabex.photomirror.R;

public class AboutActivity extends BaseActivity2 {
	View closeButton;
	ImageView logoImage;
	View bannerView;
	class FinishClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Must run after setContentView, since every findViewById here needs the inflated
	 * activity_about layout.
	 */
	public void initViews() {
		closeButton = findViewById(R.id.button_close);
		closeButton.setOnClickListener(new FinishClickListener());

		logoImage = (ImageView) findViewById(R.id.logo);
		logoImage.setVisibility(View.INVISIBLE);
		View view = findViewById(R.id.top_layout);
		view.setVisibility(View.INVISIBLE);
		bannerView = findViewById(R.id.banner_image);
		bannerView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initViews();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
