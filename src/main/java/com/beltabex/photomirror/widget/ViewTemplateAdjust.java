/*
 * Inflates the adjust layout into this frame and ties each of its four sliders to one of the OUTER
 * to ROTATION codes. A slider change is passed on as that code plus the new progress. The set
 * methods only move a slider, so any reaction comes through the same listener.
 */
package com.beltabex.photomirror.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.beltabex.photomirror.R;

/**
 * The collage's adjust panel: four sliders for the outer border, the inner border, the corner
 * radius and the rotation (0 to 30, where 15 is no turn). Each change goes to adjustListener.
 */
public class ViewTemplateAdjust extends FrameLayout {
	/**
	 * These are the which values handed to onAdjustChanged; bind gives each slider its own.
	 */
	public static final int OUTER = 0, INNER = 1, CORNER = 2, ROTATION = 3;

	public interface AdjustListener {
		void onAdjustChanged(int which, int value);
	}

	public AdjustListener adjustListener;
	private final SeekBar outerBar, innerBar, cornerBar, rotationBar;

	public ViewTemplateAdjust(Context context) {
		super(context);
		// The layout is attached to this view, so findViewById in bind can find the sliders; the
		// binds must come after this inflate.
		LayoutInflater.from(context).inflate(R.layout.view_template_adjust, this, true);
		outerBar = bind(R.id.adjust_outer, OUTER);
		innerBar = bind(R.id.adjust_inner, INNER);
		cornerBar = bind(R.id.adjust_corner, CORNER);
		rotationBar = bind(R.id.adjust_rotation, ROTATION);
	}

	private SeekBar bind(int id, final int which) {
		SeekBar bar = (SeekBar) findViewById(id);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser is not checked, so a setOuterValue-style call that changes the progress
				// also reaches adjustListener.
				if (adjustListener != null) adjustListener.onAdjustChanged(which, progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		return bar;
	}

	public void setOuterValue(int value) {
		outerBar.setProgress(value);
	}

	public void setInnerValue(int value) {
		innerBar.setProgress(value);
	}

	public void setCornerValue(int value) {
		cornerBar.setProgress(value);
	}

	public void setRotationValue(int value) {
		rotationBar.setProgress(value);
	}
}
