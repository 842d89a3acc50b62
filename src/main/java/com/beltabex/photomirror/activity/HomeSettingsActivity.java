/*
 * Shows the settings menu and routes taps on its five rows through a single onClick. About opens
 * AboutActivity, back finishes the screen, and update shows an AgreementDialog. Policy and
 * agreement both open WebViewActivity, with the intent action set to "policy" or "agreement".
 */
package com.beltabex.photomirror.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import appbase.lib.dialog.AgreementDialog;

import com.beltabex.photomirror.R;

public class HomeSettingsActivity extends Activity implements View.OnClickListener {

	private void initViews() {
		TextView feedback = (TextView) findViewById(R.id.setting_feedback);
		// Sets a 0.5 px stroke width on the feedback label's text paint.
		feedback.getPaint().setStrokeWidth(0.5f);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_settings);

		initViews();
		findViewById(R.id.setting_update).setOnClickListener(this);
		findViewById(R.id.setting_about).setOnClickListener(this);
		findViewById(R.id.settings_back).setOnClickListener(this);
		findViewById(R.id.setting_policy).setOnClickListener(this);
		findViewById(R.id.setting_agreement).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Defaults to "agreement", and only the policy row replaces it. The AboutActivity intent
		// is therefore also given the "agreement" action.
		String action = "agreement";
		switch (v.getId()) {
		case R.id.setting_about:
			intent = new Intent(this, AboutActivity.class);
			break;
		case R.id.settings_back:
			finish();
			return;
		case R.id.setting_update:
			// Any exception while building or showing the dialog is logged, and the screen stays
			// open.
			try {
				AgreementDialog dialog = new AgreementDialog(this);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		case R.id.setting_policy:
			intent = new Intent(this, WebViewActivity.class);
			action = "policy";
			break;
		case R.id.setting_agreement:
			intent = new Intent(this, WebViewActivity.class);
			break;

		// Ids that are not handled return without starting anything.
		default:
			return;
		}
		if (intent != null) {
			intent.setAction(action);
			startActivity(intent);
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
