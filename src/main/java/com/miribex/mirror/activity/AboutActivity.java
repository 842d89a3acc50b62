/*
 * Shows the about screen from a fixed layout: initView hides the share button, its label and its
 * container, and makes the back view close the activity.
 */
package com.miribex.mirror.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;

import com.miribex.stylephotomirror.R;
import org.obvivex.lib.activity.BaseFragmentActivity;

public class AboutActivity extends BaseFragmentActivity {

	static final String TAG = "SettingActivity";
	
	ImageView imgAutoSave;
	ImageView bt_share;
	ImageView bt_camera;
	View bt_back;
	View vTopBack;
	View v_share;
	
	TableRow tr_rate;
	TableRow tr_follow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_activity_about);
		
		initView();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	
	/***
	 * 追加关于界面
	 * */
	public void initView()
	{
		// Tapping the back view only finishes this activity, so control returns to whichever
		// screen started it.
		bt_back = findViewById(R.id.vBack);
		bt_back.setOnClickListener(new BtnBackOnClickListener());
		
		
		bt_share = (ImageView)findViewById(R.id.btshare);
		// INVISIBLE, unlike GONE, keeps the space these share views take, so the rest of the
		// layout does not move.
		bt_share.setVisibility(View.INVISIBLE);
		
		View txt_share = findViewById(R.id.txt_share);
		txt_share.setVisibility(View.INVISIBLE);
		v_share = findViewById(R.id.vshare);
		v_share.setVisibility(View.INVISIBLE);
		
	}
	
	class BtnBackOnClickListener implements View.OnClickListener
    {
		@Override
    	public void onClick(View v) {
    		finish();
    	}
    }
}
