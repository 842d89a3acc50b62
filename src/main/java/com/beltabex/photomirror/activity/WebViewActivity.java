/*
 * Full-screen screen that shows either the privacy policy or the user agreement in a WebView,
 * chosen by the launching intent's action. The window is configured before the layout is set, and
 * then the title, back button and page are filled in.
 */
package com.beltabex.photomirror.activity;

import android.os.Bundle;
import android.support.v4.R;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

public class WebViewActivity extends AppCompatActivity {

    private void setupWindow() {
        // Window features must be requested before setContentView, which is why setupWindow runs
        // first in onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setBackgroundDrawable(null);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(com.beltabex.photomirror.R.layout.activity_web_view);
        // R here is the imported support-library R, so R.id.title names that library's id, while
        // app resources are written with their full package.
        TextView title = (TextView) this.findViewById(R.id.title);
        View back = this.findViewById(com.beltabex.photomirror.R.id.back);
        back.setOnClickListener(new BackClickListener(this));
        String url = null;
        // Only the exact action "policy" shows the privacy page; a null or any other action falls
        // to the agreement.
        if("policy".equals(this.getIntent().getAction())) {
            title.setText("隐私政策");
            url = "http://www.mirrorapp.example/privacy/photomirror_privacypolicy.html";
        } else {
            title.setText("用户协议");
            url = "http://www.mirrorapp.example/privacy/photomirror_agreement.html";
        }

        WebView webView = (WebView)this.findViewById(com.beltabex.photomirror.R.id.web);

        WebSettings settings = webView.getSettings();
        /*设定加载出来的页面：缩放使其适合画面,用户可以对其进行缩放*/
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // JavaScript is enabled, and pinch zoom works while the on-screen zoom buttons stay
        // hidden.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        webView.loadUrl(url);

    }
}
