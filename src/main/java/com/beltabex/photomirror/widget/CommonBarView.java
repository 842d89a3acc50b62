/*
 * A panel that forwards taps on five items to an optional CommonClickListener as positions 0 to 4.
 * It also holds a blur preview image and an add marker, which the owner updates through
 * setBlurImage and setImgAddVisible.
 */
package com.beltabex.photomirror.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CommonBarView extends RelativeLayout{

	private View firstButton;
	private View secondButton;
	private View thirdButton;
	private View fourthButton;
	private View fifthButton;
	private ImageView blurImageView;
	private View imgAddView;
	
	public CommonBarView(Context context) {
		super(context);
		initView(context);	
	}
	
	public CommonBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(2131361996, this, true);	
		
		firstButton = findViewById(2131231186);
		bindItemClick(firstButton,0);
		secondButton = findViewById(2131231175);
		bindItemClick(secondButton,1);
		thirdButton = findViewById(2131231174);
		bindItemClick(thirdButton,2);
		fourthButton = findViewById(2131231177);
		bindItemClick(fourthButton,3);
		fifthButton = findViewById(2131231189);
		bindItemClick(fifthButton,4);
		blurImageView = (ImageView) findViewById(2131231100);
		imgAddView = findViewById(2131231097);
	}
	
	/**
	 * The final parameter lets the anonymous handler keep its position. The clickListener field is
	 * read at click time, so a listener set after initView still receives taps, and a null
	 * listener makes taps do nothing.
	 */
	private void bindItemClick(View view,final int i) {
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(clickListener != null){
					clickListener.onItemClicked(i);
				}
			}
		});
	}
		
	public interface CommonClickListener {
		public void onItemClicked(int pos);
	}
	
	public void setBlurImage(Bitmap bitmap){
		blurImageView.setImageBitmap(bitmap);
	}
	
	/**
	 * This uses INVISIBLE rather than GONE, so a hidden marker keeps its space and the surrounding
	 * layout does not shift.
	 */
	public void setImgAddVisible(boolean visible){
		if(visible){
			imgAddView.setVisibility(View.VISIBLE);
		}else{
			imgAddView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * This field is public, so it can be assigned directly as well as through
	 * setOnCommonClickedListener. A later assignment replaces the earlier listener.
	 */
	public CommonClickListener clickListener;
	public void setOnCommonClickedListener (CommonClickListener listener) {
		this.clickListener = listener;
	}
}
