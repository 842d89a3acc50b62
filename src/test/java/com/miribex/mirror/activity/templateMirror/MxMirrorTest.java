/*
 * Opens the mirror and fragment editors on a photo made by TestDevice.halvesPhoto from a red and a
 * blue half, and checks pixels of the rendered results. The checks cover which half is mirrored,
 * whether a filter greys it, and what a crop brings back. Waits use TestDevice.idleUntil with a
 * condition on the editor's fields (oriBitmap, filtering, croping, filterBitmap, mPuzzle), so each
 * step goes on only once the editor's pending work is done. Crop and share pass bitmaps through
 * BitmapIoCache keys. setUp removes the share key, so a cached picture found later comes from the
 * current test.
 */
package com.miribex.mirror.activity.templateMirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beltabex.photomirror.filter.FilterBarView;
import com.beltabex.photomirror.view.FragmentView;
import com.beltabex.photomirror.view.MirrorView;
import com.beltabex.photomirror.widget.ViewSelectorGroupLayer;
import com.miribex.stylephotomirror.R;
import com.miribex.stylephotomirror.activity.ShareActivity;
import com.beltabex.lib.fragmentonlinestore.activity.OnlineGroupActivity;
import com.beltabex.photomirror.activity.CropActivity;
import com.beltabex.photomirror.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.io.BitmapIoCache;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The other version's mirror and fragment editors, started with "uri" as its home starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MxMirrorTest {
	private static final int RED = Color.rgb(220, 0, 0);
	private static final int BLUE = Color.rgb(0, 0, 220);
	private Context context;
	private Uri photo;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		photo = TestDevice.halvesPhoto(context, "mxphoto.png", RED, BLUE);
		BitmapIoCache.remove("photomirror_share_img");
	}

	/**
	 * The margins allow for filtering: red must be above 150 with blue below 80, and isBlue checks
	 * the reverse.
	 */
	private static boolean isRed(int c) {
		return Color.red(c) > 150 && Color.blue(c) < 80;
	}

	private static boolean isBlue(int c) {
		return Color.blue(c) > 150 && Color.red(c) < 80;
	}

	/**
	 * Taps the first child whose text equals the caption. Every child before it must be a TextView
	 * or the cast fails, and a missing caption fails the test.
	 */
	private static void tapItem(ViewGroup list, String caption) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView item = (TextView) list.getChildAt(i);
			if (caption.contentEquals(item.getText())) {
				item.performClick();
				return;
			}
		}
		throw new AssertionError("no item " + caption);
	}

	/** Taps item n of the filter bar's list (0 = no filter, 1 = gray). */
	private static void tapFilter(FrameLayout toolbar, int n) {
		// The filter bar is the toolbar's last child, and its item list sits three ViewGroup
		// levels below it. Item n counts from 0.
		FilterBarView bar = (FilterBarView) toolbar.getChildAt(toolbar.getChildCount() - 1);
		ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) bar.getChildAt(0)).getChildAt(0)).getChildAt(0);
		list.getChildAt(n).performClick();
	}

	private static Intent started(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Returns only once the editor holds its decoded original bitmap.
	 */
	private TemplateMirrorActivity openMirrorEditor() throws Exception {
		Intent intent = new Intent(context, TemplateMirrorActivity.class).putExtra("uri", photo.toString());
		final TemplateMirrorActivity editor = Robolectric.buildActivity(TemplateMirrorActivity.class, intent).setup().get();
		TestDevice.idleUntil(Duration.ofMillis(20), () -> editor.oriBitmap != null);
		return editor;
	}

	/** Edit > Crop: the request the editor starts once the photo is cached for cropping. */
	private static ShadowActivity.IntentForResult startCrop(final TemplateMirrorActivity editor) throws Exception {
		editor.findViewById(R.id.bottom_edit).performClick();
		tapItem((ViewGroup) editor.findViewById(R.id.ImageLayout), "Crop");
		// croping clears once the photo is cached, and only then is the crop screen's request
		// found in the queue.
		TestDevice.idleUntil(Duration.ofMillis(20), () -> !editor.croping);
		return shadowOf(editor).getNextStartedActivityForResult();
	}

	/** The crop screen hands back a blue 100x200 picture through the shared cache. */
	private static void returnBlueCrop(TemplateMirrorActivity editor, ShadowActivity.IntentForResult crop) {
		Bitmap blue = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
		blue.eraseColor(BLUE);
		// The bitmap is cached before RESULT_OK is delivered, so the editor finds it under
		// SWAP_CROP_FILE when the result arrives.
		BitmapIoCache.putBitmap("SWAP_CROP_FILE", blue);
		shadowOf(editor).receiveResult(crop.intent, android.app.Activity.RESULT_OK, new Intent());
	}

	@Test
	public void mirrorEditorMirrorsRestylesFiltersAndShares() throws Exception {
		TemplateMirrorActivity editor = openMirrorEditor();
		MirrorView mirror = editor.findViewById(R.id.size);

		// opens on the 2D list, showing left half | its mirror
		Bitmap result = mirror.createResultBitmap(400, 1f);
		// In a 400 px result, x = 10 and x = 390 fall in the left and right halves at y = 200.
		// Both being red shows the left half mirrored onto the right.
		assertTrue(isRed(result.getPixel(10, 200)));
		assertTrue(isRed(result.getPixel(390, 200)));

		ViewGroup list = editor.findViewById(R.id.ImageLayout);
		tapItem(list, "Right|Left");
		assertEquals(MirrorView.LayoutType.RIGHTLEFT, mirror.getLayoutType());
		result = mirror.createResultBitmap(400, 1f);
		// Right|Left puts the blue right half on both sides.
		assertTrue(isBlue(result.getPixel(10, 200)));
		assertTrue(isBlue(result.getPixel(390, 200)));

		// filter: gray
		editor.findViewById(R.id.bottom_filter).performClick();
		FrameLayout toolbar = editor.findViewById(R.id.toolbar);
		tapFilter(toolbar, 1);
		TestDevice.idleUntil(Duration.ofMillis(20), () -> !editor.filtering);
		int c = mirror.createResultBitmap(400, 1f).getPixel(10, 200);
		// Grey leaves red and blue within 10 of each other.
		assertTrue(Math.abs(Color.red(c) - Color.blue(c)) < 10);

		// share: the rendered result goes to ShareActivity through the cache
		editor.findViewById(R.id.vshare).performClick();
		Intent share = started(editor);
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		Bitmap cached = BitmapIoCache.getBitmap("photomirror_share_img");
		assertNotNull(cached);
		assertEquals(editor.shareBitmap.getWidth(), cached.getWidth());
	}

	@Test
	public void anotherFilterOrACropWhileAFilterIsOnKeepsTheShownPictureUntilTheNewOneIsReady() throws Exception {
		TemplateMirrorActivity editor = openMirrorEditor();
		MirrorView mirror = editor.findViewById(R.id.size);
		editor.findViewById(R.id.bottom_filter).performClick();
		FrameLayout toolbar = editor.findViewById(R.id.toolbar);
		tapFilter(toolbar, 2);
		TestDevice.idleUntil(Duration.ofMillis(20), () -> !editor.filtering);

		// gray while sepia is on: the sepia picture is drawn until the gray one is decoded
		tapFilter(toolbar, 1);
		int c = mirror.createResultBitmap(400, 1f).getPixel(10, 200);
		// Right after the grey tap, red is still more than 20 above blue: the earlier filter's
		// picture is still drawn. After the wait, the pixel is grey and brighter than 35.
		assertTrue(Color.red(c) - Color.blue(c) > 20);
		TestDevice.idleUntil(Duration.ofMillis(20), () -> !editor.filtering);
		c = mirror.createResultBitmap(400, 1f).getPixel(10, 200);
		assertTrue(Math.abs(Color.red(c) - Color.blue(c)) < 10 && Color.red(c) > 35);

		// a crop while gray is on: the gray picture is drawn until the crop is decoded and grayed
		ShadowActivity.IntentForResult crop = startCrop(editor);
		returnBlueCrop(editor, crop);
		c = mirror.createResultBitmap(400, 1f).getPixel(10, 200);
		// While the crop is being decoded, the left pixel stays bright from the grey red half.
		// Once filterBitmap is set and filtering is clear, the right pixel is a dark grey below
		// 30, from the greyed blue crop.
		assertTrue(Color.red(c) > 35);
		TestDevice.idleUntil(Duration.ofMillis(20), () -> editor.filterBitmap != null && !editor.filtering);
		c = mirror.createResultBitmap(400, 1f).getPixel(390, 200);
		assertTrue(Math.abs(Color.red(c) - Color.blue(c)) < 10 && Color.red(c) < 30);
	}

	@Test
	public void fragmentEditorShowsTemplateAndShares() throws Exception {
		Intent intent = new Intent(context, FragmentMirrorActivity.class).putExtra("uri", photo.toString());
		final FragmentMirrorActivity editor = Robolectric.buildActivity(FragmentMirrorActivity.class, intent).setup().get();
		// mPuzzle is set once the first template is loaded.
		TestDevice.idleUntil(Duration.ofMillis(20), () -> editor.mPuzzle != null);
		FragmentView view = editor.findViewById(R.id.size);
		ViewGroup root = editor.findViewById(R.id.root_layout);
		// the template bar is open at start
		assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof ViewSelectorGroupLayer);
		assertNotNull(view.renderPuzzle(400));

		// picking another template of the bar loads its PuzzleInfo.xml
		Object first = editor.mPuzzle;
		String firstName = editor.mPuzzleRes.getName();
		// The layer list's first child holds the template items, and index 1 is the second one.
		ViewGroup layers = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.layer_list)).getChildAt(0);
		layers.getChildAt(1).performClick();
		TestDevice.idleUntil(Duration.ofMillis(20), () -> editor.mPuzzle != first);
		assertTrue(!firstName.equals(editor.mPuzzleRes.getName()));
		assertNotNull(view.renderPuzzle(400));

		editor.findViewById(R.id.vshare).performClick();
		Intent share = started(editor);
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertNotNull(BitmapIoCache.getBitmap("photomirror_share_img"));
	}

	@Test
	public void cropGoesThroughTheProgramsCropActivityAndStickerMoreOpensTheStore() throws Exception {
		TemplateMirrorActivity editor = openMirrorEditor();
		MirrorView mirror = editor.findViewById(R.id.size);

		// Edit > Crop caches the photo under SWAP_CROP_FILE and asks CropActivity with request 2
		ShadowActivity.IntentForResult crop = startCrop(editor);
		assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(2, crop.requestCode);
		// The photo must already be in the cache under SWAP_CROP_FILE while the crop request is
		// pending.
		assertNotNull(BitmapIoCache.getBitmap("SWAP_CROP_FILE"));

		// the crop comes back through the same cache: here the blue right half only
		returnBlueCrop(editor, crop);
		TestDevice.idleUntil(Duration.ofMillis(20), () -> true);
		Bitmap result = mirror.createResultBitmap(400, 1f);
		// Both sides are blue, so the blue crop replaced the photo and is mirrored.
		assertTrue(isBlue(result.getPixel(10, 200)));
		assertTrue(isBlue(result.getPixel(390, 200)));

		// the sticker bar's "more" opens the program's store
		editor.findViewById(R.id.bottom_sticker).performClick();
		editor.findViewById(R.id.bot_layoutMore).performClick();
		// The sticker bar's "more" starts OnlineGroupActivity for a result.
		ShadowActivity.IntentForResult store = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(OnlineGroupActivity.class.getName(), store.intent.getComponent().getClassName());
	}
}
