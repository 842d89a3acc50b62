/*
 * Tests the template mirror editor on a 200x200 photo, left half RED and right half BLUE, passed
 * as "PicturePath". openEditor keeps the controller and idles until originalBitmap is loaded.
 * Bottom bar buttons are clicked by fixed ids and tool strip items by caption. Results are read
 * from createResultBitmap pixels, layout params, image matrices, started intents, the share cache
 * and the save folder. LowMemoryMirrorView makes large exports fail with OutOfMemoryError to check
 * the save's size fallback, and a bare CustomImageView draws after its bitmap is recycled.
 */
package com.beltabex.photomirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beltabex.photomirror.R;
import com.beltabex.photomirror.TestDevice;
import com.beltabex.photomirror.filter.FilterBarView;
import com.beltabex.photomirror.view.MirrorView;
import com.beltabex.photomirror.widget.ViewTemplateFrame;
import com.beltabex.photomirror.widget.sticker.ViewStickerBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.SysSnap.TagNewBarView;
import org.obvivex.lib.io.BitmapIoCache;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorEditorTest {
	// the bottom bar's buttons, by the numeric ids BottomBar uses
	private static final int FRAME = 2131230816;
	private static final int STICKER = 2131230818;
	private static final int LABEL = 2131230820;
	private static final int SCALE = 2131230823;
	private static final int FILTER = 2131230825;
	private static final int SNAP = 2131230828;
	private static final int TWO_D = 2131230831;
	private static final int TEMPLATE = 2131230832;
	private static final int EDIT = 2131230833;
	/**
	 * Each colour uses 220 rather than 255 in its main channel; isRed and isBlue accept anything
	 * over 150, so exact values are not needed.
	 */
	private static final int RED = Color.rgb(220, 0, 0);
	private static final int BLUE = Color.rgb(0, 0, 220);
	private Context context;
	private Uri photo;
	/**
	 * Kept so a test can pause and resume the same activity.
	 */
	private ActivityController<TemplateMirrorActivity> controller;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		photo = TestDevice.halvesPhoto(context, "photo.png", RED, BLUE);
	}

	private TemplateMirrorActivity openEditor() throws Exception {
		Intent intent = new Intent(context, TemplateMirrorActivity.class).putExtra("PicturePath", photo);
		controller = Robolectric.buildActivity(TemplateMirrorActivity.class, intent).setup();
		final TemplateMirrorActivity editor = controller.get();
		// Returns once originalBitmap is set, or fails with "timed out" after 300 rounds of
		// idling.
		TestDevice.idleUntil(Duration.ZERO, () -> editor.originalBitmap != null);
		return editor;
	}

	/** Taps the tool strip's item with that caption. */
	private static void tapItem(TemplateMirrorActivity editor, String caption) {
		ViewGroup list = editor.findViewById(R.id.imageList_layout);
		// Matches the first child whose text equals the caption. Every child is cast to TextView,
		// and a missing caption fails with its name.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView item = (TextView) list.getChildAt(i);
			if (caption.contentEquals(item.getText())) {
				item.performClick();
				return;
			}
		}
		throw new AssertionError("no item " + caption);
	}

	/**
	 * Over 150 in one channel and under 80 in the other, so scaled or blended pixels still pass.
	 */
	private static boolean isRed(int c) {
		return Color.red(c) > 150 && Color.blue(c) < 80;
	}

	private static boolean isBlue(int c) {
		return Color.blue(c) > 150 && Color.red(c) < 80;
	}

	@Test
	public void photoIsShownMirroredAndEachBarItemOpensItsTool() throws Exception {
		TemplateMirrorActivity editor = openEditor();

		// LEFTRIGHT: the left half of the picture and its mirror image
		Bitmap result = editor.mirrorView.createResultBitmap(400, 1f);
		int y = 200;
		// In the 400-wide result the outer edges are red and both sides of x = 200 are blue, so
		// the two copies meet at the centre as mirror images.
		assertTrue(isRed(result.getPixel(10, y)));
		assertTrue(isBlue(result.getPixel(190, y)));
		assertTrue(isBlue(result.getPixel(210, y)));
		assertTrue(isRed(result.getPixel(390, y)));

		ViewGroup list = editor.findViewById(R.id.imageList_layout);
		FrameLayout overlay = editor.findViewById(R.id.overlayContainer);
		// Each click refills imageList_layout, so its child count tells which tool's items are
		// shown: 30, 11, 7 and 25 items.
		editor.findViewById(TEMPLATE).performClick();
		assertEquals(30, list.getChildCount());
		editor.findViewById(SCALE).performClick();
		assertEquals(11, list.getChildCount());
		editor.findViewById(EDIT).performClick();
		assertEquals(7, list.getChildCount());
		editor.findViewById(TWO_D).performClick();
		assertEquals(25, list.getChildCount());
		editor.findViewById(FILTER).performClick();
		// The filter and frame tools each add a view on top of overlayContainer, checked by the
		// type of its last child.
		assertTrue(overlay.getChildAt(overlay.getChildCount() - 1) instanceof FilterBarView);
		editor.findViewById(FRAME).performClick();
		assertTrue(overlay.getChildAt(overlay.getChildCount() - 1) instanceof ViewTemplateFrame);
		editor.findViewById(STICKER).performClick();
		ViewGroup root = editor.findViewById(R.id.root_layout);
		assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof ViewStickerBar);
		editor.findViewById(LABEL).performClick();
		// The label button only switches textMode on rather than adding a view.
		assertTrue(editor.textMode);
		editor.findViewById(SNAP).performClick();
		ViewGroup tags = editor.findViewById(R.id.tag_container);
		assertTrue(tags.getChildAt(0) instanceof TagNewBarView);
	}

	@Test
	public void ratioKeysSizeTheMirrorViewWithinTheHeightLimit() throws Exception {
		TemplateMirrorActivity editor = openEditor();
		int screenWidth = ScreenInfoUtil.getScreenWidth(editor);
		// The mirror view may be at most the screen height less 220 dp, converted to pixels.
		int limit = ScreenInfoUtil.dip2px(editor, ScreenInfoUtil.getScreenHeightDp(editor) - 220);
		editor.findViewById(SCALE).performClick();
		String[] captions = {"1:1", "2:3", "3:2", "3:4", "4:3", "3:5", "5:3", "5:7", "7:5", "9:16", "16:9"};
		// Each ratio is height over width for its caption read as width:height, so "2:3" gives
		// 1.5.
		float[] ratios = {1f, 1.5f, 2 / 3f, 4 / 3f, 0.75f, 5 / 3f, 3 / 5f, 7 / 5f, 5 / 7f, 16 / 9f, 9 / 16f};
		for (int i = 0; i < captions.length; i++) {
			tapItem(editor, captions[i]);
			ViewGroup.LayoutParams lp = editor.mirrorView.getLayoutParams();
			int width;
			int height;
			// The view takes the full screen width while its height fits strictly under the limit;
			// otherwise it takes the limit height and a narrower width. With a 320 px width and a
			// 400 px limit, "16:9" gives 320x180. "9:16" would need 569 > 400, so its height is
			// 400 and its width (int)(400 / (16/9) + 0.5) = 225.
			if (limit > (int) (screenWidth * ratios[i] + 0.5f)) {
				width = screenWidth;
				height = (int) (width * ratios[i] + 0.5f);
			} else {
				width = (int) (limit / ratios[i] + 0.5f);
				height = limit;
			}
			assertEquals(captions[i], width, lp.width);
			assertEquals(captions[i], height, lp.height);
			assertEquals(captions[i], width, editor.imageWidth);
			assertEquals(captions[i], height, editor.imageHeight);
		}
	}

	@Test
	public void editStepsMoveByTenPixelsAndZoomByTenPercent() throws Exception {
		TemplateMirrorActivity editor = openEditor();
		editor.findViewById(EDIT).performClick();
		View main = editor.mirrorView.findViewById(R.id.view_mirror_main);
		float[] before = values(main);
		tapItem(editor, "Right");
		tapItem(editor, "Down");
		float[] moved = values(main);
		// Right and Down each add 10 pixels to the image matrix translation; Left and Up take them
		// off again.
		assertEquals(before[Matrix.MTRANS_X] + 10, moved[Matrix.MTRANS_X], 0.01f);
		assertEquals(before[Matrix.MTRANS_Y] + 10, moved[Matrix.MTRANS_Y], 0.01f);
		tapItem(editor, "Left");
		tapItem(editor, "Up");
		assertEquals(before[Matrix.MTRANS_X], values(main)[Matrix.MTRANS_X], 0.01f);

		tapItem(editor, "Zoom in");
		// Zoom in multiplies the scale by 1.1, and Zoom out then multiplies it by 0.9.
		assertEquals(before[Matrix.MSCALE_X] * 1.1f, values(main)[Matrix.MSCALE_X], 0.001f);
		tapItem(editor, "Zoom out");
		// 1.1 * 0.9 = 0.99: the steps do not cancel exactly
		assertEquals(before[Matrix.MSCALE_X] * 0.99f, values(main)[Matrix.MSCALE_X], 0.001f);
	}

	private static float[] values(View imageView) {
		// Reads the nine values of an ImageView's image matrix, indexed by the Matrix constants.
		float[] v = new float[9];
		((android.widget.ImageView) imageView).getImageMatrix().getValues(v);
		return v;
	}

	@Test
	public void cropRoundTripsThroughCropActivity() throws Exception {
		final TemplateMirrorActivity editor = openEditor();
		editor.findViewById(EDIT).performClick();
		tapItem(editor, "Crop");
		final ShadowActivity shadow = shadowOf(editor);
		final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		// The crop intent may only appear once the looper has run, so the test idles until an
		// intent for result shows up; its request code is 2.
		TestDevice.idleUntil(Duration.ZERO, () -> (started[0] = shadow.getNextStartedActivityForResult()) != null);
		assertEquals(2, started[0].requestCode);
		assertEquals(CropActivity.class.getName(), started[0].intent.getComponent().getClassName());

		CropActivity crop = Robolectric.buildActivity(CropActivity.class, started[0].intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Done on the crop screen sets RESULT_OK and finishes it; the test itself then hands that
		// result back to the editor.
		crop.findViewById(R.id.button_done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertTrue(crop.isFinishing());

		shadow.receiveResult(started[0].intent, Activity.RESULT_OK, new Intent());
		// The wait ends on a bitmap narrower than the 200-pixel original, which tells the cropped
		// image from the first. It is 160 wide and loaded from the .tmp/oriimgtmp file.
		TestDevice.idleUntil(Duration.ZERO, () -> editor.originalBitmap != null && editor.originalBitmap.getWidth() < 200);
		assertEquals(160, editor.originalBitmap.getWidth());
		assertTrue(editor.imageUri.getPath().endsWith("/.tmp/oriimgtmp"));
	}

	@Test
	public void saveWritesTheMirroredJpegAndOpensShare() throws Exception {
		TemplateMirrorActivity editor = openEditor();
		editor.findViewById(R.id.style_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(editor).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
		// The exported picture is handed on in BitmapIoCache under this key; red near both edges
		// shows the mirrored layout.
		Bitmap shared = BitmapIoCache.getBitmap("photomirror_share_img");
		assertNotNull(shared);
		int y = shared.getHeight() / 2;
		assertTrue(isRed(shared.getPixel(2, y)));
		assertTrue(isRed(shared.getPixel(shared.getWidth() - 3, y)));
		File dir = com.beltabex.photomirror.save.ImageSaver.folder(editor, org.obvivex.lib.bitmap.output.save.SaveDIR.PICTURESAPPDIR);
		File[] saved = dir.listFiles();
		assertNotNull(saved);
		assertTrue(saved.length > 0 && saved[0].getName().endsWith(".jpg"));
	}

	/** A mirror view whose result fails with OutOfMemoryError above a width. */
	static class LowMemoryMirrorView extends MirrorView {
		/**
		 * Every requested width is recorded, including the ones that fail, so the test sees the
		 * whole sequence of tries.
		 */
		final List<Integer> widths = new ArrayList<Integer>();
		int maxWidth;

		LowMemoryMirrorView(Context context, int maxWidth) {
			super(context);
			this.maxWidth = maxWidth;
		}

		@Override
		public Bitmap createResultBitmap(int width, float ratio) {
			widths.add(width);
			if (width > maxWidth) {
				throw new OutOfMemoryError();
			}
			return super.createResultBitmap(width, ratio);
		}
	}

	@Test
	public void saveFallsBackToSmallerSizesOnOutOfMemory() throws Exception {
		TemplateMirrorActivity editor = openEditor();
		int max = NetworkHelper.getMaxSize("high");
		LowMemoryMirrorView low = new LowMemoryMirrorView(editor, (int) (max * 0.7f));
		low.setPictureImageBitmap(editor.originalBitmap.copy(Bitmap.Config.ARGB_8888, false));
		editor.mirrorView = low;
		editor.findViewById(R.id.style_button).performClick();
		// Each retry asks for a tenth less of max. For a max of 1000 the widths are 1000, 900, 800
		// and 700; the last fits under maxWidth 700 and becomes photoBitmap.
		assertEquals(java.util.Arrays.asList(max, (int) (max * 0.9f), (int) (max * 0.8f), (int) (max * 0.7f)), low.widths);
		assertEquals((int) (max * 0.7f), editor.photoBitmap.getWidth());

		// nothing fits: five tries, and no picture is handed on
		low.widths.clear();
		// maxWidth 0 makes every try fail. The save stops after the 0.6 try, leaves photoBitmap
		// null and clears saving.
		low.maxWidth = 0;
		editor.findViewById(R.id.style_button).performClick();
		assertEquals(java.util.Arrays.asList(max, (int) (max * 0.9f), (int) (max * 0.8f), (int) (max * 0.7f), (int) (max * 0.6f)), low.widths);
		assertEquals(null, editor.photoBitmap);
		assertFalse(editor.saving);
	}

	@Test
	public void aStickerStoreResultOpensTheStickerBarWhenTheEditorResumes() throws Exception {
		TemplateMirrorActivity editor = openEditor();
		controller.pause();
		// Request and result code 256 with no data arrive while the editor is paused; the sticker
		// bar must appear once it resumes.
		editor.onActivityResult(256, 256, null);
		controller.resume();
		ViewGroup root = editor.findViewById(R.id.root_layout);
		assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof ViewStickerBar);
	}

	@Test
	public void mirrorImageWithARecycledBitmapDrawsNothingInsteadOfFailing() {
		// MirrorView recycles mirror copies that its CustomImageViews (CheckRecycleImageViews) may still show
		com.beltabex.photomirror.view.CustomImageView view = new com.beltabex.photomirror.view.CustomImageView(context);
		Bitmap copy = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		view.setImageBitmap(copy);
		view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 40, 40);
		copy.recycle();
		Bitmap screen = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		// draw returns without failing, and the centre pixel stays 0, transparent, because nothing
		// was drawn.
		assertEquals(0, screen.getPixel(20, 20));
	}

	/** The trapezoid panels' pictures: none may be a recycled bitmap. */
	private static void assertNoPanelShowsARecycledBitmap(TemplateMirrorActivity editor) {
		int[] panels = {R.id.view_mirror_second, R.id.view_mirror_third, R.id.view_mirror_fourth};
		for (int id : panels) {
			android.graphics.drawable.Drawable d = ((android.widget.ImageView) editor.mirrorView.findViewById(id)).getDrawable();
			Bitmap shown = d instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) d).getBitmap() : null;
			assertFalse(shown != null && shown.isRecycled());
		}
	}

	@Test
	public void exportingATrapezoidLayoutWithAFrameKeepsThePanelsAndThePhoto() throws Exception {
		TemplateMirrorActivity editor = openEditor();
		editor.findViewById(TEMPLATE).performClick();
		// Panel 5 is a trapezoid layout; frame index 2 sets borderRes before the export.
		tapItem(editor, "Panel 5");
		shadowOf(Looper.getMainLooper()).idle();
		editor.findViewById(FRAME).performClick();
		ViewGroup frames = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.fragment_container)).getChildAt(0);
		frames.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(editor.borderRes);

		assertNotNull(editor.mirrorView.createResultBitmap(400, 1f));
		assertNoPanelShowsARecycledBitmap(editor);

		// the next style still has the photo
		editor.findViewById(TWO_D).performClick();
		// Switching to the 2D style Left|Right afterwards must still show the red photo at both x
		// = 40 and x = 360.
		tapItem(editor, "Left|Right");
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap result = editor.mirrorView.createResultBitmap(400, 1f);
		assertTrue(isRed(result.getPixel(40, 200)));
		assertTrue(isRed(result.getPixel(360, 200)));
	}

	@Test
	public void theStampLayoutExportsItsTwoPages() throws Exception {
		TemplateMirrorActivity editor = openEditor();
		// The STAMP2 layout is set directly and then applied by setMirrorStyle with no style.
		editor.mirrorView.setLayoutType(MirrorView.LayoutType.STAMP2);
		editor.mirrorView.setMirrorStyle(null, editor.imageHeight, editor.imageWidth);
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap result = editor.mirrorView.createResultBitmap(400, 1f);
		// pages 160 wide from x = 41, the second the mirror image of the first
		int left = result.getPixel(46, 200);
		assertEquals(255, Color.alpha(left));
		assertTrue(isRed(left) || isBlue(left));
		// The left page starts at x = 41 and the right page ends at 41 + 2 * 160 = 361. So x = 46,
		// 5 pixels in from the left edge, mirrors 361 - 5 = 356.
		assertEquals(left, result.getPixel(41 + 2 * 160 - 5, 200));
	}
}
