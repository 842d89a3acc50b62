/*
 * A swipe hint overlay. One image loops a diagonal slide animation, and lifting a finger on a
 * touch area reports onSwipe to an optional SwipeTipsListener. initView inflates the layout, wires
 * the touch handler and starts the animation.
 */
package com.beltabex.photomirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.obvivex.lib.util.ScreenInfoUtil;

public class SwipeTipsView extends FrameLayout {
	
	private Context context;

	public SwipeTipsView(Context context) {
		super(context);
		initView(context);
	}

	public SwipeTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SwipeTipsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
		
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(2131362047, this, true);
		
		this.context = context;

		
		findViewById(2131231130).setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP triggers onSwipe, so a plain tap counts as well as a swipe.
				if(event.getAction() == MotionEvent.ACTION_UP) {
					if(listener != null) {
						listener.onSwipe();
					}
				}
				// Returning true for every event, including ACTION_DOWN, keeps the rest of the
				// gesture coming to this view up to ACTION_UP.
				return true;
			}
		});
		
		ImageView tipImage = (ImageView)findViewById(2131231109);
		AnimationSet animationSet = new AnimationSet(true);

		// Moves the hint 120 units left and 80 units up, converted through dip2px.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				0.0f, -ScreenInfoUtil.dip2px(context, 120.0f),
				0.0f, -ScreenInfoUtil.dip2px(context, 80.0f));
		// Each cycle slides for 1500 ms with a decelerating curve. RESTART jumps the image back to
		// its starting point, and INFINITE repeats the cycle until the animation is cleared.
		translateAnimation.setDuration(1500);
		translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setFillAfter(true);
        translateAnimation.setStartOffset(500);
        tipImage.startAnimation(translateAnimation);
	}
	
	public interface SwipeTipsListener {
		public void onSwipe();
	}
	
	SwipeTipsListener listener;
	
	public void setOnSwipeTipsViewItemClickListener(SwipeTipsListener listener) {
		this.listener = listener;
	}
}
