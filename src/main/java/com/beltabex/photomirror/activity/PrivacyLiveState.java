package com.beltabex.photomirror.activity;

import android.arch.lifecycle.MutableLiveData;

/**
 * Carries the answer of the privacy dialog to the home screen: true once the user has agreed.
 */
public class PrivacyLiveState {
	/**
	 * One holder for the whole process; it starts with no value, so observers hear nothing until
	 * one is set.
	 */
	static MutableLiveData<Boolean> liveState = new MutableLiveData<Boolean>();

	public static MutableLiveData<Boolean> getLiveState() {
		return liveState;
	}

	public static MutableLiveData<Boolean> getLiveData() {
		return liveState;
	}
}
