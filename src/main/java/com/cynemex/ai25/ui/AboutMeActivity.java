/*
 * Fills a titled info screen: the app icon is loaded through Glide with rounded corners, and the
 * layout also shows the value stored under KEFU_QQ, the channel from DefaultDownloadUrl, a fixed
 * version label and an ad in binding view a.
 */
package com.cynemex.ai25.ui;

import android.os.Bundle;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.databinding.ActivityAboutMeBinding;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import transform.GlideRoundTransform;

import config.DefaultDownloadUrl;

public class AboutMeActivity extends BaseActivity<ActivityAboutMeBinding> {
    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_about_me;
    }

    @Override
    public boolean useAdControl() {
        return true;
    }

    @Override
    public void init() {
        setCustomTitle("关于我们");

        int iconRes = DefaultDownloadUrl.getIconRes(this);
        RequestOptions options = new RequestOptions().centerCrop().priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundTransform(15));
        Glide.with(this).load(iconRes).apply(options).into(viewBinding.b);

        viewBinding.d.setText(DefaultDownloadUrl.getValue(this, "KEFU_QQ"));
        viewBinding.c.setText(DefaultDownloadUrl.getChannel(this));
        viewBinding.e.setText("V3.0.0");
        adControl.showAd(viewBinding.a,this);
    }
}
