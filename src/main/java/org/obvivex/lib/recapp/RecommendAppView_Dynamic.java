/*
 * Inflates the dynamic recommendation layout and sizes its main image to a 2:1 box that fits the
 * screen width minus a side margin. The download and cancel containers are split around the
 * image's horizontal midpoint, and each gets a click listener built with this view. The main image
 * starts out showing a loading drawable, and the OnDynamicAppClickListener stored through
 * setOnClickListener stays in a package-visible field.
 */
package org.obvivex.lib.recapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.obvivex.SysRecommend.R;
import org.obvivex.lib.net.onlineImag.view.NetImageView;
import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * 应用推荐（动态）
 */
public class RecommendAppView_Dynamic extends FrameLayout {

	private Context context;

	private NetImageView mainImage;
	private NetImageView iconImage;

	private TextView cancelText;

	private TextView appNameText;
	private TextView descText;
	private TextView okText;

	OnDynamicAppClickListener listener;

	//设计稿的尺寸
	private int designWidth = 668;
	private int designHeight = 334;

	//显示尺寸
	private int width;
	private int height;
	private int imageHeight;

	@SuppressWarnings("deprecation")
	public RecommendAppView_Dynamic(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_recommend_app_dynamic, this, true);
		setBackgroundResource(android.R.color.transparent);

		width = ScreenInfoUtil.getScreenWidth(context) - ScreenInfoUtil.dip2px(context, 32);
		// With the 668x334 design, height works out to width * 334 / 668: a width of 1336 gives
		// 668 / 1336 = 0.5 and 334 / 0.5 = 668.
		height = (int) (designHeight / ((float) designWidth / (float) width));

		imageHeight = height;

		mainImage = (NetImageView) findViewById(R.id.image_main);
		iconImage = (NetImageView) findViewById(R.id.img_icon);

		// Requires image_main's parent to be a RelativeLayout; otherwise this cast throws.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainImage.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = imageHeight;
		mainImage.setLayoutParams(layoutParams);

		// 特殊处理元素位置
		int install = (int) ((float) width / 2);
		{
			// install is half the display width. The download container starts there through its
			// left margin, and the cancel container below is given that half less 10 pixels as its
			// width.
			View v = findViewById(R.id.ly_download);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(v.getLayoutParams());
			params.leftMargin = install;
			v.setLayoutParams(params);

			v.setOnClickListener(new DynamicDownloadClickListener(this));
		}


		{
			View v = findViewById(R.id.ly_cancel);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(v.getLayoutParams());
			params.width = install - 10;
			v.setLayoutParams(params);

			cancelText = (TextView) findViewById(R.id.btnCancel);

			v.setOnClickListener(new DynamicCancelClickListener(this));
		}

		appNameText = (TextView) findViewById(R.id.appName);
		descText = (TextView) findViewById(R.id.txt_Desc);
		okText = (TextView) findViewById(R.id.btnOk);

		mainImage.clearImage();
		if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
			loadingBitmap.recycle();
		}
		loadingBitmap = null;
		// Placeholder shown in the main image until another bitmap replaces it.
		loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading);
		mainImage.setImageBitmap(loadingBitmap);
	}

	private Bitmap loadingBitmap;

	/**
	 * Only stores the callback; this overload leaves the view's own click handling untouched.
	 */
	public void setOnClickListener(OnDynamicAppClickListener l) {
		listener = l;
	}

	public interface OnDynamicAppClickListener {

		/**
		 * 确定
		 */
		void onOkClick();

		/**
		 * 取消
		 */
		void onCancelClick();

	}
}
