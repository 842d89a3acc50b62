package org.obvivex.lib.onlinestore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.beltabex.photomirror.R;

/**
 * The background store. There is no store server here: the screen says so. Saved background
 * packages are read from the device under the type BG_RES_TYPE (see OnlineResManager).
 */
public class OnlineBgStoreActivity extends Activity {
	public static final String BG_RES_TYPE = "background";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText(R.string.frames_store_offline);
		setContentView(text);
	}
}
