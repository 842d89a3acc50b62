/*
 * Checks that Instagram is installed, can pad the picture onto a white square, writes it to the
 * share cache file and sends it to Instagram's package with ACTION_SEND; a failed write shows a
 * toast.
 */
package org.aurona.lib.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.Toast;

import com.beltabex.photomirror.R;

import org.aurona.lib.packages.OtherAppPackages;

/** Sends a picture to Instagram; square=true first puts it on a white square, as Instagram shows it. */
public class ShareToInstagram {
	public static void shareImage(Activity activity, Bitmap bitmap, boolean square) {
		if (!ShareImageFile.installed(activity, OtherAppPackages.instagramPackage)) {
			return;
		}
		Bitmap toSend = square ? onSquare(bitmap) : bitmap;
		android.net.Uri uri = ShareImageFile.write(activity, toSend);
		// The picture is recycled only after write has compressed it, and only when it is the
		// padded copy, so the caller's bitmap stays usable.
		if (toSend != bitmap) {
			toSend.recycle();
		}
		if (uri == null) {
			Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		android.content.Intent intent = ShareToNoTagApp.sendIntent(uri);
		intent.setPackage(OtherAppPackages.instagramPackage);
		ShareToNoTagApp.start(activity, intent);
	}

	static Bitmap onSquare(Bitmap bitmap) {
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (bitmap.getWidth() == bitmap.getHeight()) {
			return bitmap;
		}
		Bitmap square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(square);
		canvas.drawColor(Color.WHITE);
		// Centres the picture: 400x300 gives side 400 and offsets 0 and 50, so white bands fill
		// the top and bottom.
		canvas.drawBitmap(bitmap, (side - bitmap.getWidth()) / 2f, (side - bitmap.getHeight()) / 2f, null);
		return square;
	}
}
