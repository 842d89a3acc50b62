/*
 * Inflates the recommended-app layout into this frame, sizes the image-ad and base containers from
 * the screen width, and wires the download and close buttons to listener objects that are given
 * this view. The OnRecommendAppClickListener passed to setOnClickListener is kept in a
 * package-visible field, next to the tracker and loading text, where those listener objects in the
 * same package can reach it.
 */
package org.obvivex.lib.recapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.obvivex.SysRecommend.R;
import org.obvivex.lib.net.onlineImag.view.NetImageView;
import org.obvivex.lib.util.ScreenInfoUtil;

/***
 * 应用推荐View
 */
public class RecommendAppView extends FrameLayout {

    private Context context;

    /**
     * 广告的容器
     */
    private RelativeLayout adLayout;
    /**
     * 图标广告的容器
     */
    private View imgAdLayout;
    private View baseLayout;

    /**
     * 图标广告图标
     */
    private NetImageView adImage;

    private View closeButton;

    OnRecommendAppClickListener listener;

    private RecommendAppTracker tracker;

    TextView loadingText;

    public RecommendAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_recommend_app, this, true);
        setBackgroundResource(android.R.color.transparent);

        adLayout = (RelativeLayout) findViewById(R.id.layout_ad);
        imgAdLayout = findViewById(R.id.layout_imgad);
        baseLayout = findViewById(R.id.layout_base);
        adImage = (NetImageView) findViewById(R.id.img_ad);

        {
            // The cast needs the container to sit in a RelativeLayout in the inflated layout; if
            // its params are null, the size from XML is left as it is.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgAdLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = ScreenInfoUtil.getScreenWidth(getContext());
                // 633f / 633 is 1, so the height equals the screen width plus one pixel: a
                // 1080-pixel-wide screen gives 1081.
                layoutParams.height = (int) (ScreenInfoUtil.getScreenWidth(getContext()) * (float) 633 / 633) + 1;
            }
        }

        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) baseLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = ScreenInfoUtil.getScreenWidth(getContext());
                // The base container gets the same square height plus the value dip2px returns for
                // 80.
                layoutParams.height = (int) (ScreenInfoUtil.getScreenWidth(getContext()) * (float) 633 / 633) + 1 + ScreenInfoUtil.dip2px(getContext(), 80);
            }


        }

        tracker = new RecommendAppTracker();

        findViewById(R.id.imageDownload).setOnClickListener(new RecommendAppDownloadClickListener(this));

        closeButton = findViewById(R.id.imageClose);
        closeButton.setOnClickListener(new RecommendAppCloseClickListener(this));

        loadingText = (TextView) findViewById(R.id.tx_loading);


        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type, so it only stores the
     * callback and registers nothing on the view itself.
     */
    public void setOnClickListener(OnRecommendAppClickListener l) {
        listener = l;
    }


    public interface OnRecommendAppClickListener {

        /**
         * 下载按钮点击
         */
        void onDownloadClick();

        /**
         * 关闭按钮点击
         */
        void onCloseClick();

    }
}
