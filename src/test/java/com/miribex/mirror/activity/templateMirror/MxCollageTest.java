/*
 * Starts the template collage and the free collage with a "uris" extra naming three temp PNG
 * files, filled red, green and blue. Each test waits until the photos are loaded, then drives the
 * template, background or sticker bar and checks the share step. idle() alternates a 20 ms real
 * sleep with draining the main looper, so work on other threads has time to post its results.
 * child() finds a bar by class among a layout's direct children, once a bottom button has been
 * tapped.
 */
package com.miribex.mirror.activity.templateMirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.beltabex.photomirror.view.collage.TemplateView;
import com.beltabex.photomirror.widget.ViewTemplateHorizonList;
import com.beltabex.photomirror.widget.bg.BgManager;
import com.beltabex.photomirror.widget.bg.ViewbgBar;
import com.beltabex.photomirror.widget.sticker.ViewStickerBar;
import com.miribex.stylephotomirror.R;
import com.miribex.stylephotomirror.activity.ShareActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.io.BitmapIoCache;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The other version's collages, started as its collage picker starts them: "uris" of three photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MxCollageTest {
	/**
	 * One colour per photo, in "uris" order. The swap check relies on cell 0 being red and cell 2
	 * being blue.
	 */
	static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
	private final Application app = RuntimeEnvironment.getApplication();

	private ArrayList<String> photoFiles() throws Exception {
		ArrayList<String> uris = new ArrayList<String>();
		for (int i = 0; i < COLORS.length; i++) {
			Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
			b.eraseColor(COLORS[i]);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			File f = File.createTempFile("mxphoto" + i, ".png");
			try (FileOutputStream fo = new FileOutputStream(f)) {
				fo.write(out.toByteArray());
			}
			uris.add(Uri.fromFile(f).toString());
		}
		return uris;
	}

	private <T extends Activity> T start(Class<T> cls) throws Exception {
		Intent intent = new Intent(app, cls).putStringArrayListExtra("uris", photoFiles());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void idle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Returns the first direct child of the given class, or null when there is none.
	 */
	private static <T> T child(ViewGroup group, Class<T> cls) {
		for (int i = 0; i < group.getChildCount(); i++)
			if (cls.isInstance(group.getChildAt(i))) return cls.cast(group.getChildAt(i));
		return null;
	}

	/**
	 * Share must start ShareActivity and leave the rendered picture in the bitmap cache under
	 * "photomirror_share_img".
	 */
	private void assertSharedToShareActivity(Activity a) {
		a.findViewById(R.id.vshare).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(BitmapIoCache.getBitmap("photomirror_share_img"));
	}

	@Test
	public void templateCollageChangesTemplateAndBackgroundSwapsPhotosAndShares() throws Exception {
		TemplateCollageActivity a = start(TemplateCollageActivity.class);
		// Polls for up to 100 rounds, about 2 s of sleep, until the template view reports loaded
		// images.
		for (int i = 0; i < 100 && a.tlView.imageCount == 0; i++) idle(1);
		TemplateView view = a.tlView;
		assertEquals(3, view.imageCount);

		a.findViewById(R.id.bottom_template).performClick();
		ViewGroup bars = a.findViewById(R.id.barlayout);
		// Keeps the width of the first cell in a 300x300 layout. After list item 2 is picked, that
		// width must differ by more than 10 px.
		float columnWidth = view.getCellRect(0, 300, 300).width();
		child(bars, ViewTemplateHorizonList.class).onItemClick(null, null, 2, 2);
		assertTrue("another template", Math.abs(view.getCellRect(0, 300, 300).width() - columnWidth) > 10);

		a.findViewById(R.id.bottom_bg).performClick();
		ViewbgBar bgBar = child((ViewGroup) a.findViewById(R.id.root_layout), ViewbgBar.class);
		// A background resource from a BgManager goes straight to the bar's listener. The view's
		// background must then be a BitmapDrawable.
		bgBar.new BgResourceListener().onBgItemClick(new BgManager(a, 2, null).getRes(0), 0);
		assertTrue(view.getBackground() instanceof BitmapDrawable);

		// A long press on cell 0 shows the message text. Tapping cell 2 afterwards swaps the two
		// photos: cell 0's bitmap turns blue and cell 2's turns red.
		view.findViewById(R.id.collage_cell_0).performLongClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.txtmessage).getVisibility());
		view.findViewById(R.id.collage_cell_2).performClick();
		assertEquals(Color.BLUE, view.imageBitmaps.get(0).getPixel(1, 1));
		assertEquals(Color.RED, view.imageBitmaps.get(2).getPixel(1, 1));

		assertSharedToShareActivity(a);
	}

	@Test
	public void freeCollageAddsAStickerAndShares() throws Exception {
		FreeCollageActivity a = start(FreeCollageActivity.class);
		// The free collage shows each photo as a sticker, so polling waits for its bitmap list and
		// three stickers.
		for (int i = 0; i < 100 && (a.tlView.bitmapList == null || a.tlView.getStickerCount() < 3); i++) idle(1);
		assertEquals(3, a.tlView.getStickerCount());

		a.findViewById(R.id.bottom_sticker).performClick();
		ViewStickerBar bar = child((ViewGroup) a.findViewById(R.id.root_layout), ViewStickerBar.class);
		// An image resource from the assets folder goes straight to the sticker listener and adds
		// a fourth sticker.
		WBImageRes sticker = new WBImageRes();
		sticker.setContext(a);
		sticker.setImageFileName("bg/pattern_00.png");
		sticker.setImageType(WBRes.LocationType.ASSERT);
		bar.new InnerStickerListener().onStickerClick(sticker, 0);
		assertEquals(4, a.tlView.getStickerCount());

		assertSharedToShareActivity(a);
	}
}
