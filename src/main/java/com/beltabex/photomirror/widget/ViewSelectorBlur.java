/*
 * A blur settings panel with a preview image, an add marker, a blur-strength SeekBar and a reset
 * button, each reported to an optional BlurClickListener. The owner pushes state in through
 * setBlurImage, setBlurValue and setImgAddVisible. Every handler reads the listener field when the
 * event happens, so setting it after construction still works.
 */
package com.beltabex.photomirror.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.obvivex.lib.view.image.IgnoreRecycleImageView;

public class ViewSelectorBlur extends RelativeLayout {

	private View resetView;
	
	private IgnoreRecycleImageView blurImageView;
	private View imgAddView;
	private SeekBar blurSeekBar;

	public ViewSelectorBlur(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ViewSelectorBlur(Context context) {
		super(context);
		initView(context);
	}

	
	private void initView(Context context){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(2131362042, this, true);	
		
		resetView = findViewById(2131231174);
		resetView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(listener != null){
					listener.onResetClicked();
				}
			}
		});
		
		blurImageView = (IgnoreRecycleImageView) findViewById(2131231100);
		imgAddView = findViewById(2131231097);
		// A single handler instance is shared by the preview image and the add marker, so a tap on
		// either sends position 0.
		OnClickListener pickListener = new OnClickListener() {
			public void onClick(View v) {
				if(listener != null){
					listener.onItemClicked(0);
				}
			}
		};
		blurImageView.setOnClickListener(pickListener);
		imgAddView.setOnClickListener(pickListener);
		
		blurSeekBar = (SeekBar) findViewById(2131231418);
		blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar arg0) {
				
			}
			public void onStartTrackingTouch(SeekBar s) {
			}
			// This callback ignores fromUser, so setBlurValue also triggers onBlurChanged whenever
			// the progress actually changes.
			public void onProgressChanged(SeekBar s,int progress,boolean fromUser) {
				if(listener != null){
					listener.onBlurChanged(progress);
				}
			}
		});
		}
		
	/**
	 * onItemClicked(0) is called when the blur picture or its add mark is tapped, to pick a new
	 * blur source.
	 */
	public interface BlurClickListener {
		public void onItemClicked(int pos);
		public void onBlurChanged(int blurValue);
		public void onResetClicked();
	}
	
	public void setBlurImage(Bitmap bitmap){
		blurImageView.setImageBitmap(bitmap);
	}
	
	/**
	 * SeekBar.setProgress clamps the value to the bar's range, so onBlurChanged can report a
	 * different number than the one passed in.
	 */
	public void setBlurValue(int value){
		blurSeekBar.setProgress(value);
	}
	
	/**
	 * This uses INVISIBLE rather than GONE, so a hidden marker still takes up its space in the
	 * layout.
	 */
	public void setImgAddVisible(boolean visible){
		if(visible){
			imgAddView.setVisibility(View.VISIBLE);
		}else{
			imgAddView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * This field stays null until setBlurOnClickListener is called, and a later call replaces the
	 * earlier listener.
	 */
	BlurClickListener listener;
	public void setBlurOnClickListener(BlurClickListener listener) {
		this.listener = listener;
	}
	
}
