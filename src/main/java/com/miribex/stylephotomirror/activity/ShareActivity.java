/*
 * Shows a finished image and lets the user save it as a JPEG or pass it to a sharing target, with
 * Chinese or other share buttons chosen by the default locale's language. The bitmap comes from
 * the application's swap slot in onCreate, or from BitmapIoCache under the key
 * "photomirror_share_img" when that is null, and each save or share tap repeats the cache lookup
 * before use. Saving goes through ProgressSaveToSD, whose listener widens a progress bar and then
 * runs updateThread to show the saved path and request a media scan. A Facebook native ad fills
 * nativeView when the application's banner flag is set; otherwise the ad strip is hidden.
 * onDestroy recycles the bitmap and clears both the application slot and the cache entry.
 */
package com.miribex.stylephotomirror.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miribex.mirror.activity.HomeActivity;
import org.obvivex.lib.activity.BaseFragmentActivity;
import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.miribex.stylephotomirror.R;
import com.miribex.stylephotomirror.ad.AdWithClass;
import com.miribex.stylephotomirror.savekit.ProgressSaveDoneListener;
import com.miribex.stylephotomirror.savekit.ProgressSaveToSD;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.util.Locale;

import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.aurona.lib.bitmap.output.share.ShareToFacebook;
import org.aurona.lib.bitmap.output.share.ShareToInstagram;
import org.aurona.lib.bitmap.output.share.ShareToNoTagApp;
import org.aurona.lib.bitmap.output.share.ShareToWeibo;
import org.obvivex.lib.io.BitmapIoCache;
import org.aurona.lib.packages.OtherAppPackages;
import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * Screen that holds one bitmap in shareBitmap, shared by the save path and by every share button.
 */
public class ShareActivity extends BaseFragmentActivity {
    private ImageView bt_home;
    private View v_home;

    View bt_back;
    View bt_save;
    /**
     * Set only by onSaveDone, so it stays null until a save finishes; updateThread and
     * TxtSaveOnClickListener both check it.
     */
    Uri shareUri = null;
    TextView tx_save_photo;
    TextView txtSaveSuccess;
    ImageView progressImage;
    int intImageQuality = 960;
    /**
     * Underlined HTML path built by updateThread; if it stays null, updateThread shows the
     * data_error text instead of the path.
     */
    String msgs = null;

    boolean blnShareClicked = false;
    /**
     * Both colors are read from resources in initView.
     */
    int share_gray;
    int share_select_gray;

    private Bitmap shareBitmap;

    Handler handler = new Handler();
    /**
     * Set after the first clickSave call whatever saveToSD achieved, and not reset here, so later
     * taps never start a second save.
     */
    private boolean saveClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initView();
        isDestroyHideAD = false;
        if (getApplication() instanceof MirrorArtApplication) {
            MirrorArtApplication application = (MirrorArtApplication) getApplication();
            // Takes the bitmap held by the application; onDestroy later sets that slot to null, so
            // the bitmap belongs to this screen once it is shown.
            shareBitmap = application.getSwapBitmap();

    
            // The banner flag decides between loading the native ad and giving the ad strip's
            // space to the share content.
            if (application.isShowAdBannerFlag()) {
                loadNativeAd();
            } else {
                LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_banner);
                adLayout.setVisibility(View.INVISIBLE);

                ScrollView shareView = (ScrollView) findViewById(R.id.sharelayout);
                RelativeLayout.LayoutParams shareLP = (RelativeLayout.LayoutParams) shareView
                        .getLayoutParams();
                // INVISIBLE keeps the banner's layout slot, so the scroll view's bottom margin is
                // zeroed to let it reach the bottom edge.
                shareLP.bottomMargin = 0;
                shareView.setLayoutParams(shareLP);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fallback for a null swap bitmap. Catching Throwable as well means an error while
        // decoding, such as running out of memory, leaves shareBitmap null instead of ending the
        // activity.
        if (shareBitmap == null) {
            try {
                shareBitmap = BitmapIoCache
                        .getBitmap("photomirror_share_img");
            } catch (Exception e) {
            } catch (Throwable e) {
            }
        }
        HideAd();
    }

