/*
 * The popup takes focus and closes on an outside touch. The feedback badge's first state comes
 * from the caller; a tap only hides the badge on screen and stores nothing here.
 */
package com.miribex.stylephotomirror.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.miribex.mirror.activity.AboutActivity;
import com.miribex.stylephotomirror.R;

import org.aurona.lib.feedback.Feedback;
import org.aurona.lib.rate.RateAgent;

/**
 * The home screen's settings menu: feedback (with a badge until feedback was once opened), about
 * and rate. Each item closes the menu and does what its name says.
 */
public class MenuPopWindow extends PopupWindow {
	private final Activity activity;
	private final Feedback feedback;
	private final View feedbackBadge;

	public MenuPopWindow(Activity activity, Feedback feedback, boolean hasOpenFeedbackAlready) {
		// The final true makes the popup focusable, so it receives key events and the back key
		// closes it.
		super(LayoutInflater.from(activity).inflate(R.layout.mx_menu_pop, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		this.feedback = feedback;
		// A background drawable is set so that outside touches can dismiss the popup; transparent
		// keeps the layout's own look.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		View root = getContentView();
		feedbackBadge = root.findViewById(R.id.menu_feedback_warn);
		// The badge shows until the caller reports that feedback was opened before.
		feedbackBadge.setVisibility(hasOpenFeedbackAlready ? View.GONE : View.VISIBLE);
		root.findViewById(R.id.menu_feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				feedbackBadge.setVisibility(View.GONE);
				// The home screen's settings badge may be absent from this activity, hence the
				// null check; INVISIBLE hides it but keeps its space.
				View homeBadge = MenuPopWindow.this.activity.findViewById(R.id.imgSetting_warn);
				if (homeBadge != null) {
					homeBadge.setVisibility(View.INVISIBLE);
				}
				// With no Feedback object, the tap only closes the menu and clears the badges.
				if (MenuPopWindow.this.feedback != null) {
					MenuPopWindow.this.feedback.openFeedback();
				}
			}
		});
		root.findViewById(R.id.menu_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				MenuPopWindow.this.activity.startActivity(new Intent(MenuPopWindow.this.activity, AboutActivity.class));
			}
		});
		root.findViewById(R.id.menu_rate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				RateAgent.openStore(MenuPopWindow.this.activity);
			}
		});
	}
}
