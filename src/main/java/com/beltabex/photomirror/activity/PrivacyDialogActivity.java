/*
 * Shows a full-screen agreement and privacy prompt when no consent has been stored, and otherwise
 * reports consent at once through PrivacyLiveState. showIfNeeded decides by reading a stored
 * privacy preference. onCreate builds the prompt with two tappable, coloured link ranges and wires
 * the agree and exit buttons.
 */
package com.beltabex.photomirror.activity;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.beltabex.photomirror.R;

import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.util.ScreenInfoUtil;

public class PrivacyDialogActivity extends AppCompatActivity {

    public static void showIfNeeded(Activity activity) {
        if(isPrivacyPending()) {
            // A fresh live data object replaces the old one before the dialog starts, so observers
            // must fetch it after this call to see this round's values.
            PrivacyLiveState.liveState = new MutableLiveData<Boolean>();
            activity.startActivity(new Intent(activity,PrivacyDialogActivity.class));
        } else {
            // postValue queues delivery to the main thread, so observers get true after this
            // method returns, not during it.
            PrivacyLiveState.getLiveState().postValue(true);
        }
    }

    private static boolean isPrivacyPending() {
        String value = PreferencesUtil.get(MirrorArtApplication.getAppContext(),"sys","privacy");
        // Only a null result means pending; any stored string counts as answered.
        return value == null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_privacy);

        FrameLayout titleLayout = (FrameLayout)this.findViewById(R.id.head_title);
        titleLayout.getLayoutParams().width  = ScreenInfoUtil.getScreenWidth(this);
        titleLayout.getLayoutParams().height= ScreenInfoUtil.getStatusBarHeight(this) + ScreenInfoUtil.dip2px(this,0.0F);
        TextView appName = (TextView)this.findViewById(R.id.privacy_app_name);
        appName.setText("用户协议及隐私条款");

        TextView prompt = (TextView) this.findViewById(R.id.prompt);
        prompt.setText("我们依据最新的法律，向您说明魔镜大师的用户政策及隐私协议，特向您推送本提示。请您阅读并充分理解相关条款。");


        SpannableString s = new SpannableString("查看完整版《服务协议》及《隐私政策》");
        // Span ends are exclusive: 5 to 10 covers characters 5 through 9, and 12 to 18 covers 12
        // through 17, so editing the text means recounting both pairs.
        s.setSpan(new UserAgreementSpan(this), 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color)), 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new PrivacyPolicySpan(this), 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color)), 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView view = (TextView) this.findViewById(R.id.prompt2);
        view.setText (s);
        // LinkMovementMethod routes taps to the clickable spans; without it the coloured ranges
        // would not respond.
        view.setMovementMethod (LinkMovementMethod.getInstance());


        View okButton = this.findViewById(R.id.agree_btn);
        okButton.setOnClickListener(new AgreeClickListener(this));

        View exitButton = this.findViewById(R.id.exit_btn);
        exitButton.setOnClickListener(new DisagreeClickListener(this));
    }




}
