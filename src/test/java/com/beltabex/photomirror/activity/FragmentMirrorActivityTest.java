/*
 * Opens the fragment editor on a 200x200 photo, red on its left half and blue on its right, passed
 * as the "PicturePath" extra. It checks what the editor shows by reading pixels from renderPuzzle
 * and by counting piece views tagged "photo" plus an index. Tests click the template row, the edit
 * strip and the done button, send a pick result that holds no photo, select pieces by touch, and
 * swap in a template whose piece background cannot load.
 */
package com.beltabex.photomirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.beltabex.photomirror.R;
import com.beltabex.photomirror.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.util.PreferencesUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentMirrorActivityTest {
	private Application app;
	private Uri photo;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The photo is rewritten before every test, so each test starts on the same picture.
		photo = TestDevice.halvesPhoto(app, "photo.png", Color.RED, Color.BLUE);
	}

	/**
	 * The zero step makes idleUntil only drain the main looper each round. After 300 rounds
	 * without a loaded image and a photo0 view, it fails with "timed out".
	 */
	private FragmentMirrorActivity openEditor() throws Exception {
		Intent intent = new Intent(app, FragmentMirrorActivity.class).putExtra("PicturePath", photo);
		final FragmentMirrorActivity editor = Robolectric.buildActivity(FragmentMirrorActivity.class, intent).setup().get();
		TestDevice.idleUntil(Duration.ZERO, () -> editor.imageLoaded && editor.fragmentView.findPhotoView("photo0") != null);
		return editor;
	}

	/**
	 * Probes photo0, photo1 and so on up to the first missing tag, so a gap in the numbering ends
	 * the count early.
	 */
	private static int pieces(FragmentMirrorActivity editor) {
		int n = 0;
		while (editor.fragmentView.findPhotoView("photo" + n) != null) {
			n++;
		}
		return n;
	}

	/**
	 * Loose thresholds, over 180 in one channel and under 80 in the other, let pixels softened by
	 * scaling still count.
	 */
	private static boolean red(int c) {
		return Color.red(c) > 180 && Color.blue(c) < 80;
	}

	private static boolean blue(int c) {
		return Color.blue(c) > 180 && Color.red(c) < 80;
	}

	@Test
	public void photoIsCutIntoTheTemplateTheToolsWorkAndDoneShares() throws Exception {
		FragmentMirrorActivity editor = openEditor();

		// default template: the photo's middle on the left, its mirror image on the right
		assertTrue(editor.puzzleItem.getRootPath().endsWith("s_photomirror_fragment_11_4/1/"));
		assertEquals(2, pieces(editor));
		// In the 400-wide render, red at 20 and blue at 180 show the photo's middle in the left
		// piece. Blue at 220 and red at 380 show its mirror image, so the blue sides meet at the
		// seam.
		Bitmap out = editor.fragmentView.renderPuzzle(400);
		assertTrue(red(out.getPixel(20, 200)));
		assertTrue(blue(out.getPixel(180, 200)));
		assertTrue(blue(out.getPixel(220, 200)));
		assertTrue(red(out.getPixel(380, 200)));

		// Template bar (open at start): the third template has four pieces
		ViewGroup row = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.layer_list)).getChildAt(0);
		// The first child of layer_list holds the six template thumbnails; index 2 is the third.
		assertEquals(6, row.getChildCount());
		row.getChildAt(2).performClick();
		TestDevice.idleUntil(Duration.ZERO, () -> pieces(editor) == 4);
		assertTrue(editor.puzzleItem.getRootPath().endsWith("/3/"));

		// Edit: flip left-right turns every piece
		editor.findViewById(R.id.fragment_bar_edit).performClick();
		ViewGroup strip = editor.findViewById(R.id.imgLayout);
		boolean before = editor.fragmentView.findPhotoView("photo0").getImageMirrorHorizintal();
		// Every item captioned "Flip ↔" is clicked, and the flag is compared with its earlier
		// value, so the check holds whichever way photo0 started.
		for (int i = 0; i < strip.getChildCount(); i++) {
			if ("Flip ↔".contentEquals(((TextView) strip.getChildAt(i)).getText())) {
				strip.getChildAt(i).performClick();
			}
		}
		assertEquals(!before, editor.fragmentView.findPhotoView("photo0").getImageMirrorHorizintal());

		// Done: rendered at the output size, saved, and the share screen opens
		editor.findViewById(R.id.doneButton).performClick();
		Intent next = shadowOf(editor).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
		// The rendered picture reaches the share screen through the application's cached bitmap,
		// sized to the "high" output width.
		Bitmap shared = ((MirrorArtApplication) app).getCachedBitmap();
		assertEquals(NetworkHelper.getImageSize("high"), shared.getWidth());
	}

	@Test
	public void anEffectOfTheHomeGridOpensTheEditorOnItsTemplate() throws Exception {
		// With the answer already stored, HomeActivity starts no privacy dialog, so the next
		// started intent is the picker.
		PreferencesUtil.save(app, "sys", "privacy", "agree");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GridView grid = home.findViewById(R.id.effect_grid);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

		Intent picker = shadowOf(app).getNextStartedActivity();
		assertEquals("com.beltabex.photomirror.activity.MySinglePhotoSelectorActivity", picker.getComponent().getClassName());
		assertEquals(1, picker.getIntExtra("mode", 0));
		assertNotNull(((MirrorArtApplication) app).getSharedData());

		// the picked photo opens the editor, which starts on the tapped effect: two diagonal halves
		FragmentMirrorActivity editor = openEditor();
		assertTrue(editor.puzzleItem.getRootPath().endsWith("s_photomirror_fragment_11_4/2/"));
		assertEquals(2, pieces(editor));
		assertTrue(editor.fragmentView.findPhotoView("photo1").getImageMirrorVertical());
		assertFalse(editor.fragmentView.findPhotoView("photo0").getImageMirrorVertical());
	}

	@Test
	public void aPickThatReturnsNoPhotoIsReportedAndTheEditorKeepsItsPhoto() throws Exception {
		FragmentMirrorActivity editor = openEditor();
		// Request code 1 with RESULT_OK and an intent that carries no data stands for a pick that
		// brought back no photo.
		editor.onActivityResult(1, Activity.RESULT_OK, new Intent());
		assertEquals("The image does not exist!", ShadowToast.getTextOfLatestToast());
		assertEquals(photo, editor.sourceUri);
	}

	private static void touch(android.view.View view) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void turningOrFilteringOnePieceLeavesThePiecesThatShareItsPhoto() throws Exception {
		FragmentMirrorActivity editor = openEditor();
		ViewGroup row = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.layer_list)).getChildAt(0);
		row.getChildAt(2).performClick();
		TestDevice.idleUntil(Duration.ZERO, () -> pieces(editor) == 4);
		// four pieces, two photo slots holding the same photo: pieces 2 and 3 reuse the first

		touch(editor.fragmentView.findPhotoView("photo3"));
		// Piece photo3 is turned and greyed while selected; then photo0, which shares its photo,
		// is selected and turned.
		editor.fragmentView.setSelectedPhotoRotate90();
		editor.fragmentView.setSelectedPhotoFilter(org.obvivex.lib.filter.gpu.GPUFilterType.GRAY, null);

		touch(editor.fragmentView.findPhotoView("photo0"));
		editor.fragmentView.setSelectedPhotoRotate90();
		Bitmap out = editor.fragmentView.renderPuzzle(400);
		// the top-right piece still shows the photo, not the grey under a lost one
		int c = out.getPixel(300, 100);
		// The pixel's hex value is the failure message, so a grey or blank result shows what was
		// drawn.
		assertTrue(Integer.toHexString(c), red(c) || blue(c));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "xhdpi")
	public void aPieceBackgroundThatFailsToLoadIsLeftOut() throws Exception {
		// at this density the template is shown at full size, so the render reuses the views' pictures
		FragmentMirrorActivity editor = openEditor();
		String folder = "fragment/s_photomirror_fragment_11_4/4/";
		String xml;
		try (java.io.InputStream in = app.getAssets().open(folder + "PuzzleInfo.xml")) {
			xml = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
		// Each ring.png reference is renamed to a file that does not exist before parsing, so that
		// piece background fails to load.
		appbase.lib.res.data.SharedData template = puzzle.lib.core.model.PuzzleInfoParser.parse(
				new java.io.ByteArrayInputStream(xml.replace("ring.png", "missing.png").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		template.setRootPath(folder);
		template.setFileLocation(org.obvivex.lib.io.FileLocation.ASSERT);
		editor.fragmentView.setPuzzle(template);
		assertEquals(2, pieces(editor));

		Bitmap out = editor.fragmentView.renderPuzzle(400);
		// The photo's red or blue must show at (170, 200) rather than anything left by the failed
		// background.
		int c = out.getPixel(170, 200);
		assertTrue(Integer.toHexString(c), red(c) || blue(c));
	}
}
