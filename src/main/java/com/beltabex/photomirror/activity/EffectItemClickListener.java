package com.beltabex.photomirror.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.beltabex.photomirror.res.layer.LayerItem;

import org.obvivex.lib.io.FileLocation;

import java.io.IOException;

import appbase.lib.res.data.SharedData;
import puzzle.lib.core.model.PuzzleInfoParser;

/**
 * Hands the tapped effect's template to the app and opens the picker in fragment mode; the
 * fragment editor then starts on that template. A template that cannot be read leaves none.
 */
class EffectItemClickListener implements AdapterView.OnItemClickListener {
	private final HomeActivity activity;

	EffectItemClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LayerItem item = (LayerItem) parent.getAdapter().getItem(position);
		SharedData data = null;
		try {
			// getRootPath must end with a separator for this path to reach the effect's
			// PuzzleInfo.xml.
			data = PuzzleInfoParser.parse(activity.getAssets().open(item.getRootPath() + "PuzzleInfo.xml"));
		} catch (IOException e) {
			// A read failure leaves data null, and the code below handles it like an invalid
			// template.
			e.printStackTrace();
		}
		// Only a valid template gets its folder and the ASSERT location; anything else is stored
		// as null.
		if (data != null && !data.isInvalid()) {
			data.setRootPath(item.getRootPath());
			data.setFileLocation(FileLocation.ASSERT);
		} else {
			data = null;
		}
		((MirrorArtApplication) activity.getApplication()).setSharedData(data);

		Intent intent = new Intent();
		// The picker is opened by class name, and mode 1 is fragment mode.
		intent.setClassName(activity, "com.beltabex.photomirror.activity.MySinglePhotoSelectorActivity");
		intent.putExtra("mode", 1);
		activity.startActivity(intent);
	}
}
