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

import org.aurona.lib.sysphotoselector.MultiPhotoSelectorActivity;

/**
 * Photo picker for collages, allowing up to nine photos; the free button and the base class's
 * choose action lead to different collage screens.
 */
public class CollageMultiPhotoSelectorActivity extends MultiPhotoSelectorActivity{

	static String TAG = "CollageMultiPhotoSelectorActivity";

	Button btfree;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setMaxPickPhotos(9);
		btfree = (Button)findViewById(R.id.btfree);
		btfree.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<String> uri_strings = new ArrayList<String>();
				List<Uri> uris = getChoosedUris();
				// Nothing starts when no photo is chosen; each Uri is passed on as a string under
				// the "uris" extra.
				if (uris.size() > 0) {
					Intent intent = new Intent(CollageMultiPhotoSelectorActivity.this,FreeCollageActivity.class);
					for(int i = 0 ; i < uris.size(); i++)
					{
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
	public void choosedClick(List<Uri> uris) {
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
