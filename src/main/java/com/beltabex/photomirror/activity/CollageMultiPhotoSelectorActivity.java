/*
 * Lets the user pick up to 9 photos; the next button is wired to a SubmitClickListener on this
 * activity. onPhotosSelected turns the chosen URIs into strings and starts TemplateCollageActivity
 * with them under the "uris" extra.
 */
package com.beltabex.photomirror.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import com.beltabex.photomirror.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.sysphotoselector.MultiPhotoSelectorActivity;

public class CollageMultiPhotoSelectorActivity extends MultiPhotoSelectorActivity {
	static String TAG = "CollageMultiPhotoSelectorActivity";
	@Override
	@SuppressLint("LongLogTag")
	public void onPhotosSelected(List<Uri> imageList) {
		ArrayList<String> arrayList = new ArrayList<String>();
		Intent intent = new Intent(this, TemplateCollageActivity.class);
		// Each Uri is stored as its string form, since the extra is a string list. An empty
		// selection still starts TemplateCollageActivity, with an empty list.
		for (int i = 0; i < imageList.size(); i++) {
			arrayList.add(imageList.get(i).toString());
		}
		intent.putStringArrayListExtra("uris", arrayList);
		startActivity(intent);

		Log.v(TAG, "choosedClick");
	}

	Button nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cap of 9 photos is applied after the base class has set itself up in super.onCreate.
		setMaxSelectCount(9);
		nextButton = (Button) findViewById(R.id.button_next);
		nextButton.setOnClickListener(new SubmitClickListener(this));
	}
}
