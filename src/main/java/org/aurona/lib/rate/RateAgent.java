package org.aurona.lib.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.aurona.lib.feedback.Feedback;
import org.obvivex.lib.util.PreferencesUtil;

/**
 * The rate-us prompt. active2 counts the taps it is asked about; on every RATE_EVERY-th tap, until
 * the user has rated or refused for good, it shows the prompt and answers true (the tap is taken
 * over). "Rate" opens the store page, "Feedback" opens the feedback mail, "Later" waits for
 * another RATE_EVERY taps.
 */
public class RateAgent {
	static final String PREFS = "rate_agent";
	static final int RATE_EVERY = 5;

	public static boolean active2(final Activity activity, final Feedback feedback) {
		// Once the state is "done", the prompt never shows again and every tap passes through.
		if ("done".equals(PreferencesUtil.get(activity, PREFS, "state"))) {
			return false;
		}
		// A missing or unreadable count starts at zero. With RATE_EVERY 5, taps one to four only
		// count, and the fifth shows the prompt.
		int count = parse(PreferencesUtil.get(activity, PREFS, "count")) + 1;
		if (count < RATE_EVERY) {
			PreferencesUtil.save(activity, PREFS, "count", String.valueOf(count));
			return false;
		}
		// The count is reset before showing, so Later, Back or tapping outside each wait another
		// RATE_EVERY taps.
		PreferencesUtil.save(activity, PREFS, "count", "0");
		new AlertDialog.Builder(activity).setTitle("Rate PhotoMirror")
				.setMessage("Do you like PhotoMirror? Please rate it.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The state is marked done before the store opens, so a store that fails
						// to open never brings the prompt back.
						PreferencesUtil.save(activity, PREFS, "state", "done");
						openStore(activity);
					}
				}).setNeutralButton("Feedback", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PreferencesUtil.save(activity, PREFS, "state", "done");
						if (feedback != null) {
							feedback.openFeedback();
						}
					}
				}).setNegativeButton("Later", null).show();
		return true;
	}

	public static void openStore(Activity activity) {
		String pkg = activity.getPackageName();
		try {
			// The market scheme reaches an installed store app, and the web page is the fallback.
			// When neither opens, nothing happens.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
		} catch (ActivityNotFoundException e) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=" + pkg)));
			} catch (ActivityNotFoundException ignored) {
			}
		}
	}

	private static int parse(String value) {
		try {
			return value == null ? 0 : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
