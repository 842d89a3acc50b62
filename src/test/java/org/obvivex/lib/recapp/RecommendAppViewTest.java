/*
 * Robolectric tests for the recommendation card views, run inside a bare Activity. Binding a
 * RecommendAppInfo to RecommendAppView_Dynamic2 must fill the name and description and leave a
 * drawable on the main image even though the remote pictures cannot load. The buttons of
 * RecommendAppView_Dynamic and RecommendAppView must reach the listeners set on them. All clicks
 * are logged in one StringBuilder, so the test checks the order of the callbacks as well as their
 * arrival.
 */
package org.obvivex.lib.recapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.SysRecommend.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The recommendation cards are in the build but nothing in the program shows them, and no server
 * feeds them: these check the cards' own rules with what is here.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendAppViewTest {

	@Test
	public void boundCardShowsTheAppAndKeepsTheLoadingPictureWithoutAServer() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RecommendAppView_Dynamic2 card = new RecommendAppView_Dynamic2(activity, null);
		// Neither image address can resolve, so any drawable found on the main image must be one
		// the card set itself.
		card.bind(new RecommendAppInfo("Some App", "Does things", "http://example.invalid/i.png", "http://example.invalid/m.png"));
		assertEquals("Some App", ((TextView) card.findViewById(R.id.appName)).getText().toString());
		assertEquals("Does things", ((TextView) card.findViewById(R.id.txt_Desc)).getText().toString());
		assertNotNull(((ImageView) card.findViewById(R.id.image_main)).getDrawable());
		// the picture is half as high as it is wide (design 668 x 334)
		ImageView main = (ImageView) card.findViewById(R.id.image_main);
		// Height must equal width / 2 within 1 pixel, the 668 x 334 design ratio; for example, a
		// width of 600 needs a height from 299 to 301.
		assertEquals(main.getLayoutParams().width / 2, main.getLayoutParams().height, 1);
	}

	@Test
	public void buttonsReachTheCardsListeners() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final StringBuilder calls = new StringBuilder();
		RecommendAppView_Dynamic dynamic = new RecommendAppView_Dynamic(activity, null);
		dynamic.setOnClickListener(new RecommendAppView_Dynamic.OnDynamicAppClickListener() {
			public void onOkClick() {
				calls.append("ok ");
			}

			public void onCancelClick() {
				calls.append("cancel ");
			}
		});
		// ly_download must call onOkClick and ly_cancel must call onCancelClick, which writes "ok
		// cancel " to the log.
		dynamic.findViewById(R.id.ly_download).performClick();
		dynamic.findViewById(R.id.ly_cancel).performClick();

		RecommendAppView view = new RecommendAppView(activity, null);
		view.findViewById(R.id.imageClose).performClick(); // no listener yet: nothing happens
		view.setOnClickListener(new RecommendAppView.OnRecommendAppClickListener() {
			public void onDownloadClick() {
				calls.append("download ");
			}

			public void onCloseClick() {
				calls.append("close ");
			}
		});
		view.findViewById(R.id.imageDownload).performClick();
		view.findViewById(R.id.imageClose).performClick();
		// The final string also proves that the close tap made before any listener was set added
		// nothing.
		assertEquals("ok cancel download close ", calls.toString());
	}
}
