/*
 * Both buttons validate the fields, show a load dialog and start a LoginNet call whose outcome
 * comes back as an EventBus event on the main thread. A register result either chains straight
 * into a login with the same field values or ends with a toast. A login result hides the dialog
 * and then either closes the screen or shows the server's message, falling back to a fixed text
 * when that message is empty.
 */
package com.cynemex.ai25.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.databinding.ActivityLoginBinding;
import com.cynemex.ai25.net.InterfaceManager.LoginNet;
import com.cynemex.ai25.net.event.AutoLoginEvent;
import com.cynemex.ai25.net.event.RegisterEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Login and registration by user name and password against the server. A successful register logs
 * in at once; a successful login arrives as AutoLoginEvent, which also refreshes home and settings,
 * and closes this screen.
 */
public class LoginActivity extends BaseActivity<ActivityLoginBinding> {
    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void init() {
        setCustomTitle("登录/注册");
        viewBinding.tvLogin.setOnClickListener(v -> {
            if (checkInput()) {
                showLoadDialog(false);
                LoginNet.login(userName(), password());
            }
        });
        viewBinding.tvRegister.setOnClickListener(v -> {
            if (checkInput()) {
                showLoadDialog(false);
                LoginNet.register(userName(), password());
            }
        });
        viewBinding.tvForget.setOnClickListener(v -> startActivity(new Intent(this, ResetPassWordActivity.class)));
    }

    private String userName() {
        return viewBinding.etUserName.getText().toString().trim();
    }

    private String password() {
        // Unlike the user name, the password is not trimmed, so leading and trailing spaces are
        // part of it.
        return viewBinding.etPassword.getText().toString();
    }

    /**
     * The user name is checked before the password, so only the first missing field gets a toast.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(userName())) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(password())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegister(RegisterEvent event) {
        if (event.isSucceed()) {
            // The dialog stays up here, since onAutoLogin hides it when this chained login
            // answers.
            LoginNet.login(userName(), password());
        } else {
            hideLoadDialog();
            Toast.makeText(this, TextUtils.isEmpty(event.getMsg()) ? "注册失败，请重试！" : event.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLogin(AutoLoginEvent event) {
        // The dialog is hidden first whatever the outcome, because both the button login and the
        // login chained after register end here.
        hideLoadDialog();
        if (event.isSuccess()) {
            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, TextUtils.isEmpty(event.getMsg()) ? "登录失败，请重试！" : event.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
