/*
 * Handles background-bar events for one of two hosts, chosen by which constructor ran; the other
 * host field stays null. Each method checks the collage host first and hands the event to it.
 * Otherwise the method works on the size editor's view, panel and flags.
 */
package com.beltabex.photomirror.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.beltabex.photomirror.widget.bg.BackgroundItem;
import com.beltabex.photomirror.widget.bg.GradientRes;
import com.beltabex.photomirror.widget.bg.ViewbgBar;

import org.obvivex.lib.onlinestore.activity.OnlineBgStoreActivity;
import org.obvivex.lib.resource.WBColorRes;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;

/**
 * A background bar's choice. In the size editor the chosen colour, gradient or pattern becomes the
 * square's background (a pattern tiled, a picture stretched); in the template collage it goes to
 * the collage.
 */
class BgClickListener implements ViewbgBar.BgClickListener {
	/**
	 * Set only by the size-editor constructor; it is null when the collage constructor was used.
	 */
	private SizeActivity activity;
	private TemplateCollageActivity collage;

	BgClickListener(SizeActivity activity) {
		this.activity = activity;
	}

	BgClickListener(TemplateCollageActivity collage) {
		this.collage = collage;
	}

	@Override
	public void onBgSelected(WBRes res, String fromWhere) {
		// The collage host is checked first, so the size-editor field, which is null in that case,
		// is never read.
		if (collage != null) {
			collage.onCollageBgSelected(res);
			return;
		}
		if (res == null || activity.sizeView == null) {
			return;
		}
		// Order matters here. A BackgroundItem counts as a colour only when isColor says so; any
		// other BackgroundItem falls through to the WBColorRes, gradient and image checks.
		if (res instanceof BackgroundItem && ((BackgroundItem) res).isColor()) {
			activity.sizeView.setBackgroundColorOrEffect(((BackgroundItem) res).getColorValue(), true);
		} else if (res instanceof WBColorRes) {
			activity.sizeView.setBackgroundColorOrEffect(((WBColorRes) res).getColorValue(), true);
		} else if (res instanceof GradientRes) {
			activity.sizeView.setSquareBackground(((GradientRes) res).getGradientDrawable());
		} else if (res instanceof WBImageRes) {
			Bitmap bitmap = ((WBImageRes) res).getLocalImageBitmap();
			// An image that can't be read leaves the background as it was and skips the bounds
			// update.
			if (bitmap == null) {
				return;
			}
			BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
			// The TITLE fit repeats the picture in both directions. Any other fit leaves the
			// drawable drawn over its whole bounds.
			if (((WBImageRes) res).getFitType() == WBImageRes.FitType.TITLE) {
				drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
			drawable.setDither(true);
			activity.sizeView.setSquareBackground(drawable);
		}
		activity.sizeView.updateBackgroundBounds();
	}

	/** The background bar's store button opens the background store; the bar comes back on return. */
	@Override
	public void onBgStoreOpen() {
		if (collage != null) {
			collage.onCollagePanelDone();
			collage.textOnResume = true;
			collage.startActivity(new Intent(collage, OnlineBgStoreActivity.class));
			return;
		}
		activity.pendingBgAdd = true;
		activity.startActivity(new Intent(activity, OnlineBgStoreActivity.class));
	}

	@Override
	public void onBgCancel() {
		if (collage != null) {
			collage.onCollagePanelDone();
			return;
		}
		activity.resetPanel();
		if (activity.bottomBar != null) {
			activity.bottomBar.resetButtonColors();
		}
	}
}
