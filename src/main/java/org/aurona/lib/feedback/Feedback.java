package org.aurona.lib.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.obvivex.lib.util.PreferencesUtil;

/**
 * The other version's feedback helper. getMessage asks the feedback server for replies: that
 * service is not rebuilt, so it fetches nothing. openFeedback writes a mail to the makers and
 * records that feedback was opened (the home screen's settings badge then goes away).
 */
public class Feedback {
	public static final String FEEDBACK_MAIL = "feedback@miribex.com";

	private final Activity activity;
	private int unread;

	public Feedback(Activity activity) {
		this.activity = activity;
	}

	/** Replies waiting from the feedback server; none arrive here. */
	public void getMessage() {
		// This is always zero, so getUnreadCount never reports replies.
		unread = 0;
	}

	public int getUnreadCount() {
		return unread;
	}

	public void openFeedback() {
		// The preference is stored before the mail is started, so feedback counts as opened even
		// when no mail app is found.
		PreferencesUtil.save(activity, "feedback_time", "saveValue", "Opend");
		// With ACTION_SENDTO and a mailto Uri, only mail apps answer.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_MAIL));
		intent.putExtra(Intent.EXTRA_SUBJECT, "PhotoMirror feedback");
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// With no mail app, the address is shown so the user can write by hand.
			Toast.makeText(activity, FEEDBACK_MAIL, Toast.LENGTH_LONG).show();
		}
	}
}
