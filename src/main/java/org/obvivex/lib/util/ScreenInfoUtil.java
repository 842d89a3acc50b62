/*
 * Reads sizes from the resources' display metrics and converts between pixels and dp; several
 * methods only forward to others.
 */
package org.obvivex.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenInfoUtil {
	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int getScreenWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getScreenWidthDp(Context context) {
		// Divides pixels by density and truncates: 1080 pixels at density 2.625 give 411 dp.
		return (int) (metrics(context).widthPixels / metrics(context).density);
	}

	public static int getScreenHeightDp(Context context) {
		return (int) (metrics(context).heightPixels / metrics(context).density);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds positive values to the nearest integer: 1 dp at
		// density 2.625 is 2.625 and becomes 3, not 2.
		return (int) (dp * metrics(context).density + 0.5f);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int getScreenHeight(Context context) {
		return metrics(context).heightPixels;
	}

	public static int screenWidth(Context context) {
		return getScreenWidth(context);
	}

	public static int screenWidthPx(Context context) {
		return getScreenWidth(context);
	}

	public static int screenWidthDp(Context context) {
		return getScreenWidthDp(context);
	}

	public static int screenHeightDp(Context context) {
		return getScreenHeightDp(context);
	}

	/** A size given for a 720-pixel-wide screen, scaled to this screen's width. */
	public static int convertSize(Context context, int size) {
		// Multiplying before dividing keeps precision in integer math: 100 on a 1080-pixel screen
		// gives 108000 / 720 = 150.
		return size * getScreenWidth(context) / 720;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// The system's status bar dimension is looked up by name; the result is 0 when it is not
		// found.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
