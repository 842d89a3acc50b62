/*
 * A dialog body with two toggleable images, a confirm button and a close button. The toggle states
 * are kept in firstSelected and secondSelected and flip on each image tap. The confirm button
 * hands both flags to a DialogChargeListener, and the close button calls onCloseClicked; neither
 * button closes anything by itself. initView also derives the guide image height from the screen
 * width.
 */
package com.beltabex.photomirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.obvivex.lib.util.ScreenInfoUtil;

public class DialogChargeView extends FrameLayout {
	
	private Context context;

	public DialogChargeView(Context context) {
		super(context);
		initView(context);
	}

	public DialogChargeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DialogChargeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
		
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(2131362004, this, true);
		
		this.context = context;

		ImageView guideImageView = (ImageView) findViewById(2131230930);
		LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams)guideImageView.getLayoutParams();
		// The height is (screen width minus 20dp) multiplied by 0.47058824 and truncated to an
		// int. For example, on a 1080px screen where dip2px returns 60, the height is (1080 - 60)
		// * 0.47058824, which is about 480px. The cast requires the guide image's parent in the
		// layout to be a LinearLayout.
		llParams.height = (int)((ScreenInfoUtil.getScreenWidth(context) - ScreenInfoUtil.dip2px(context, 20.0f)) * 0.47058824f);
		
		findViewById(2131230849).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(listener != null) {
					listener.onCloseClicked();
				}
			}
		});
		
		// The confirm button reports the current flags. Toggling an image changes only the local
		// state, and the listener sees the state only here.
		findViewById(2131230857).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(listener != null) {
					listener.onSelectionChanged(firstSelected,secondSelected);
				}
			}
		});
		
		final ImageView firstImage = (ImageView)findViewById(2131230902);
		// Field initializers have already run when the constructor calls initView, so both flags
		// are true here and each image starts in the selected state.
		firstImage.setSelected(firstSelected);
		firstImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The flag and the image's selected state are flipped together, which keeps the
				// visual state matching the value later sent on confirm.
				firstSelected = !firstSelected;
				firstImage.setSelected(firstSelected);
			}
		});

		final ImageView secondImage = (ImageView)findViewById(2131230903);
		secondImage.setSelected(secondSelected);
		secondImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				secondSelected = !secondSelected;
				secondImage.setSelected(secondSelected);
			}
		});
		
	}
	
	
	public interface DialogChargeListener {
		public void onSelectionChanged(boolean firstSelected,boolean secondSelected);
		public void onCloseClicked();
	}
	
	/**
	 * Both flags start true and change only through the two image taps.
	 */
	boolean firstSelected = true;
	boolean secondSelected = true;
	
	DialogChargeListener listener;
		
	public void setOnDialogChargeViewItemClickListener(DialogChargeListener listener) {
		this.listener = listener;
	}
}
