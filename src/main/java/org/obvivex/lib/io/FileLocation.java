package org.obvivex.lib.io;

/** Where a template's files are read from: the app's assets, or a downloaded folder. */
public enum FileLocation {
	/**
	 * Only these two names; they carry no path.
	 */
	ASSERT, SDCARD
}
