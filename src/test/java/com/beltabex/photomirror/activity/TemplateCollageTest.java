/*
 * Robolectric tests cover the multi-photo picker, the template collage editor, its save to a JPEG,
 * and CollageManager layouts. startCollage writes three 300x200 PNG files in COLORS order and
 * passes their file Uris as the "uris" extra. It then waits until templateView.imageCount reaches
 * 3, so each editor test starts with cell i holding COLORS[i]. Colour checks sample the centre of
 * the rect from getCellRect, so they follow whichever template is active.
 */
package com.beltabex.photomirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import com.beltabex.photomirror.R;
import com.beltabex.photomirror.TestDevice;
import com.beltabex.photomirror.manager.resource.collage.CollageManager;
import com.beltabex.photomirror.res.collage.CollageStyle;
import com.beltabex.photomirror.save.ImageSaver;
import com.beltabex.photomirror.view.collage.TemplateView;
import com.beltabex.photomirror.widget.ViewTemplateHorizonList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateCollageTest {
	/**
	 * The order fixes which colour each cell holds at the start; the save and swap tests index it
	 * by cell.
	 */
	static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
	private final Application app = RuntimeEnvironment.getApplication();

	/** The device's gallery: ten images, ids 1 to 10. */
	public static class Gallery extends TestDevice.ReadOnlyProvider {
		/**
		 * The query ignores projection, selection and sort order and always returns ids 1 to 10 in
		 * one _id column, so the picker lists ten items whatever it asks.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
			for (int i = 1; i <= 10; i++) cursor.addRow(new Object[]{i});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every Uri reports image/png.
			return "image/png";
		}
	}

	/**
	 * A solid colour saved losslessly decodes to exactly that colour, which the exact assertEquals
	 * checks on pixel (1, 1) rely on.
	 */
	private static byte[] png(int color, int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private ArrayList<String> photoFiles() throws Exception {
		ArrayList<String> uris = new ArrayList<String>();
		for (int i = 0; i < COLORS.length; i++) {
			File f = File.createTempFile("photo" + i, ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(png(COLORS[i], 300, 200));
			}
			uris.add(Uri.fromFile(f).toString());
		}
		return uris;
	}

	private TemplateCollageActivity startCollage() throws Exception {
		Intent intent = new Intent(app, TemplateCollageActivity.class).putStringArrayListExtra("uris", photoFiles());
		TemplateCollageActivity a = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup().get();
		// Waits up to 100 rounds of 20 ms. The assert then fails here if the three photos have not
		// loaded.
		for (int i = 0; i < 100 && a.templateView.imageCount == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(3, a.templateView.imageCount);
		return a;
	}

	private static int colorAt(Bitmap b, RectF r) {
		return b.getPixel((int) r.centerX(), (int) r.centerY());
	}

	@Test
	public void pickerTakesUpToNinePhotosAndOpensTheCollage() {
		// The provider is registered under MediaStore.AUTHORITY. Each id 1 to 10 gets a supplier
		// that opens a new stream over a 40x40 grey PNG, so every read starts at the first byte.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		for (int i = 1; i <= 10; i++) {
			final byte[] data = png(Color.GRAY, 40, 40);
			shadowOf(app.getContentResolver()).registerInputStreamSupplier(
					Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + i), () -> new ByteArrayInputStream(data));
		}
		CollageMultiPhotoSelectorActivity picker = Robolectric.buildActivity(CollageMultiPhotoSelectorActivity.class).setup().get();
		GridView grid = picker.findViewById(R.id.photo_grid);
		assertEquals(10, grid.getAdapter().getCount());
		// All ten items are tapped. The tenth is refused, so the selection stays at 9 and a toast
		// built from select_max_photos with 9 appears.
		for (int i = 0; i < 10; i++) grid.performItemClick(null, i, i);

		assertEquals(9, picker.getSelectedUris().size());
		assertEquals(picker.getString(R.string.select_max_photos, 9), ShadowToast.getTextOfLatestToast());
		picker.findViewById(R.id.button_next).performClick();
		Intent next = shadowOf(picker).getNextStartedActivity();
		assertEquals(TemplateCollageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(9, next.getStringArrayListExtra("uris").size());
	}

	@Test
	public void editorChangesTemplateCornerAndBackgroundAndSwapsPhotos() throws Exception {
		TemplateCollageActivity a = startCollage();
		TemplateView view = a.templateView;

		a.findViewById(R.id.collage_item_template).performClick();
		ViewGroup panels = a.findViewById(R.id.collageContentLayout);
		// Cell 0's width in a 300x300 canvas under the starting template. After picking template
		// item 2 it must be over 1.3 times this width.
		float columnWidth = view.getCellRect(0, 300, 300).width();
		((ViewTemplateHorizonList) panels.getChildAt(0)).onItemClick(null, null, 2, 2);
		assertTrue("the left-big layout", view.getCellRect(0, 300, 300).width() > columnWidth * 1.3f);
		// Edit shows the corner seek bar; progress 30 gives radius 30.
		a.findViewById(R.id.size_bottom_edit).performClick();
		((SeekBar) a.findViewById(R.id.adjust_corner)).setProgress(30);
		assertEquals(30, view.getRadius());
		a.findViewById(R.id.collage_item_scale).performClick();
		ViewGroup colours = a.findViewById(R.id.scroll_image_layout);
		// The sixth swatch (index 5) sets the background. The check at the end relies on pixel (1,
		// 1) showing background rather than a photo.
		colours.getChildAt(5).performClick();

		// The long press on cell 0 arms a swap, and the click on cell 2 swaps them: blue moves to
		// 0 and red to 2, while green stays in 1.
		view.findViewById(R.id.collage_cell_0).performLongClick();
		view.findViewById(R.id.collage_cell_2).performClick();
		assertEquals(Color.BLUE, view.imageBitmaps.get(0).getPixel(1, 1));
		assertEquals(Color.RED, view.imageBitmaps.get(2).getPixel(1, 1));

		// Cell rects are taken for the same 300x300 size as the output, so each sample lands
		// inside its cell.
		Bitmap out = view.createOutputBitmap(300);
		assertEquals(Color.BLUE, colorAt(out, view.getCellRect(0, 300, 300)));
		assertEquals(Color.GREEN, colorAt(out, view.getCellRect(1, 300, 300)));
		assertEquals(Color.RED, colorAt(out, view.getCellRect(2, 300, 300)));
		assertEquals(Color.parseColor("#FFEB3B"), out.getPixel(1, 1));
	}

	@Test
	public void saveWritesTheCollageAndOpensShare() throws Exception {
		TemplateCollageActivity a = startCollage();
		File folder = ImageSaver.folder(a, SaveDIR.PICTURESAPPDIR);
		// The count is taken first because the folder may already hold files.
		int before = folder.exists() ? folder.list().length : 0;

		// No idle is run before the checks, so saving and starting ShareActivity must finish
		// within this click.
		a.findViewById(R.id.rightButton).performClick();

		assertEquals(ShareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		File[] saved = folder.listFiles();
		// Sorting by path and reading the last entry treats that as the new file, which holds only
		// if names sort in save order.
		java.util.Arrays.sort(saved);
		assertEquals(before + 1, saved.length);
		Bitmap jpeg;
		try (java.io.FileInputStream in = new java.io.FileInputStream(saved[saved.length - 1])) {
			jpeg = BitmapFactory.decodeStream(in);
		}
		assertNotNull(jpeg);
		TemplateView view = a.templateView;
		for (int i = 0; i < 3; i++) {
			// Cell rects are recomputed for the JPEG's own size. Each channel may differ by up to
			// 15 because JPEG is lossy.
			int c = colorAt(jpeg, view.getCellRect(i, jpeg.getWidth(), jpeg.getHeight()));
			assertTrue("photo " + i, Math.abs(Color.red(c) - Color.red(COLORS[i])) < 16
					&& Math.abs(Color.green(c) - Color.green(COLORS[i])) < 16 && Math.abs(Color.blue(c) - Color.blue(COLORS[i])) < 16);
		}
	}

	@Test
	public void layoutsCoverEveryPhotoCountInsideTheCanvas() {
		// For every count from 1 to 9, each layout must have exactly n cells. Each cell is a
		// non-empty rect in percent units within 0..100.
		for (int n = 1; n <= 9; n++) {
			CollageManager m = new CollageManager(app, n);
			assertTrue("layouts for " + n, m.getCount() > 0);
			for (int i = 0; i < m.getCount(); i++) {
				CollageStyle s = m.getStyle(i);
				assertEquals(n, s.getCellCount());
				for (int c = 0; c < n; c++) {
					RectF r = s.getPercentCell(c);
					assertTrue(r.left >= 0 && r.top >= 0 && r.right <= 100 && r.bottom <= 100 && r.width() > 0 && r.height() > 0);
				}
			}
		}
		// With a 400x200 size the single cell keeps the 2:1 ratio, checked as 2 within 0.01.
		CollageManager single = new CollageManager(app, 1, 400, 200);
		RectF aspect = single.getStyle(0).getPercentCell(0);
		assertEquals(2f, aspect.width() / aspect.height(), 0.01f);
	}

	@Test
	public void swapNeedsALongPressAndKeepsUrisInStep() throws Exception {
		TemplateCollageActivity a = startCollage();
		TemplateView view = a.templateView;
		Uri first = a.imageUris.get(0);

		// A click without a prior long press swaps nothing, so cell 0 stays red.
		view.findViewById(R.id.collage_cell_2).performClick();
		assertEquals(Color.RED, view.imageBitmaps.get(0).getPixel(1, 1));

		view.findViewById(R.id.collage_cell_0).performLongClick();
		// A long press followed by a click on the same cell leaves it unchanged.
		view.findViewById(R.id.collage_cell_0).performClick();
		assertEquals("a photo does not swap with itself", Color.RED, view.imageBitmaps.get(0).getPixel(1, 1));

		// Swapping cells 1 and 0 also swaps imageUris, so the first Uri moves to index 1. The next
		// plain click on cell 2 swaps nothing, because each long press allows one swap.
		view.findViewById(R.id.collage_cell_1).performLongClick();
		view.findViewById(R.id.collage_cell_0).performClick();
		assertEquals(Color.GREEN, view.imageBitmaps.get(0).getPixel(1, 1));
		assertEquals(first, a.imageUris.get(1));
		view.findViewById(R.id.collage_cell_2).performClick();
		assertEquals("one swap per long press", Color.BLUE, view.imageBitmaps.get(2).getPixel(1, 1));
		assertFalse(a.imageUris.get(0).equals(first));
	}
}
