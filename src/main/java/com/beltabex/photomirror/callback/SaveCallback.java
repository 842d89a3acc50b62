package com.beltabex.photomirror.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * The step after an editor has saved its picture (usually opening the share screen). The editor
 * saves first, then hands the next step here; it runs on the main thread once the work queued
 * before it (the save and its messages) is done.
 */
public class SaveCallback {
	/** What runs after the save. */
	public interface SaveCallbackTrigger {
		void onTrigger();
	}

	/**
	 * Bound to the main looper, so triggers run on the UI thread whichever thread calls execute.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void execute(final SaveCallbackTrigger trigger) {
		// Even on the main thread the trigger is posted, not run at once, so it comes after the
		// messages already queued.
		handler.post(new Runnable() {
			@Override
			public void run() {
				trigger.onTrigger();
			}
		});
	}

	/**
	 * saveImage, setFinishListener and start all just post the trigger.
	 */
	public void saveImage(SaveCallbackTrigger trigger) {
		execute(trigger);
	}

	public void setFinishListener(SaveCallbackTrigger trigger) {
		execute(trigger);
	}

	public void start(SaveCallbackTrigger trigger) {
		execute(trigger);
	}
}
