package com.beltabex.photomirror.activity;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

/** The link that opens the user agreement page; PrivacyPolicySpan opens the policy. */
class UserAgreementSpan extends ClickableSpan {
	private final Context context;

	UserAgreementSpan(Context context) {
		this.context = context;
	}

	/**
	 * The action tells WebViewActivity which page to show; a subclass changes the page by
	 * returning another.
	 */
	String action() {
		return "agreement";
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.setAction(action());
		context.startActivity(intent);
	}
}
