/*
 * Immutable holder for one recommended app's name, description, icon path and picture path, taken
 * by the constructor in that order; nothing checks them for null.
 */
package org.obvivex.lib.recapp;

/** One recommended app as RecommendAppView_Dynamic2 shows it: name, description, icon and picture addresses. */
public class RecommendAppInfo {
	private final String appName;
	private final String description;
	private final String iconPath;
	private final String imagePath;

	public RecommendAppInfo(String appName, String description, String iconPath, String imagePath) {
		this.appName = appName;
		this.description = description;
		this.iconPath = iconPath;
		this.imagePath = imagePath;
	}

	public String getAppName() {
		return appName;
	}

	public String getDescription() {
		return description;
	}

	public String getIconPath() {
		return iconPath;
	}

	public String getImagePath() {
		return imagePath;
	}
}
