package org.aurona.lib.packages;

/** Package names of the apps that the share screen sends pictures to. */
public class OtherAppPackages {
	/**
	 * These are passed to setPackage, so each must equal the installed app's package name exactly.
	 */
	public static final String twitterPackage = "com.twitter.android";
	public static final String qqPackage = "com.tencent.mobileqq";
	public static final String qzonePackage = "com.qzone";
	public static final String wechatPackage = "com.tencent.mm";
	/** WeChat's screen that posts to Moments. */
	public static final String wechatMomentsClass = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
	public static final String instagramPackage = "com.instagram.android";
}
