/*
 * Extends the library's multi-photo picker so that it allows at most nine photos and sends the
 * selection to one of two collage editors. The choose button hands the selection to
 * onPhotosSelected, which opens the template collage screen. The injected free button opens the
 * free collage screen with the same list. Both pass the URIs as strings in the "uris" extra, and
 * with nothing selected neither button does anything.
 */
package com.miribex.mirror.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.miribex.mirror.activity.templateMirror.FreeCollageActivity;
import com.miribex.mirror.activity.templateMirror.TemplateCollageActivity;
import com.miribex.stylephotomirror.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.sysphotoselector.MultiPhotoSelectorActivity;

public class CollageMultiPhotoSelectorActivity extends MultiPhotoSelectorActivity{

	static String TAG = "CollageMultiPhotoSelectorActivity";

	Button btfree;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setMaxSelectCount(9);
		// The free-collage button sits in the picker's top bar, beside choose (button_next).
		getLayoutInflater().inflate(R.layout.mx_collage_free_button, (android.view.ViewGroup) findViewById(R.id.selector_top_bar));
		findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This check is the only guard against an empty selection: onPhotosSelected itself
				// starts the editor even for an empty list.
				if (getSelectedUris().size() > 0) onPhotosSelected(getSelectedUris());
			}
		});
		btfree = (Button)findViewById(R.id.btfree);
		btfree.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<String> uri_strings = new ArrayList<String>();
				List<Uri> uris = getSelectedUris();
				if (uris.size() > 0) {
					Intent intent = new Intent(CollageMultiPhotoSelectorActivity.this,FreeCollageActivity.class);
					for(int i = 0 ; i < uris.size(); i++)
					{
						// Intents carry a String list, not Uri objects, so each Uri goes in as its
						// string form in selection order; three picked photos give a three-element
						// "uris" list.
						uri_strings.add(	uris.get(i).toString());
					}
					intent.putStringArrayListExtra("uris",	uri_strings);
					startActivity(intent);
					Log.v(TAG, "choosedClick");
				}
			}
		});
	}

	


	@Override
	public void onPhotosSelected(List<Uri> uris) {
		ArrayList<String> uri_strings = new ArrayList<String>();
		Intent intent = new Intent(CollageMultiPhotoSelectorActivity.this,TemplateCollageActivity.class);
		for(int i = 0 ; i < uris.size(); i++)
		{
			uri_strings.add(	uris.get(i).toString());
		}
		intent.putStringArrayListExtra("uris",	uri_strings);
		startActivity(intent);
		Log.v(TAG, "choosedClick");
	}
}
