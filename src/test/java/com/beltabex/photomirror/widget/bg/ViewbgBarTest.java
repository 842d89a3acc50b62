/*
 * Robolectric tests cover the background bar, BackgroundBuilder and the blur selector, all hosted
 * in a BaseFragmentActivity. Events implements both listener interfaces: it keeps the last
 * selected WBRes, the last picked position and the last blur value, and counts cancels, stores and
 * resets. The bar sits in a 600x600 FrameLayout so its pager gets a size. page() reads the pager's
 * first child as the grid on show and is called again after each group switch.
 */
package com.beltabex.photomirror.widget.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;

import com.beltabex.photomirror.R;
import com.beltabex.photomirror.widget.ViewSelectorBlur;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.activity.BaseFragmentActivity;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewbgBarTest {

	static class Events implements ViewbgBar.BgClickListener, ViewSelectorBlur.BlurClickListener {
		WBRes selected;
		/**
		 * picks and blur start at -1 so a call reporting 0 can be told apart from no call.
		 */
		int cancels, stores, picks = -1, resets, blur = -1;

		public void onBgSelected(WBRes res, String fromWhere) { selected = res; }
		public void onBgStoreOpen() { stores++; }
		public void onBgCancel() { cancels++; }
		public void onItemClicked(int pos) { picks = pos; }
		public void onBlurChanged(int value) { blur = value; }
		public void onResetClicked() { resets++; }
	}

	private static GridView page(BaseFragmentActivity activity) {
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.view_pager);
		return (GridView) pager.getChildAt(0);
	}

	@Test
	public void theBackgroundBarOffersColoursGradientsAndPatternsAndReportsTheTappedOne() {
		BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		ViewbgBar bar = new ViewbgBar(activity, null);
		root.addView(bar, new FrameLayout.LayoutParams(600, 600));
		Events events = new Events();
		bar.setBgOnClickListener(events);
		// Idling lets the bar fill its pager before the grid is read.
		shadowOf(Looper.getMainLooper()).idle();

		// The first child of bg_listview holds the group buttons: three in all, with index 1
		// giving gradients and index 2 patterns in the steps below.
		ViewGroup groups = (ViewGroup) ((ViewGroup) bar.findViewById(R.id.bg_listview)).getChildAt(0);
		assertEquals(3, groups.getChildCount());

		GridView colours = page(activity);
		colours.performItemClick(colours.getChildAt(2), 2, 2);
		BackgroundItem colour = (BackgroundItem) events.selected;
		assertTrue(colour.isColor());
		// The colour item's bitmap pixel must equal the parsed third entry of BgManager.COLORS.
		assertEquals(Color.parseColor(BgManager.COLORS[2]), colour.getLocalImageBitmap().getPixel(3, 3));

		groups.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView patterns = page(activity);
		patterns.performItemClick(patterns.getChildAt(1), 1, 1);
		BackgroundItem pattern = (BackgroundItem) events.selected;
		assertEquals(WBImageRes.FitType.TITLE, pattern.getFitType());
		Bitmap tile = pattern.getLocalImageBitmap();
		assertNotNull("the pattern asset is read", tile);
		// Pixels (0, 0) and (8, 0) differ, so the tile is a real pattern rather than a flat fill.
		assertTrue(tile.getPixel(0, 0) != tile.getPixel(8, 0));

		groups.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView gradients = page(activity);
		gradients.performItemClick(gradients.getChildAt(0), 0, 0);
		Bitmap gradient = ((GradientRes) events.selected).getLocalImageBitmap();
		// A row near the top and a row near the bottom differ, so the gradient bitmap varies
		// vertically.
		assertTrue(gradient.getPixel(10, 2) != gradient.getPixel(10, gradient.getHeight() - 3));

		bar.findViewById(R.id.btnCancel).performClick();
		bar.findViewById(R.id.btnOk).performClick();
		bar.findViewById(R.id.btnStore).performClick();
		// Both Cancel and OK end in onBgCancel, which gives the count of 2. Store is counted once.
		assertEquals(2, events.cancels);
		assertEquals(1, events.stores);
		bar.releaseResources();
	}

	@Test
	public void theFreeCollageDefaultBackgroundIsAPattern() {
		BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
		// Item 18 of this builder is a tiled pattern with a readable bitmap. Index PATTERN_COUNT
		// returns null, so valid indexes lie below PATTERN_COUNT.
		BackgroundItem item = new BackgroundBuilder(activity, 2, null).getItem(18);
		assertEquals(WBImageRes.FitType.TITLE, item.getFitType());
		assertNotNull(item.getLocalImageBitmap());
		assertNull(new BackgroundBuilder(activity, 2, null).getItem(BgManager.PATTERN_COUNT));
	}

	@Test
	public void theBlurBarReportsStrengthResetAndAPickOfANewSource() {
		BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
		ViewSelectorBlur blurBar = new ViewSelectorBlur(activity, null);
		Events events = new Events();
		blurBar.setBlurOnClickListener(events);
		blurBar.setBlurValue(40);
		// setBlurValue reports through onBlurChanged just as the seek bar does at 75 below.
		assertEquals(40, events.blur);
		((SeekBar) blurBar.findViewById(R.id.blur_seekbar)).setProgress(75);
		assertEquals(75, events.blur);
		blurBar.findViewById(R.id.common_item_three).performClick();
		assertEquals(1, events.resets);
		// The add button reports a pick at position 0.
		blurBar.findViewById(R.id.img_add).performClick();
		assertEquals(0, events.picks);
	}
}
