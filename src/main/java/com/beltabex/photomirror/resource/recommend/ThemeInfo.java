package com.beltabex.photomirror.resource.recommend;

/** One recommended app: its name, package and start screen; type 0 opens it, type 1 its store page. */
public class ThemeInfo {
	public final String name;
	public final String packageName;
	/**
	 * May be null when the data file gives no "class".
	 */
	public final String className;
	/**
	 * 0 when the app was installed at load time, 1 otherwise.
	 */
	public final int type;

	public ThemeInfo(String name, String packageName, String className, int type) {
		this.name = name;
		this.packageName = packageName;
		this.className = className;
		this.type = type;
	}
}
