/*
 * Shows a 180dp square image with rounded corners, built from the configured app download URL, and
 * offers a share button.
 */
package com.cynemex.ai25.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.databinding.ActivityShareAppBinding;
import com.cynemex.ai25.net.CacheUtils;

import density.DensityUtils;

import config.DefaultDownloadUrl;

import utils.ImageRequestUtils;
import utils.RoundCornerTransform;
import utils.ShareUtils;

public class ShareAppActivity extends BaseActivity<ActivityShareAppBinding> {
    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_share_app;
    }

    @Override
    public boolean useAdControl() {
        return true;
    }

    @Override
    public void init() {
        setCustomTitle("分享应用");
        // The URL falls back to DefaultDownloadUrl when the "app_download_url" config is missing,
        // so the image is still drawn without that config.
        Glide.with(this).load(ImageRequestUtils.createBitmap(CacheUtils.getLoginData().getConfig("app_download_url", DefaultDownloadUrl.get(this)), DensityUtils.dp2px(180f), DensityUtils.dp2px(180f), null))
                .transform(new RoundCornerTransform(this, 12))
                .into(viewBinding.ivQrCode);

        viewBinding.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });
        adControl.showBannerAd(viewBinding.adContainer,this);
    }

    private void shareApp() {
        // Here the fallback is empty instead. A missing config therefore takes the shareDefault
        // path, while the image above still uses the default URL.
        String app_download_url = CacheUtils.getLoginData().getConfig("app_download_url", "");
        if (TextUtils.isEmpty(app_download_url)) {
            ShareUtils.shareDefault(this);
        } else {
            ShareUtils.shareWithUrl(this);
        }
    }


}
