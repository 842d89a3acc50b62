/*
 * Walks the settings screen reached from the home settings icon. About opens and closes, and the
 * policy and agreement rows start WebViewActivity with the actions "policy" and "agreement". The
 * update row shows a dialog that its OK button dismisses, and back finishes settings. Each
 * getNextStartedActivity takes the oldest intent not yet read, so every click is followed by its
 * read, in this order.
 */
package com.beltabex.photomirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.beltabex.photomirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.util.PreferencesUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings, About and the policy pages, from the home screen's settings icon. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void settingsOpenAboutThePolicyAndTheAgreementDialog() {
		// Saves the privacy agreement before HomeActivity is built.
		PreferencesUtil.save(app, "sys", "privacy", "agree");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.settings_icon).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeSettingsActivity.class.getName(), open.getComponent().getClassName());
		HomeSettingsActivity settings = Robolectric.buildActivity(HomeSettingsActivity.class, open).setup().get();

		settings.findViewById(R.id.setting_about).performClick();
		Intent about = shadowOf(app).getNextStartedActivity();
		// About is built from its intent without checking its class; only its close button
		// finishing it is checked.
		AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		aboutScreen.findViewById(R.id.button_close).performClick();
		assertTrue(aboutScreen.isFinishing());

		settings.findViewById(R.id.setting_policy).performClick();
		Intent policy = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), policy.getComponent().getClassName());
		assertEquals("policy", policy.getAction());
		settings.findViewById(R.id.setting_agreement).performClick();
		assertEquals("agreement", shadowOf(app).getNextStartedActivity().getAction());

		settings.findViewById(R.id.setting_update).performClick();
		// getLatestDialog returns the most recently shown dialog, so the update row must have
		// shown it by the time the click returns.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.agreement_ok).performClick();
		assertTrue(!dialog.isShowing());

		settings.findViewById(R.id.settings_back).performClick();
		assertTrue(settings.isFinishing());
	}
}
