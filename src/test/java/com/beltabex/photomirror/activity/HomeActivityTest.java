/*
 * Checks the home screen and its privacy consent, stored as "agree" under the "sys" preference
 * "privacy"; while the answer is missing, HomeActivity starts PrivacyDialogActivity. The consent
 * test walks the dialog: each link span starts an intent with its own action. Agree finishes the
 * dialog, stores the answer and posts TRUE to PrivacyLiveState, after which a fresh HomeActivity
 * starts nothing.
 */
package com.beltabex.photomirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.GridView;
import android.widget.TextView;

import com.beltabex.photomirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.util.PreferencesUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeShowsItsControlsAndTheEffectGrid() {
        PreferencesUtil.save(app, "sys", "privacy", "agree");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        GridView grid = home.findViewById(R.id.effect_grid);
        assertEquals(6, grid.getAdapter().getCount());
        assertNotNull(home.findViewById(R.id.gallery_button));
        // Stored consent means setup starts no activity at all.
        assertNull("no privacy dialog once answered", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void privacyConsentIsAskedUntilAgreed() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Intent dialogIntent = shadowOf(app).getNextStartedActivity();
        // The intent is kept so the dialog can be built from it.
        assertEquals(PrivacyDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());

        PrivacyDialogActivity dialog = Robolectric.buildActivity(PrivacyDialogActivity.class, dialogIntent).setup().get();
        TextView links = (TextView) dialog.findViewById(R.id.prompt2);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Spans come back in text order: the second opens "policy" and the first opens
        // "agreement".
        spans[1].onClick(links);
        assertEquals("policy", shadowOf(app).getNextStartedActivity().getAction());
        spans[0].onClick(links);
        assertEquals("agreement", shadowOf(app).getNextStartedActivity().getAction());

        dialog.findViewById(R.id.agree_btn).performClick();
        // Idling runs what the click posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        assertEquals("agree", PreferencesUtil.get(app, "sys", "privacy"));
        assertEquals(Boolean.TRUE, PrivacyLiveState.getLiveData().getValue());

        // The first home is torn down, so the last check sees only what a new one starts.
        home.pause().stop().destroy();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
