package com.beltabex.photomirror.widget;

import android.view.View;

import org.obvivex.lib.net.AsyncDataLoader;
import org.obvivex.lib.online.OnlineResLoader;

/** Keeps the store's list when the Template bar's store check got an answer. */
class StoreLoadCallback implements AsyncDataLoader.DataLoadListener {
	private final ViewSelectorGroupLayer view;

	StoreLoadCallback(ViewSelectorGroupLayer view) {
		this.view = view;
	}

	@Override
	public void onDataLoaded(String data) {
		// The answer is stored even when the bar has no loading view to hide.
		OnlineResLoader.setList(view.getContext(), data);
		if (view.loadingView != null) {
			view.loadingView.setVisibility(View.GONE);
		}
	}
}
