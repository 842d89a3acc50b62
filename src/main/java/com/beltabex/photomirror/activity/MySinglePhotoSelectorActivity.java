/*
 * Receives a photo from the inherited selector, by selecting, picking or capturing, and forwards
 * its Uri to one of three editing screens chosen by the mode in the launching intent. onCreate
 * reads that mode once. All three callbacks branch on it the same way and differ only in whether
 * this screen finishes afterwards. Back first hides the inherited popup when it is showing, and
 * destruction clears the application's shared data.
 */
package com.beltabex.photomirror.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.beltabex.photomirror.R;

import org.obvivex.lib.sysphotoselector.SinglePhotoSelectorActivity;

public class MySinglePhotoSelectorActivity extends SinglePhotoSelectorActivity {

    View selectButton;

    /**
     * Read from the "mode" extra in onCreate; a value outside 0 to 2 makes every photo callback
     * return without launching anything.
     */
    int mode=0; //0-template mode 1-fragment mode 2-size mode

    @Override
    public void onPhotoSelected(Uri uri) {

        // A null Uri is ignored and the screen stays open.
        if(uri != null) {
            Intent intent;
            switch(mode) {
                case 0:
                    intent = new Intent(this, TemplateMirrorActivity.class);
                    break;
                case 1:
                    intent = new Intent(this, FragmentMirrorActivity.class);
                    break;
                case 2:
                    intent = new Intent(this, SizeActivity.class);
                    break;
                default:
                    return;
            }
            // The PicturePath extra holds the Uri object itself, not a String.
            intent.putExtra("PicturePath", uri);
           // No finish() follows, so Back from the editor returns to this selector.
           startActivity(intent);
        }
    }

    @Override
    public void showSelectMessage(String s) {

        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPhotoPicked(Uri uri) {

        if(uri != null) {
            Intent intent;
            switch(mode) {
                case 0:
                    intent = new Intent(this, TemplateMirrorActivity.class);
                    break;
                case 1:
                    intent = new Intent(this, FragmentMirrorActivity.class);
                    break;
                case 2:
                    intent = new Intent(this, SizeActivity.class);
                    break;
                default:
                    return;
            }
            intent.putExtra("PicturePath", uri);

            startActivity(intent);
        }
    }

    @Override
    public void showPickMessage(String s) {

        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPhotoCaptured(Uri uri) {

        if(uri != null) {
            Intent intent;
            switch(mode) {
                case 0:
                    intent = new Intent(this, TemplateMirrorActivity.class);
                    break;
                case 1:
                    intent = new Intent(this, FragmentMirrorActivity.class);
                    break;
                case 2:
                    // size mode keeps this screen open
                    intent = new Intent(this, SizeActivity.class);
                    intent.putExtra("PicturePath", uri);
                    startActivity(intent);
                    return;
                default:
                    return;
            }
            intent.putExtra("PicturePath", uri);

            startActivity(intent);

            // In modes 0 and 1 a capture closes the selector once the editor is launched.
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, the template screen.
        mode = getIntent().getIntExtra("mode",0);
        selectButton = this.findViewById(R.id.select_photo_button);
        selectButton.setOnClickListener(new SelectClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cast and call are wrapped so that a failure cannot disturb destruction;
        // super.onDestroy has already run by then.
        try {
            ((MirrorArtApplication)this.getApplication()).setSharedData(null);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only while the inherited popup is visible; other keys, or Back with
        // the popup hidden, go to the superclass.
        if(popupLayout.getVisibility() == View.VISIBLE) {
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                prepareHidePopup();
                Animation hideScale = AnimationUtils.loadAnimation(this, R.anim.emoji_shop_hide);
                popupLayout.startAnimation(hideScale);

                hideScale.setAnimationListener(new HideAnimationListener(this));

                // Returning true consumes Back, so the activity stays open while the popup
                // animates away.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