    @Override
    protected void onDestroy() {
        // The isRecycled check stops a second recycle, and nulling the field makes any later use
        // fall back to the cache lookup.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        MirrorArtApplication application = (MirrorArtApplication) getApplication();
        application.setSwapBitmap(null);
        try {
            // Dropping the cache entry means a later share screen cannot pick up this image.
            BitmapIoCache.remove("photomirror_share_img");
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        super.onDestroy();
    }

    /**
     * Wires the title bar, save controls and share buttons. SetShareLayout must run after the
     * content view is set, because it looks up the ly_china and ly_foreign containers.
     */
    protected void initView() {
        setContentView(R.layout.activity_share);

        share_gray = getResources().getColor(R.color.share_gray);
        share_select_gray = getResources().getColor(R.color.share_select_gray);

        // The title bar's share slot is reused as a home button: the icon is swapped and the right
        // margin set to 10dp.
        bt_home = (ImageView) findViewById(com.miribex.stylephotomirror.R.id.btshare);
        bt_home.setImageResource(R.drawable.img_home);
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) bt_home.getLayoutParams();
        lParams.rightMargin = ScreenInfoUtil.dip2px(this, 10);
        bt_home.setLayoutParams(lParams);


        // Hides the share label that belongs to the reused slot.
        findViewById(com.miribex.stylephotomirror.R.id.txt_share).setVisibility(View.INVISIBLE);
        v_home = findViewById(com.miribex.stylephotomirror.R.id.vshare);
        v_home.setOnClickListener(new BtnHomeOnClickListener());
        // Widens the clickable area behind the home icon to 52dp.
        v_home.getLayoutParams().width = ScreenInfoUtil.dip2px(this, 52);

        bt_back = findViewById(R.id.vBack);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns RESULT_OK with the same intent that started this screen.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        bt_save = findViewById(R.id.btn_save_layout);
        bt_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                clickSave();
            }
        });
        // progressImage is the bar that onProgressUpdate stretches and updateThread hides.
        progressImage = (ImageView) findViewById(R.id.img_save_progress);

        txtSaveSuccess = (TextView) findViewById(R.id.txtSaveSuccess);
        // Tapping the success text opens the saved file once shareUri is known.
        txtSaveSuccess.setOnClickListener(new TxtSaveOnClickListener());

        tx_save_photo = (TextView) findViewById(R.id.img_save_text);

        SetShareLayout();

        nativeView = (RelativeLayout) findViewById(R.id.nativeView);
    }

    /**
     * Only the first tap does anything, so repeated taps while a save runs cannot start parallel
     * saves.
     */
    private void clickSave() {
        if (!saveClicked) {
            saveToSD();
            saveClicked = true;
        }
    }

    private void saveToSD() {
        try {
            // Same cache fallback as onResume, for the case where the bitmap was still null at
            // resume.
            if (shareBitmap == null) {
                try {
                    shareBitmap = BitmapIoCache
                            .getBitmap("photomirror_share_img");
                } catch (Exception e) {
                } catch (Throwable e) {
                }
            }
            // A null or recycled bitmap starts no save and shows no message; only the saveClicked
            // flag changes.
            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                ProgressSaveToSD.saveImage(this, shareBitmap, SaveDIR.PICTURESAPPDIR,
                        Bitmap.CompressFormat.JPEG, new ProgressSaveDoneListener() {

                            public void onSavingException(Exception e) {
                                e.printStackTrace();
                            }

                            // Stores the saved file's Uri, then posts updateThread. updateThread
                            // selects bt_save, so the isSelected check keeps a second onSaveDone
                            // from running it again.
                            public void onSaveDone(String filePath, Uri fileUri) {
                                shareUri = fileUri;
                                if (bt_save != null && !bt_save.isSelected()) {
                                    runOnUiThread(updateThread);
                                }
                            }

                            // Posts to the main looper so the layout change is made on the UI
                            // thread.
                            public void onProgressUpdate(final Integer... values) {
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) progressImage.getLayoutParams();
                                            View view = findViewById(R.id.btn_save_layout);
                                            if (view != null) {
                                                // The bar can span the save button's width less
                                                // 60dp. Example: a 1000px button at density 2 gives
                                                // 1000 - 120 = 880px, and a progress value of 50
                                                // gives 50 * 880 / 100 = 440px. Multiplying before
                                                // dividing keeps integer rounding to the final step.
                                                int maxWidth = view.getWidth() - ScreenInfoUtil.dip2px(ShareActivity.this, 60);
                                                lp.width = values[0] * maxWidth / 100;
                                                progressImage.setLayoutParams(lp);
                                                progressImage.invalidate();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
            }
        }catch (Exception e){

        }
    }

    /**
     * Runs on the UI thread after a save. It hides the progress bar, marks bt_save selected, shows
     * the saved path, and asks the media scanner to index the file.
     */
    Runnable updateThread = new Runnable() {
        public void run() {

            if (progressImage != null) {
                progressImage.setVisibility(View.INVISIBLE);
            }
            if (shareUri != null){
                // Html.fromHtml turns the u tags into underlined text, which marks the path as
                // tappable.
                msgs = "<u>" + shareUri.getPath() + "</u>";
            }
            if (bt_save != null){
                bt_save.setSelected(true);
            }
            // Success branch: all three views exist and a path was built. It shows the path on its
            // background, turns the label green (88, 200, 28) and sets it to the save_to string.
            if (msgs != null && txtSaveSuccess != null && tx_save_photo != null) {
                txtSaveSuccess.setText(Html.fromHtml(msgs));
                txtSaveSuccess.setBackgroundResource(R.drawable.img_share_text_bg);
                tx_save_photo.setTextColor(Color.rgb(88, 200, 28));
                tx_save_photo.setText(R.string.save_to);
            } else if (txtSaveSuccess != null) {
                txtSaveSuccess.setText(getResources().getString(R.string.data_error));
            }

            // The save icon is removed for good; GONE also frees its space.
            findViewById(R.id.img_save_ic).setVisibility(View.GONE);
            try {
                // Let the media scanner pick up the saved file
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // A null shareUri makes this step throw. The catch prints the trace, and the
                // earlier UI changes stay in place.
                Uri uri = Uri.fromFile(new File(shareUri.getPath()));
                intent.setData(uri);
                sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void SetShareLayout() {
        // getLanguage returns only the language code, so every Chinese locale, such as zh_CN or
        // zh_TW, gets the Chinese buttons.
        String language = Locale.getDefault().getLanguage();
        if (language.compareTo("zh") == 0) {
            iniChinaShareBtn();
        } else {
            iniForeignShareBtn();
        }
    }

    /**
     * Hides the foreign container, inflates view_share_china into ly_china and wires five buttons.
     * Each button reloads the bitmap from the cache if needed before calling its share helper.
     */
    private void iniChinaShareBtn() {
        findViewById(R.id.ly_foreign).setVisibility(View.GONE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.view_share_china, null, false);
        FrameLayout layout = (FrameLayout) findViewById(R.id.ly_china);
        layout.addView(rootView);

        img_qq = (ImageView) rootView.findViewById(R.id.img_qq);
        img_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBitmap == null) {
                    try {
                        shareBitmap = BitmapIoCache
                                .getBitmap("photomirror_share_img");
                    } catch (Exception e) {
                    } catch (Throwable e) {
                    }
                }
                if (shareBitmap != null && !shareBitmap.isRecycled()) {
                    // Named-package share: the QQ package constant selects the target app.
                    ShareToNoTagApp.shareImage(ShareActivity.this, OtherAppPackages.qqPackage, shareBitmap);
                }
            }
        });
        img_weibo = (ImageView) rootView.findViewById(R.id.img_weibo);
        img_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBitmap == null) {
                    try {
                        shareBitmap = BitmapIoCache
                                .getBitmap("photomirror_share_img");
                    } catch (Exception e) {
                    } catch (Throwable e) {
                    }
                }
                if (shareBitmap != null && !shareBitmap.isRecycled()) {
                    ShareToWeibo.shareImage(ShareActivity.this, shareBitmap);
                }
            }
        });

        img_qzone = (ImageView) rootView.findViewById(R.id.img_qqzone);
        img_qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBitmap == null) {
                    try {
                        shareBitmap = BitmapIoCache
                                .getBitmap("photomirror_share_img");
                    } catch (Exception e) {
                    } catch (Throwable e) {
                    }
                }
                if (shareBitmap != null && !shareBitmap.isRecycled()) {
                    // Same helper as the QQ button, with the Qzone package constant.
                    ShareToNoTagApp.shareImage(ShareActivity.this, OtherAppPackages.qzonePackage, shareBitmap);
                }
            }
        });
        img_more = (ImageView) rootView.findViewById(R.id.img_more);
        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBitmap == null) {
                    try {
                        shareBitmap = BitmapIoCache
                                .getBitmap("photomirror_share_img");
                    } catch (Exception e) {
                    } catch (Throwable e) {
                    }
                }
                if (shareBitmap != null && !shareBitmap.isRecycled()) {
                    // The overload without a package argument is used for the more button.
                    ShareToNoTagApp.shareImage(ShareActivity.this, shareBitmap);
                }
            }
        });
        img_instagram = (ImageView) rootView.findViewById(R.id.img_instagram);
        img_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBitmap == null) {
                    try {
                        shareBitmap = BitmapIoCache
                                .getBitmap("photomirror_share_img");
                    } catch (Exception e) {
                    } catch (Throwable e) {
                    }
                }
                if (shareBitmap != null && !shareBitmap.isRecycled()) {
                    ShareToInstagram.shareImage(ShareActivity.this, shareBitmap, true);
                }
            }
        });
    }

    /**
     * Mirror of iniChinaShareBtn: hides ly_china, inflates view_share_foreign into ly_foreign and
     * wires four buttons with the same reload-then-share pattern.
     */
    private void iniForeignShareBtn() {
        findViewById(R.id.ly_china).setVisibility(View.GONE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.view_share_foreign, null, false);
        FrameLayout layout = (FrameLayout) findViewById(R.id.ly_foreign);
        layout.addView(rootView);

        img_facebook = (ImageView) rootView.findViewById(R.id.img_facebook);
        img_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBitmap == null) {
                    try {
                        shareBitmap = BitmapIoCache
                                .getBitmap("photomirror_share_img");
                    } catch (Exception e) {
                    } catch (Throwable e) {
                    }
                }
                if (shareBitmap != null && !shareBitmap.isRecycled()) {
                    ShareToFacebook.shareImage(ShareActivity.this, shareBitmap);
                }
            }
        });
        img_twitter = (ImageView) rootView.findViewById(R.id.img_twitter);
        img_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBitmap == null) {
                    try {
                        shareBitmap = BitmapIoCache
                                .getBitmap("photomirror_share_img");
                    } catch (Exception e) {
                    } catch (Throwable e) {
                    }
                }
                if (shareBitmap != null && !shareBitmap.isRecycled()) {
                    // Twitter goes through the named-package helper rather than a dedicated share
                    // class.
                    ShareToNoTagApp.shareImage(ShareActivity.this, OtherAppPackages.twitterPackage, shareBitmap);
                }
            }
        });
        img_instagram = (ImageView) rootView.findViewById(R.id.img_instagram);
        img_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBitmap == null) {
                    try {
                        shareBitmap = BitmapIoCache
                                .getBitmap("photomirror_share_img");
                    } catch (Exception e) {
                    } catch (Throwable e) {
                    }
                }
                if (shareBitmap != null && !shareBitmap.isRecycled()) {
                    ShareToInstagram.shareImage(ShareActivity.this, shareBitmap, true);
                }
            }
        });
        img_more = (ImageView) rootView.findViewById(R.id.img_more);
        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBitmap == null) {
                    try {
                        shareBitmap = BitmapIoCache
                                .getBitmap("photomirror_share_img");
                    } catch (Exception e) {
                    } catch (Throwable e) {
                    }
                }
                if (shareBitmap != null && !shareBitmap.isRecycled()) {
                    ShareToNoTagApp.shareImage(ShareActivity.this, shareBitmap);
                }
            }
        });
    }

    /**
     * Share buttons from the inflated share layout. Only those of the chosen layout are assigned:
     * qq, weibo, qzone, more and instagram for Chinese; facebook, twitter, instagram and more
     * otherwise.
     */
    ImageView img_qq;
    ImageView img_weibo;
    ImageView img_qzone;
    ImageView img_more;
    ImageView img_wechat;
    ImageView img_moments;
    ImageView img_instagram;
    ImageView img_line;
    ImageView img_twitter;
    ImageView img_facebook;


    /**
     * State for the one native ad shown in nativeView. addNativeAd replaces both when a new ad
     * arrives.
     */
    private View facebookNativeView;
    private NativeAd nativeAdFacebook;
    private RelativeLayout nativeView;

    /**
     * Copies the ad's text, icon, cover image and rating into the inflated ad_unit_share views,
     * then registers the view so the SDK handles taps.
     */
    public void inflateAd(NativeAd nativeAd, View adView) {
        // Setting the Text
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
        ImageView nativeAdImage = (ImageView) adView.findViewById(R.id.nativeAdImage);
        TextView nativeAdSocialContext = (TextView) adView
                .findViewById(R.id.nativeAdSocialContext);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
        RatingBar nativeAdStarRating = (RatingBar) adView
                .findViewById(R.id.nativeAdStarRating);
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        // Downloading and setting the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // Download and setting the cover image.
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();

        int bannerWidth = adCoverImage.getWidth();
        int bannerHeight = adCoverImage.getHeight();
        // The cover takes the screen width less 50dp and keeps the image's aspect ratio. Example:
        // 1080px screen at density 3 gives 930px; a 1200x627 cover gives 930 / 1200 * 627 ≈ 485.9,
        // so 485px high. The double casts stop integer division from rounding the ratio to 0.
        int screenWidthContainer = ScreenInfoUtil.screenWidth(this) - ScreenInfoUtil.dip2px(this, 50);
        nativeAdImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidthContainer,
                (int) ((double) screenWidthContainer / bannerWidth * ((double) bannerHeight))));
        NativeAd.downloadAndDisplayImage(adCoverImage, nativeAdImage);

        // Setting the rating bar
        NativeAd.Rating rating = nativeAd.getAdStarRating();
        if (rating != null) {
            nativeAdStarRating.setVisibility(View.VISIBLE);
            // The number of stars comes from the rating's scale, and the fill from its value.
            nativeAdStarRating.setNumStars((int) rating.getScale());
            nativeAdStarRating.setRating((float) rating.getValue());
        } else {
            nativeAdStarRating.setVisibility(View.GONE);
        }
        nativeAd.registerViewForInteraction(adView);
    }

    /**
     * Loads the ad asynchronously; only onAdLoaded acts, by calling addNativeAd. Load errors, and
     * exceptions thrown by loadAd, are swallowed, so nativeView simply stays empty.
     */
    private void loadNativeAd() {
        nativeAdFacebook = new NativeAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        nativeAdFacebook.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                addNativeAd((NativeAd) ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });

        try {
            nativeAdFacebook.loadAd();
        } catch (Exception e) {
        }
    }

    /**
     * Synchronized so two loaded callbacks cannot interleave. It unregisters the current ad,
     * clears nativeView, adopts the new ad and adds a freshly inflated ad view at full width.
     * Nothing happens if nativeAdFacebook is already null.
     */
    public synchronized void addNativeAd(NativeAd ad) {
        if (nativeAdFacebook != null) {
            Activity activity = getActivity();
            if (activity != null) {
                if (nativeAdFacebook != null) {
                    nativeAdFacebook.unregisterView();
                    nativeAdFacebook = null;
                }
                nativeView = (RelativeLayout) findViewById(R.id.nativeView);
                nativeView.removeAllViews();
                nativeAdFacebook = ad;

                facebookNativeView = ((LayoutInflater) getActivity().getSystemService(
                        Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_unit_share,
                        null);
                inflateAd(ad, facebookNativeView);
                RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                nativeView.addView(facebookNativeView, lParams);
            }
        }
    }

    /**
     * Always returns this activity, so the null check in addNativeAd always passes.
     */
    private Activity getActivity() {
        return this;
    }

    /**
     * Places an AdWithClass banner into the ad_banner layout; any Throwable during setup is
     * swallowed, so the screen is left without a banner.
     */
    protected void loadAdView() {
        try {
            LinearLayout layout = (LinearLayout) findViewById(R.id.ad_banner);
            AdWithClass.loadBannerAd(this, layout,
                    "YOUR_ADMOB_BANNER_UNIT_ID");
        } catch (Exception e) {
        } catch (Throwable e) {
        }
    }

    /**
     * Opens HomeActivity with FLAG_ACTIVITY_CLEAR_TOP. If HomeActivity is already in the task, the
     * activities above it, this one included, are finished. The backhome extra is set to true for
     * HomeActivity to read.
     */
    protected class BtnHomeOnClickListener implements View.OnClickListener {

        public void onClick(View v) {
            Intent intent = new Intent();
            // Return to the home page
            intent.setClass(ShareActivity.this , HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backhome" , true);
            startActivity(intent);
        }

    }

    protected class TxtSaveOnClickListener implements View.OnClickListener {

        public void onClick(View v) {
            if (shareUri != null) {
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                mIntent.setDataAndType(shareUri, "image/*");
                startActivity(mIntent);
            }
        }

    }
}
