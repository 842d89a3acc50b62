package org.obvivex.lib.activity;

import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.arch.lifecycle.ReportFragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: a support FragmentActivity whose lifecycle LiveData observers follow.
 */
public class BaseFragmentActivity extends FragmentActivity implements LifecycleRegistryOwner {
	private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReportFragment.injectIfNeededIn(this);
	}

	@Override
	public LifecycleRegistry getLifecycle() {
		return lifecycle;
	}
}
