/*
 * Robolectric tests drive SizeActivity with a generated 200x100 photo, red on the left and blue on
 * the right, and check what the image view, the square view and the saved JPEG show. Each test
 * starts the activity through start(), which runs the main looper until the ImageViewTouch holds a
 * bitmap. The tests then click bottom-bar controls or call activity methods, call idle() so posted
 * work runs, and read state through the fields sizeView, blurBar and sizeEditBar. shownRect and
 * assertClose turn those results into on-screen rectangles and tolerant colour checks.
 */
package com.beltabex.photomirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.beltabex.photomirror.R;
import com.beltabex.photomirror.widget.bg.BackgroundItem;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SizeActivityTest {

    /** A 200x100 photo: red left half, blue right half. */
    private static Uri photo() throws Exception {
        // The 2:1 size matters later: fitted into a square of side S, the photo spans the full
        // width and rows S/4 to 3S/4.
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.RED);
        // The clip limits the second drawColor to columns 100 to 199, so only the left half keeps
        // the red fill.
        c.clipRect(100, 0, 200, 100);
        c.drawColor(Color.BLUE);
        File f = File.createTempFile("photo", ".png");
        FileOutputStream out = new FileOutputStream(f);
        // PNG at quality 100 is lossless, so the activity reads back exactly red and blue.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(f);
    }

    private static SizeActivity start(Intent intent) {
        SizeActivity a = Robolectric.buildActivity(SizeActivity.class, intent).setup().get();
        // The loop allows up to 100 rounds with a 20 ms sleep each, about two seconds. If the
        // bitmap never arrives, the loop just ends and the caller's own asserts fail.
        for (int i = 0; i < 100 && touch(a).getImageBitmap() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
        // One more idle runs anything posted after the bitmap was set, such as layout, before the
        // test reads sizes.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static SizeActivity open() throws Exception {
        // The photo Uri travels in the "PicturePath" extra; the first test also covers the
        // ACTION_SEND route.
        return start(new Intent(RuntimeEnvironment.getApplication(), SizeActivity.class).putExtra("PicturePath", photo()));
    }

    private static ImageViewTouch touch(SizeActivity a) {
        return (ImageViewTouch) a.findViewById(R.id.beltabex_pm_image_touched);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picturePathOrSharedImageShowsThePhotoOnASquare() throws Exception {
        SizeActivity a = open();
        Bitmap shown = touch(a).getImageBitmap();
        assertNotNull(shown);
        // 200/100 gives 2.0, so the shown bitmap may be scaled but must keep the photo's aspect.
        assertEquals(2.0f, shown.getWidth() / (float) shown.getHeight(), 0.01f);
        assertTrue(a.sizeView.getWidth() > 0);
        assertEquals(a.sizeView.getWidth(), a.sizeView.getHeight());

        // setClass sends the share intent straight to SizeActivity; the image Uri is carried in
        // EXTRA_STREAM.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, photo())
                .setClass(RuntimeEnvironment.getApplication(), SizeActivity.class);
        assertNotNull(touch(start(send)).getImageBitmap());
    }

    @Test
    public void bottomBarItemsOpenTheirPanelsAndChangeTheSquare() throws Exception {
        SizeActivity a = open();
        int side = a.sizeView.getWidth();

        a.findViewById(R.id.size_bottom_bg).performClick();
        idle();
        assertNotNull(a.findViewById(R.id.view_pager));
        BackgroundItem green = new BackgroundItem();
        green.setColor(Color.GREEN);
        // Calling the listener directly selects green without tapping a swatch in the pager.
        new BgClickListener(a).onBgSelected(green, "");
        assertEquals(Color.GREEN, ((ColorDrawable) a.sizeView.squareBackground).getColor());

        // The label button opens the blur bar. A blur value of 40 makes the square background a
        // bitmap instead of a colour.
        a.findViewById(R.id.collage_item_label).performClick();
        idle();
        assertNotNull(a.blurBar);
        a.blurBar.setBlurValue(40);
        idle();
        assertTrue(a.sizeView.squareBackground instanceof BitmapDrawable);

        a.findViewById(R.id.size_bottom_square).performClick();
        idle();
        // The first tap keeps width at side and halves height (within 1 px), matching the 2:1
        // photo. The second tap below returns to a square.
        assertEquals(side, a.sizeView.getLayoutParams().width);
        assertEquals(side / 2, a.sizeView.getLayoutParams().height, 1);
        a.findViewById(R.id.size_bottom_square).performClick();
        idle();
        assertEquals(a.sizeView.getLayoutParams().width, a.sizeView.getLayoutParams().height);

        a.findViewById(R.id.size_bottom_edit).performClick();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.size_edit_fit).getVisibility());
    }

    @Test
    public void shareSavesTheJpegAndOpensTheShareScreen() throws Exception {
        SizeActivity a = open();
        BackgroundItem green = new BackgroundItem();
        green.setColor(Color.GREEN);
        new BgClickListener(a).onBgSelected(green, "");
        idle();

        // Share saves the image and starts ShareActivity; the started intent is read from the
        // application's shadow.
        a.findViewById(R.id.share_btn1).performClick();
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoMirror");
        File[] saved = dir.listFiles();
        assertNotNull(saved);
        // Expecting exactly one file assumes this folder holds only this save.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        FileInputStream in = new FileInputStream(saved[0]);
        Bitmap out = BitmapFactory.decodeStream(in);
        in.close();
        assertEquals(out.getWidth(), out.getHeight());
        // The 2:1 photo fits the square's middle band; above it is the chosen background.
        assertClose(Color.GREEN, out.getPixel(out.getWidth() / 2, 5));
        // Worked case: the centre row lies inside the photo band from S/4 to 3S/4. x = w/4 falls
        // in the red half and x = 3w/4 in the blue half.
        assertClose(Color.RED, out.getPixel(out.getWidth() / 4, out.getHeight() / 2));
        assertClose(Color.BLUE, out.getPixel(out.getWidth() * 3 / 4, out.getHeight() / 2));
    }

    @Test
    public void blurStrengthZeroKeepsTheSourceAndAboveZeroSmoothsIt() throws Exception {
        SizeActivity a = open();
        // At strength 0 the background bitmap keeps the colour seam at its horizontal centre. So
        // two pixels left of centre read red and one pixel right reads blue.
        a.applyBlur(0f);
        Bitmap sharp = ((BitmapDrawable) a.sizeView.squareBackground).getBitmap();
        int w = sharp.getWidth(), y = sharp.getHeight() / 2;
        assertClose(Color.RED, sharp.getPixel(w / 2 - 2, y));
        assertClose(Color.BLUE, sharp.getPixel(w / 2 + 1, y));

        a.applyBlur(0.5f);
        Bitmap blurred = ((BitmapDrawable) a.sizeView.squareBackground).getBitmap();
        int mid = blurred.getPixel(w / 2, y);
        // At 0.5 the seam pixel mixes both sides, so red and blue each exceed 60. The pixel at x =
        // 2, far from the seam, stays red.
        assertTrue("red and blue mix at the edge", Color.red(mid) > 60 && Color.blue(mid) > 60);
        assertClose(Color.RED, blurred.getPixel(2, y));
    }

    @Test
    public void fitShowsTheWholePhotoAndFillCoversTheSquare() throws Exception {
        SizeActivity a = open();
        int side = a.sizeView.getWidth();
        // Worked case for side S: fit scales 200x100 to S by S/2 and centres it, giving left 0,
        // right S, top S/4, bottom 3S/4.
        RectF r = shownRect(a);
        assertEquals(0, r.left, 1);
        assertEquals(side, r.right, 1);
        assertEquals(side / 4f, r.top, 1);
        assertEquals(side * 3 / 4f, r.bottom, 1);

        a.findViewById(R.id.size_bottom_edit).performClick();
        idle();
        // Fill scales the photo so its height is S, which makes it 2S wide. Centred, that puts the
        // left edge at -S/2.
        a.findViewById(R.id.size_edit_fit).performClick();
        idle();
        r = shownRect(a);
        assertEquals(0, r.top, 1);
        assertEquals(side, r.bottom, 1);
        assertEquals(-side / 2f, r.left, 1);

        // The scale bar: progress 25 halves the photo about the square's centre.
        a.sizeEditBar.setScaleSeekBar(0.5f);
        idle();
        r = shownRect(a);
        // From the fill size 2S by S, halving gives S by S/2 about the centre S/2, so top = S/2 -
        // S/4 = S/4.
        assertEquals(side, r.width(), 1);
        assertEquals(side / 4f, r.top, 1);
    }

    /**
     * Maps the bitmap's bounds through the image view's matrix to get the photo's rectangle in
     * view coordinates. It needs the bitmap to be set already.
     */
    private static RectF shownRect(SizeActivity a) {
        Bitmap b = touch(a).getImageBitmap();
        RectF r = new RectF(0, 0, b.getWidth(), b.getHeight());
        Matrix m = touch(a).getImageViewMatrix();
        m.mapRect(r);
        return r;
    }

    /**
     * Each of red, green and blue must be within 39 of the expected value; alpha is not compared.
     * The tolerance absorbs JPEG, scaling and blur error.
     */
    private static void assertClose(int expected, int actual) {
        assertTrue(String.format("expected %08x got %08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 40
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void theSnapshotShowsTheHueAndTheShadowAsTheScreenDoes() throws Exception {
        SizeActivity a = open();
        // The snapshot is rendered at the image view's width, so snapshot pixels line up with view
        // coordinates.
        int w = touch(a).getWidth();
        a.sizeView.setShadow(20);
        idle();
        // a point of the red half just inside the shadow's margin, where the screen shows it
        Bitmap shown = touch(a).getImageBitmap();
        float[] p = {24, shown.getHeight() / 2f};
        // Mapping the bitmap point through the view matrix gives the matching pixel in the
        // snapshot.
        touch(a).getImageViewMatrix().mapPoints(p);
        assertClose(Color.RED, shown.getPixel(24, shown.getHeight() / 2));
        assertClose(Color.RED, a.sizeView.renderSnapshot(w).getPixel((int) p[0], (int) p[1]));

        // a half turn of the hue makes the red half blue-green
        a.sizeView.setHueValue(180);
        // The snapshot at hue 180 is checked loosely: red under 60, with green and blue both over
        // 60.
        int turned = a.sizeView.renderSnapshot(w).getPixel((int) p[0], (int) p[1]);
        assertTrue(String.format("%08x", turned), Color.red(turned) < 60 && Color.green(turned) > 60 && Color.blue(turned) > 60);
    }
}
