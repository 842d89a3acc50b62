/*
 * Stand-in for the home screen's ad request: the ad service is not rebuilt, so it requests nothing.
 */
package com.beltabex.photomirror.activity.admode;

import android.app.Activity;

public class AsyncHttpAdRequest_Dynamic {
	/**
	 * The activity is ignored and no request is made.
	 */
	public AsyncHttpAdRequest_Dynamic(Activity activity) {
	}
}
