/*
 * Full-screen page that displays an offline install ad. Its description comes from the
 * PsAdProvider singleton, and its icon and image are files in the ad/<planId> folder under the
 * app's files directory. onCreate binds the views and buttons, then checks the ad info, the
 * directory and both image files in that order. It reports each outcome to the provider through
 * onAdEvent codes and finishes the page on any failure. Close and back report code 20, install is
 * handed to the provider, and onPageCreated is sent at the end of every onCreate.
 */
package com.transsion.gamead.impl.ps;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.transsion.gamead.R;
import com.transsion.gamead.bean.AdInfoBean;
import com.transsion.gamead.proguard.GameAdLog;

import java.io.File;

public class PsAdActivity extends Activity {

    private TextView closeButton;

    private TextView installButton;

    private ImageView descImage;

    private ImageView iconImage;

    private TextView appNameView;
    private TextView appDescView;

    /**
     * Reports event code 20 before finishing, the same code onBackPressed sends, so both exits
     * produce the same event.
     */
    private void onCloseClicked(View view) {
        PsAdProvider.Holder.INSTANCE.onAdEvent(20, null);
        finish();
    }

    private void onInstallClicked(View view) {
        PsAdProvider.Holder.INSTANCE.install();
    }

    @Override
    public void onBackPressed() {
        PsAdProvider.Holder.INSTANCE.onAdEvent(20, null);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ps_ad);
        GameAdLog.debug("GAD_Interstitial", "Open offline ad show page.");
        closeButton = findViewById(R.id.btn_close);
        installButton = findViewById(R.id.btn_install);
        descImage = findViewById(R.id.iv_app_desc);
        iconImage = findViewById(R.id.iv_app_icon);
        appNameView = findViewById(R.id.tv_app_name);
        appDescView = findViewById(R.id.tv_app_desc);
        bindClickListeners();
        AdInfoBean adBean = PsAdProvider.Holder.INSTANCE.getAdInfo();

        // Null info reports -10 and finishes the page; the other failure paths report -20.
        if (adBean == null) {
            GameAdLog.error("GAD_Interstitial", "Can not parse ad info in ad activity. Close page.");
            PsAdProvider.Holder.INSTANCE.onAdEvent(-10, "Can not parse ad info in ad activity.");
            finish();
        } else {
            String planId = adBean.planId;
            GameAdLog.secretDebug("GAD_Interstitial", "Offline ad plan id = " + planId);
            File offlineAdDir = new File(getFilesDir(), "ad/" + planId);
            if (offlineAdDir.exists()) {
                // On false, loadOfflineAd has already reported and finished, so the texts stay
                // unset and no event 10 is sent.
                if (loadOfflineAd(adBean, offlineAdDir)) {
                    appNameView.setText(adBean.appName);
                    appDescView.setText(adBean.appDesc);
                    String btnText = adBean.button;
                    // An empty or null button text keeps the layout's default label.
                    if (!TextUtils.isEmpty(btnText)) {
                        installButton.setText(btnText);
                    }
                    PsAdProvider.Holder.INSTANCE.onAdEvent(10, null);
                }
            } else {
                GameAdLog.error("GAD_Interstitial", "Can not find ad file directory while show offline ad.");
                PsAdProvider.Holder.INSTANCE.onAdEvent(-20, "Can not find ad file directory while show offline ad.");
                finish();
            }
        }
        // finish() does not end onCreate, so this call runs on success and on every failure path.
        PsAdProvider.Holder.INSTANCE.onPageCreated();
    }

    @Override
    protected void onDestroy() {
        GameAdLog.debug("GAD_Interstitial", "Offline ad activity on destroy.");
        super.onDestroy();
    }

    private boolean loadOfflineAd(AdInfoBean bean, File dir) {
        GameAdLog.secretDebug("GAD_Interstitial", "Load offline ad file while show.");
        File icon = new File(dir, bean.iconName);
        File image = new File(dir, bean.imageName);
        // Both files must exist; one missing file fails the whole ad instead of showing a partial
        // page.
        boolean exists = icon.exists() && image.exists();
        if (exists) {
            loadImage(icon, iconImage, true);
            loadImage(image, descImage, false);
        } else {
            GameAdLog.error("GAD_Interstitial", "Can not find image file while show offline ad.");
            PsAdProvider.Holder.INSTANCE.onAdEvent(-20, "Can not find image file while show offline ad.");
            finish();
        }
        return exists;
    }

    private void loadImage(File file, ImageView imageView, boolean isRounded) {
        // Glide is bound to the application context, so the request is not tied to this activity's
        // lifecycle.
        RequestManager requestManager = Glide.with(getApplicationContext());
        RequestBuilder<Drawable> request = requestManager.load(file);
        if (isRounded) {
            // Only the icon gets rounded corners, with a 30 pixel radius; the description image
            // loads unchanged.
            request = request.apply(new RequestOptions().transform(new RoundedCorners(30)));
        }
        request.into(imageView);
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(this::onCloseClicked);
        installButton.setOnClickListener(this::onInstallClicked);
    }
}
