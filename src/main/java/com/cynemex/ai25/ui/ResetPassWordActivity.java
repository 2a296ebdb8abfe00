/*
 * Resets a password using a merchant order number the user enters. The submit button runs its
 * checks in order: order number present, password of 6 to 16 characters, only ASCII letters and
 * digits, and a matching confirmation. The first check that fails shows a toast and stops. When
 * all pass, a blocking progress dialog appears and HttpManager.findUserPasswordByOrder is called;
 * either callback dismisses that dialog.
 */
package com.cynemex.ai25.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.enydkejigs.ltzs.R;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.cynemex.ai25.databinding.ActivityResetPassWordBinding;
import com.cynemex.ai25.net.HttpManager;
import com.cynemex.ai25.net.common.vo.FindUserPasswordByOrderVO;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import circle.CircleDialogParams;

import utils.ToastUtils2;

public class ResetPassWordActivity extends BaseActivity<ActivityResetPassWordBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_reset_pass_word;
    }

    @Override
    public boolean useAdControl() {
        return true;
    }

    @Override
    public void init() {
        setCustomTitle("重置密码");
        viewBinding.tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ResetPassWordActivity.this, PasswordHelpActivity.class));
            }
        });
        clicks();
    }

    private void clicks() {
        TextView tvCommitNet = findViewById(R.id.tvCommitNet);
        tvCommitNet.setText("提交");
        tvCommitNet.setOnClickListener(v -> {
            if (TextUtils.isEmpty(viewBinding.etOrderNum.getText().toString())) {
                ToastUtils2.show(this, "请输入商户单号");
                return;
            }

            // Length is tested before content, so a 3-character password gets the length message
            // even if it also has symbols.
            if (viewBinding.etPassword.getText().toString().length() < 6 || viewBinding.etPassword.getText().toString().length() > 16) {
                ToastUtils2.show(this, "请输入6-16位的密码");
                return;
            }
            if (hasSpecialCharacter(viewBinding.etPassword.getText().toString())) {
                ToastUtils2.show(this, "密码只能输入字母和数字");
                return;
            }

            if (!viewBinding.etPassword.getText().toString().equals(viewBinding.etPasswordConfirm.getText().toString())) {
                ToastUtils2.show(this, "两次密码输入不一致");
                return;
            }
            // Back and outside touches cannot close this dialog, so it only goes away in one of
            // the two callbacks below. It is stored in circleDialog so they can reach it.
            circleDialog = new CircleDialogParams.Builder()
                    .setWidth(0.5f)
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setProgressText("正在重置...")
                    .setProgressStyle(1)
                    .show(getSupportFragmentManager());
            HttpManager.findUserPasswordByOrder(viewBinding.etOrderNum.getText().toString(), viewBinding.etPassword.getText().toString(), new HttpManager.IFindUserPasswordByOrderVO() {
                @Override
                public void callbackIFindUserPasswordByOrderVO(FindUserPasswordByOrderVO bean) {
                    circleDialog.dismiss();
                    ToastUtils2.show(ResetPassWordActivity.this, "重置成功");
                    // The returned bean is not read; reaching this callback alone counts as
                    // success and closes the screen.
                    finish();
                }

                @Override
                public void error(String error) {
                    circleDialog.dismiss();
                    // On error the screen stays open with its inputs kept, so the user can correct
                    // them and submit again.
                    ToastUtils2.show(ResetPassWordActivity.this, error);
                }
            });
        });
        adControl.showBannerAd(viewBinding.adContainer,this);
    }

    public BaseCircleDialog circleDialog;

    /**
     * True if any character other than an ASCII letter or digit appears anywhere in the string;
     * find() stops at the first match.
     */
    private boolean hasSpecialCharacter(String str) {//只能输入字母，数字
        // "abc123" has no match and passes. "abc_12" matches at "_" and is rejected. An empty
        // string has no match either, but the length check has already turned it away.
        String regEx = "[^a-zA-Z0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }
}
