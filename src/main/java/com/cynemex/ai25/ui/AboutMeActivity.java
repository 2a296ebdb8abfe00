package com.cynemex.ai25.ui;

import android.os.Bundle;

import com.bumptech.glide.Priority;
import com.bumptech.glide.b_2;
import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.databinding.ActivityAboutMeBinding;

import e0.c_2;

import transform.GlideRoundTransform;

import appinfo.DefaultDownloadUrl;

public class AboutMeActivity extends BaseActivity<ActivityAboutMeBinding> {
    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_about_me;
    }

    /**
     * Returning true makes BaseActivity create adControl before init(), which the showAd call
     * below relies on.
     */
    @Override
    public boolean isUserADControl() {
        return true;
    }

    @Override
    public void init() {
        getCustomTitle("关于我们");

        int iconRes = DefaultDownloadUrl.getIconRes(this);
        c_2 options = ((c_2) new c_2().c().U(Priority.HIGH).g(o.c_2.a)).f0(new GlideRoundTransform(15));
        b_2.w(this).r(iconRes).a(options).t0(viewBinding.b);

        viewBinding.d.setText(DefaultDownloadUrl.getValue(this, "KEFU_QQ"));
        viewBinding.c.setText(DefaultDownloadUrl.getChannel(this));
        // Version text is a fixed literal here, not read from the installed package.
        viewBinding.e.setText("V3.0.0");
        adControl.showAd(viewBinding.a,this);
    }
}
