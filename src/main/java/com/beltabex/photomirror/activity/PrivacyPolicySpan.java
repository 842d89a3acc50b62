/*
 * Agreement span whose action is "policy"; otherwise it behaves like UserAgreementSpan.
 */
package com.beltabex.photomirror.activity;

import android.content.Context;

class PrivacyPolicySpan extends UserAgreementSpan {
	PrivacyPolicySpan(Context context) {
		super(context);
	}

	@Override
	String action() {
		return "policy";
	}
}
