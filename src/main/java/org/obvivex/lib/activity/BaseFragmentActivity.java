package org.obvivex.lib.activity;

import android.app.ProgressDialog;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.arch.lifecycle.ReportFragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Base of the app's screens: a support FragmentActivity whose lifecycle LiveData observers follow,
 * with a progress dialog for long work and the hooks that panels call. The ad banner service is
 * not rebuilt: showAdBanner and hideAdBanner place and remove nothing.
 */
public class BaseFragmentActivity extends FragmentActivity implements LifecycleRegistryOwner {
	private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
	private ProgressDialog progressDialog;
	/** Whether the screen shows its banner when it resumes. */
	protected boolean featureEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This feeds the activity's lifecycle events into the registry. Without it, the registry's
		// state would not advance.
		ReportFragment.injectIfNeededIn(this);
	}

	@Override
	public LifecycleRegistry getLifecycle() {
		return lifecycle;
	}

	public void showProcessDialog() {
		// No dialog is shown while the screen is finishing.
		if (isFinishing()) {
			return;
		}
		// One dialog is made and reused. The user cannot cancel it, so dismissProcessDialog must
		// end it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	public void dismissProcessDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showLoading() {
		showProcessDialog();
	}

	public void hideLoading() {
		dismissProcessDialog();
	}

	public void dismissLoading() {
		dismissProcessDialog();
	}

	public void showAdBanner() {
	}

	public void hideAdBanner() {
	}

	/** The other version's names for hideAdBanner/showAdBanner; isDestroyHideAD is its banner flag. */
	protected boolean isDestroyHideAD = true;

	public void HideAd() {
		hideAdBanner();
	}

	public void ShowAd() {
		showAdBanner();
	}

	/** A panel takes the whole screen: the banner makes room. */
	public void enterFullPanel() {
		hideAdBanner();
	}

	public void exitFullPanel() {
		showAdBanner();
	}

	public void onBarShow() {
		hideAdBanner();
	}

	public void onBarHide() {
		showAdBanner();
	}

	public void onSubPanelOpened() {
		hideAdBanner();
	}

	public void onSubPanelClosed() {
		showAdBanner();
	}

	public void onPanelHidden() {
		showAdBanner();
	}

	public void onBaseResume() {
		if (featureEnabled) {
			showAdBanner();
		}
	}

	public void onOutOfMemory() {
		Toast.makeText(this, "Not enough memory for this picture", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the window goes, so it does not outlive the screen.
		dismissProcessDialog();
		super.onDestroy();
	}
}
