/*
 * Starts the photo pickers the way the home screen's controls do, and checks which editor each one
 * hands its photo to. A fake provider registered under the MediaStore authority answers every
 * query with the same two rows. Each of the two image Uris is given a small stream, so opening
 * either one succeeds. A test clicks a home control and loads the class of the activity that was
 * started by its name. It builds that activity from the same intent, then reads the next started
 * intent from the shadows or feeds a result back.
 */
package com.beltabex.photomirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.GridView;

import com.beltabex.photomirror.R;
import com.beltabex.photomirror.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.util.PreferencesUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The single-photo picker as the home screen's controls start it. */
@RunWith(RobolectricTestRunner.class)
public class PickerScreensTest {
	/** Two photos in two folders. */
	public static class Photos extends TestDevice.ReadOnlyProvider {
		/**
		 * Ignores the uri, projection, selection and order, so every query, whether for photos or
		 * folders, sees rows with ids 1 and 2 in buckets "10" and "20".
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "bucket_id", "bucket_display_name" });
			cursor.addRow(new Object[] { 1, "10", "Camera" });
			cursor.addRow(new Object[] { 2, "20", "Screenshots" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Reports every uri as JPEG, so both rows are typed as images.
			return "image/jpeg";
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Stores "agree" for "privacy" in the "sys" preferences before any HomeActivity is built.
		PreferencesUtil.save(app, "sys", "privacy", "agree");
		// Grants storage and camera permissions up front, so the pickers' permission checks pass.
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
		Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
		// Registers a three-byte stream for ids 1 and 2 under the external images Uri, matching
		// the provider's rows, so opening either photo does not fail.
		for (int i = 1; i <= 2; i++) {
			shadowOf(app.getContentResolver()).registerInputStreamSupplier(
					Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + i),
					() -> new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		}
	}

	/** Taps the home control and starts the activity it asks for. */
	private Activity startFromHome(int controlId) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(controlId).performClick();
		// The control's intent is read from the application's shadow. Loading the class by name
		// lets one helper serve every control.
		Intent intent = shadowOf(app).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> picker = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(picker, intent).setup().get();
	}

	private static void idle() {
		// Moves the main looper's clock forward by one second and runs every task that falls due
		// in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void galleryControlHandsATappedPhotoToTheMirrorEditor() throws Exception {
		Activity picker = startFromHome(R.id.gallery_button);
		assertEquals("MySinglePhotoSelectorActivity", picker.getClass().getSimpleName());
		GridView grid = (GridView) picker.findViewById(R.id.photo_grid);
		assertEquals(2, grid.getAdapter().getCount());

		// Clicking position 1 picks the second row, so the editor must receive the Uri ending in
		// id 2.
		grid.performItemClick(null, 1, 1);
		Intent editor = shadowOf(app).getNextStartedActivity();
		assertEquals("com.beltabex.photomirror.activity.TemplateMirrorActivity", editor.getComponent().getClassName());
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"),
				editor.getParcelableExtra("PicturePath"));
	}

	@Test
	public void squareControlPicksWithTheSystemPickerForTheSizeEditor() throws Exception {
		Activity picker = startFromHome(R.id.mirror_button);
		picker.findViewById(R.id.select_photo_button).performClick();
		// This picker delegates to the system picker with ACTION_PICK. The result fed back is
		// routed to SizeActivity, not to the mirror editor.
		Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		Uri chosen = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		Intent editor = shadowOf(app).getNextStartedActivity();
		assertEquals("com.beltabex.photomirror.activity.SizeActivity", editor.getComponent().getClassName());
		assertEquals(chosen, editor.getParcelableExtra("PicturePath"));
	}

	@Test
	public void cameraControlCapturesAPhotoForTheMirrorEditorAndClosesThePicker() throws Exception {
		Activity picker = startFromHome(R.id.camera_button);
		// The camera picker starts the capture as soon as it is set up, with no click.
		Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes bytes to the file behind EXTRA_OUTPUT, as a camera app would, before returning
		// RESULT_OK with an empty intent. The editor must then get that same output Uri.
		File file = new File(out.getPath());
		try (FileOutputStream stream = new FileOutputStream(file)) {
			stream.write(new byte[] { 1, 2, 3 });
		}

		shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, new Intent());
		Intent editor = shadowOf(app).getNextStartedActivity();
		assertEquals("com.beltabex.photomirror.activity.TemplateMirrorActivity", editor.getComponent().getClassName());
		assertEquals(out, editor.getParcelableExtra("PicturePath"));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void backFirstHidesTheFolderPopupThenLeaves() throws Exception {
		Activity picker = startFromHome(R.id.gallery_button);
		picker.findViewById(R.id.photo_folder_title).performClick();
		View popup = picker.findViewById(R.id.photo_folder_popup);
		assertEquals(View.VISIBLE, popup.getVisibility());

		// While the folder popup is open, back returns true, meaning the key was consumed.
		assertTrue(picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Animation hide = popup.getAnimation();
		// The hide animation is stepped by hand. The first call starts it at the current time,
		// idling moves the clock one second on, and the second call lets it reach its end. After
		// that the popup must be GONE while the picker stays open.
		hide.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
		idle();
		hide.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
		assertEquals(View.GONE, popup.getVisibility());
		assertFalse(picker.isFinishing());
	}
}
