/*
 * Receives a picture from gallery selection, camera capture or picking, and sends it to one of
 * three editors chosen by the integer "mode" extra read in onCreate. In mode 1, selection and
 * picking first try to parse puzzle XML from external storage and store it on the application
 * object; camera capture skips that step. onDestroy clears that application-held data again. The
 * back key first hides the folder popup with an animation, and only otherwise falls through to the
 * base class.
 */
package com.miribex.mirror.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import appbase.lib.res.data.SharedData;
import puzzle.lib.core.model.PuzzleInfoParser;
import com.miribex.mirror.activity.templateMirror.FragmentMirrorActivity;
import com.beltabex.photomirror.activity.SizeActivity;
import com.miribex.mirror.activity.templateMirror.TemplateMirrorActivity;
import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.miribex.stylephotomirror.R;

import java.io.InputStream;

import org.obvivex.lib.io.FileLocation;
import org.obvivex.lib.sysphotoselector.SinglePhotoSelectorActivity;

/**
 * 选择图片页面
 */
public class MySinglePhotoSelectorActivity extends SinglePhotoSelectorActivity
{
	static String TAG = "HomeActivity";
	View button_back;
	/**
	 * Set from the "mode" extra in onCreate; any value other than 0, 1 or 2 makes all three photo
	 * callbacks do nothing.
	 */
	int mMode = 0;
	private static final String PICTUREPATH = "PicturePath";
	/** The folder list popup of the picker base. */
	View mFolderPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra yields 0, so the template mirror editor is the default target.
		mMode = getIntent().getIntExtra("mode", 0);
		// Aliases the base class's popupLayout so onKeyDown can test its visibility and animate
		// it.
		mFolderPopup = popupLayout;
		// The back view finishes the picker and returns to whatever started it.
		button_back = findViewById(R.id.photo_selector_back);
		button_back.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}
		);

	}
	@Override
	public void onPhotoSelected(Uri pictureUri)
	{
		if(pictureUri != null)
		{
			// The mirror editors (modes 0 and 1) read the picture as a string extra "uri"; mode 2 passes the Uri
			// itself under "PicturePath".
			switch (mMode) {
				case 0:
					Intent intent = new Intent(this, TemplateMirrorActivity.class);
					intent.putExtra("uri", pictureUri.toString());
					startActivity(intent);
					break;
				case 1:
					if (pictureUri != null) {
						try {
							// Resolved against the external storage root, giving <external
							// root>/puzzle/PuzzleInfo.xml.
							String path = "puzzle/" + "PuzzleInfo.xml";
							InputStream is = new java.io.FileInputStream(new java.io.File(android.os.Environment.getExternalStorageDirectory(), path));
							SharedData puzzle = PuzzleInfoParser.parse(is);
							// A null parse result changes nothing and shows no message; a parsed
							// but invalid result shows a toast and leaves the application data as
							// it was.
							if (puzzle != null) {
								if (!puzzle.isInvalid()) {
									// Root path and SDCARD location point later readers at the
									// same external "puzzle/" folder the XML came from.
									puzzle.setRootPath("puzzle/");
									puzzle.setFileLocation(FileLocation.SDCARD);
									MirrorArtApplication application = (MirrorArtApplication) getApplication();
									// Held on the application object until onDestroy sets it back
									// to null.
									application.setSharedData(puzzle);
								}
								else {
									Toast.makeText(MySinglePhotoSelectorActivity.this, "ParseFailedError", Toast.LENGTH_LONG).show();
								}
							}
						} catch (Exception e) {
						}

						// Reached whether or not loading succeeded, because any exception above is
						// caught, so the editor always opens in mode 1.
						Intent intent2 = new Intent(this, FragmentMirrorActivity.class);
						intent2.putExtra("uri", pictureUri.toString());
						startActivity(intent2);
					}
					break;
				case 2:
					Intent intent2 = new Intent(this, SizeActivity.class);
					intent2.putExtra(PICTUREPATH, pictureUri);
					startActivity(intent2);
					break;//编辑
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean used = false;
		// Only a back press while the popup is visible is consumed here; every other key, and back
		// with the popup hidden, goes to the base class.
		if(mFolderPopup.getVisibility()== View.VISIBLE && keyCode==KeyEvent.KEYCODE_BACK)
		{
			// prepareHidePopup runs before the fade starts, and finishHidePopup runs only once it
			// has ended.
			prepareHidePopup();
			Animation am = AnimationUtils.loadAnimation(this, R.anim.disappear);
			mFolderPopup.startAnimation(am);
			am.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}
				@Override
				public void onAnimationRepeat(Animation arg0) {

				}
				@Override
				public void onAnimationEnd(Animation arg0) {
					// Clears the finished animation before the base class completes hiding the
					// popup.
					mFolderPopup.clearAnimation();
					finishHidePopup();
				}
			});
			// Returning true keeps the base class from also handling this back press, so the
			// activity stays open.
			used = true;
		}
		else
			used = super.onKeyDown(keyCode, event);

		return used;
	}

	@Override
	public void onPhotoCaptured(Uri pictureUri)
	{
		if(pictureUri != null)
		{
			switch (mMode) {
				case 0:
					Intent intent = new Intent(this, TemplateMirrorActivity.class);
					intent.putExtra("uri", pictureUri.toString());
					startActivity(intent);
					break;
				case 1:
					// Unlike the gallery path, camera results in mode 1 skip puzzle loading.
					Intent intent2 = new Intent(this, FragmentMirrorActivity.class);
					intent2.putExtra("uri", pictureUri.toString());
					startActivity(intent2);
					break;
				case 2:
					Intent intent3 = new Intent(this, SizeActivity.class);
					intent3.putExtra(PICTUREPATH, pictureUri);
					startActivity(intent3);
					break;//编辑
			}
		}
	}

	@Override
	public void showPickMessage(String exceptionInfo) {
		// Shows the base class's pick error text as a long toast.
		Toast toast = Toast.makeText(this, exceptionInfo, Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	public void onPhotoPicked(Uri selectedImage) {
		if(selectedImage != null)
		{
			switch (mMode) {
				case 0:
					Intent intent = new Intent(this, TemplateMirrorActivity.class);
					intent.putExtra("uri", selectedImage.toString());
					startActivity(intent);
					break;
				// Same puzzle loading and "uri" string extra as onPhotoSelected for mode 1.
				case 1:
					if (selectedImage != null) {
						try {
							String path = "puzzle/" + "PuzzleInfo.xml";
							InputStream is = new java.io.FileInputStream(new java.io.File(android.os.Environment.getExternalStorageDirectory(), path));
							SharedData puzzle = PuzzleInfoParser.parse(is);
							if (puzzle != null) {
								if (!puzzle.isInvalid()) {
									puzzle.setRootPath("puzzle/");
									puzzle.setFileLocation(FileLocation.SDCARD);
									MirrorArtApplication application = (MirrorArtApplication) getApplication();
									application.setSharedData(puzzle);
								}
								else {
									Toast.makeText(MySinglePhotoSelectorActivity.this, "ParseFailedError", Toast.LENGTH_LONG).show();
								}
							}
						} catch (Exception e) {
						}

						Intent intent2 = new Intent(this, FragmentMirrorActivity.class);
						intent2.putExtra("uri", selectedImage.toString());
						startActivity(intent2);
					}
					break;
				case 2:
					Intent intent3 = new Intent(this, SizeActivity.class);
					intent3.putExtra(PICTUREPATH, selectedImage);
					startActivity(intent3);
					break;//编辑
			}
		}
	}

	@Override
	public void showSelectMessage(String exceptionInfo) {
		Toast toast = Toast.makeText(this, exceptionInfo, Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Wrapped so a failing cast or call cannot interrupt destruction; clearing drops any
		// puzzle data loaded in mode 1.
		try {
			MirrorArtApplication application = (MirrorArtApplication) getApplication();
			application.setSharedData(null);
		}
		catch (Exception e) {

		}
	}
}
