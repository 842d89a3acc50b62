/*
 * A size-editing panel with a scale SeekBar, four tool buttons and a scale-type indicator. Seek
 * bar changes go to SizeEditListener.onProgressChanged as raw progress, and button taps go to
 * onItemClicked as fixed positions. The owner pushes state back in through setScaleSeekBar and
 * setScaleType.
 */
package com.beltabex.photomirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SizeEditBarView extends RelativeLayout {

	private View labelButton;
	private View frameButton;
	
	private View filterButton;
	private View stickerButton;
	
	private SeekBar scaleSeekBar;
	private ImageView scaleTypeIcon;
	private TextView scaleTypeText;
	
	public SizeEditBarView(Context context) {
		super(context);
		initView(context);
	}
	
	public SizeEditBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(2131362040, this, true);
		
		scaleSeekBar = (SeekBar)findViewById(2131231419);
		scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar arg0) {
				
			}
			public void onStartTrackingTouch(SeekBar s) {
			}
			// This callback ignores fromUser, so it forwards progress for user drags and for
			// programmatic setProgress calls alike. As a result, setScaleSeekBar also reaches the
			// listener whenever the progress actually changes.
			public void onProgressChanged(SeekBar s,int progress,boolean fromUser) {
				if(listener != null)
					listener.onProgressChanged(progress);
			}
		});
		
		labelButton = findViewById(2131231184);
		// The positions are fixed and not consecutive: label sends 7, frame 3, filter 5 and
		// sticker 6. A listener must switch on these exact numbers.
		bindItemClick(labelButton,7);
		frameButton = findViewById(2131231188);
		bindItemClick(frameButton, 3);
		
		filterButton = findViewById(2131231182);
		bindItemClick(filterButton, 5);
		stickerButton = findViewById(2131231183);
		bindItemClick(stickerButton, 6);
		
		scaleTypeIcon = (ImageView) findViewById(2131231122);
		scaleTypeText = (TextView) findViewById(2131231565);
		
	}
	
	/**
	 * The final parameter lets the anonymous handler keep its position, and the listener is read
	 * at click time.
	 */
	private void bindItemClick(View view,final int i) {
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(listener != null){
					listener.onItemClicked(i);
				}
			}
		});
	}
	
	public interface SizeEditListener {
		public void onProgressChanged(int progress);
		public void onItemClicked(int pos);
		public void onScaleChanged(float scale);
	}
	
	SizeEditListener listener;
	
	public void setOnSizeEditBarViewListener(SizeEditListener listener) {
		this.listener = listener;
	}
	
	public void setScaleSeekBar(float scale){
		// scale 1.0 maps to progress 50
		scaleSeekBar.setProgress((int) ((scale - 1.0f) * 50.0f) + 50);
	}
	
	/**
	 * This method picks one of two icon and text resource pairs. Both views are replaced together,
	 * so they always describe the same mode.
	 */
	public void setScaleType(boolean isScaleFit){
		if(isScaleFit){
			scaleTypeIcon.setBackgroundResource(2131165436);
			scaleTypeText.setText(2131493210);
		}else{
			scaleTypeIcon.setBackgroundResource(2131165437);
			scaleTypeText.setText(2131493211);
		}
	}
	
}
