/*
 * Sizes a recommendation card from the screen width, shows a loading placeholder in its main
 * image, and fills the card from a RecommendAppInfo through bind. bind sets the name and
 * description text and starts URL loads for the icon and the main image only when their paths are
 * non-null. reset clears both images but leaves the text as it was.
 */
package org.obvivex.lib.recapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.obvivex.SysRecommend.R;
import org.obvivex.lib.net.onlineImag.view.NetImageView;
import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * 应用推荐（动态2）
 */
public class RecommendAppView_Dynamic2 extends RelativeLayout {

	private Context context;

	private NetImageView mainImage;
	private NetImageView iconImage;

	private TextView appNameText;
	private TextView descText;

	//设计稿的尺寸
	private int designWidth = 668;
	private int designHeight = 334;

	//显示尺寸
	private int width;
	private int height;

	private int contentWidth;
	private int contentHeight;

	@SuppressWarnings("deprecation")
	public RecommendAppView_Dynamic2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_recommend_app_dynamic2, this, true);
		setBackgroundResource(android.R.color.transparent);

		width = ScreenInfoUtil.getScreenWidth(context) - ScreenInfoUtil.dip2px(context, 60);
		// Same 668x334 design ratio, so height is half of width; for example, a width of 668 gives
		// 334.
		height = (int) (designHeight / ((float) designWidth / (float) width));

		//adjust size
		contentWidth = ScreenInfoUtil.getScreenWidth(context) - ScreenInfoUtil.dip2px(context, 20);

		// The card is wider than the image by the gap between the 60 and 20 dip2px margins, and
		// taller by dip2px(110).
		contentHeight = height + ScreenInfoUtil.dip2px(context, 110);

		RelativeLayout root = (RelativeLayout) findViewById(R.id.recView_root);
		// recView_root must have RelativeLayout params from its parent, or this cast throws.
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) root.getLayoutParams();
		layoutParams2.width = contentWidth;
		layoutParams2.height = contentHeight;
		root.setLayoutParams(layoutParams2);

		mainImage = (NetImageView) findViewById(R.id.image_main);
		iconImage = (NetImageView) findViewById(R.id.img_icon);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainImage.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		mainImage.setLayoutParams(layoutParams);

		appNameText = (TextView) findViewById(R.id.appName);
		descText = (TextView) findViewById(R.id.txt_Desc);

		mainImage.clearImage();
		if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
			loadingBitmap.recycle();
		}
		loadingBitmap = null;
		loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading);
		mainImage.setImageBitmap(loadingBitmap);
	}

	private Bitmap loadingBitmap;

	public void reset() {
		iconImage.clearImage();
		mainImage.clearImage();
	}

	/**
	 * 绑定数据
	 */
	public void bind(RecommendAppInfo info) {
		// A null info throws here before any image work starts.
		appNameText.setText(info.getAppName());
		descText.setText(info.getDescription());
		// A null path skips its load, so that image keeps whatever it already showed, such as the
		// loading placeholder.
		if (info.getIconPath() != null) {
			Log.v("iconPath", info.getIconPath());
			iconImage.setImageBitmapFromUrl(info.getIconPath(), new Dynamic2IconLoadListener(this));
		}
		if (info.getImagePath() != null) {
			Log.v("imagePath", info.getImagePath());
			mainImage.setImageBitmapFromUrl(info.getImagePath(), new Dynamic2ImageLoadListener(this));
		}
	}
}
