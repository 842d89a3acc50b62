package org.obvivex.lib.bitmap.output.save;

/** Where saved pictures go: PICTURESAPPDIR is the app's own folder under Pictures. */
public enum SaveDIR {
	/**
	 * The only value; it carries no path of its own.
	 */
	PICTURESAPPDIR
}
