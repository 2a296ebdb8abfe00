package com.cynemex.ai25.ui;

import android.os.Bundle;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.databinding.ActivityPasswordHelpBinding;

/**
 * Explains where to find the merchant order number that ResetPassWordActivity asks for; the text
 * is in the layout.
 */
public class PasswordHelpActivity extends BaseActivity<ActivityPasswordHelpBinding> {
    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_password_help;
    }

    @Override
    public void init() {
        setCustomTitle("如何找回密码");
    }
}
