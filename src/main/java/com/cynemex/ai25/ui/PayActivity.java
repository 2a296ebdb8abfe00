package com.cynemex.ai25.ui;

import android.os.Bundle;
import android.view.View;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.databinding.ActivityPayBinding;
import com.cynemex.ai25.net.event.PayEvent;
import com.cynemex.ai25.net.event.PayResultEvent;

import org.greenrobot.eventbus.EventBus;

import billing.BillingClient;

/**
 * VIP page, opened from home "open VIP" and from the pay gate. The outcome of a purchase is shown
 * here and posted as PayEvent and PayResultEvent for the screens that refresh on it.
 */
public class PayActivity extends BaseActivity<ActivityPayBinding> {
    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_pay;
    }

    @Override
    public void init() {
        setCustomTitle("开通会员");
        viewBinding.tvPay.setOnClickListener(v -> BillingClient.pay(this, "会员", (paid, msg) -> {
            viewBinding.tvPayResult.setText(paid ? "开通成功" : msg);
            viewBinding.tvPayResult.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new PayEvent().setSucceed(paid).setMsg(msg));
            EventBus.getDefault().post(new PayResultEvent().setSuccess(paid).setResult(msg));
            if (paid) {
                finish();
            }
        }));
    }
}
