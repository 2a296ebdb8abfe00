/*
 * Settings screen whose rows open feedback, document, sharing and about pages, and which also
 * handles logout and account cancellation. The logout and cancel-account rows show only while a
 * user name is stored. updateData applies that rule and runs again on resume, after logout, and
 * when pay, auto-login or delete-user events report success. Cancelling an account is a chain: an
 * input dialog, a confirmation PublicDialog, a loading dialog, a LoginNet call, and finally a
 * DeleteUserEvent that hides the loading dialog and reports the result.
 */
package com.cynemex.ai25.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.databinding.ActivitySettingBinding;
import com.cynemex.ai25.dialog.DialogCancel;
import com.cynemex.ai25.dialog.PublicDialog;
import com.cynemex.ai25.entity.IDialogCallBack;
import com.cynemex.ai25.net.CacheUtils;
import com.cynemex.ai25.net.InterfaceManager.LoginNet;
import com.cynemex.ai25.net.constants.FeatureEnum;
import com.cynemex.ai25.net.event.AutoLoginEvent;
import com.cynemex.ai25.net.event.DeleteUserEvent;
import com.cynemex.ai25.net.event.PayEvent;
import com.cynemex.ai25.net.event.PayResultEvent;
import com.cynemex.ai25.util.ChatListStore;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.ToastUtils2;

public class SettingActivity extends BaseActivity<ActivitySettingBinding> {
    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_setting;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    private void initClicks() {
        setCustomTitle("设置");
        viewBinding.llFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, FeekCommitActivity.class));
            }
        });
        viewBinding.llFormula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, FormulaActivity.class));
            }
        });
        viewBinding.llUserProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each document row passes its own integer code to HttpPrivacy3Activity. This row
                // uses 2; the other document rows use 1, 3 and 1001.
                HttpPrivacy3Activity.startIntent(SettingActivity.this, 2);
            }
        });
        viewBinding.llPrivacyProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpPrivacy3Activity.startIntent(SettingActivity.this, 1);
            }
        });
        viewBinding.llShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, ShareAppActivity.class));
            }
        });
        viewBinding.llUserCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpPrivacy3Activity.startIntent(SettingActivity.this, 3);
            }
        });
        viewBinding.llChildrenProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpPrivacy3Activity.startIntent(SettingActivity.this, 1001);
            }
        });
        viewBinding.llAboutMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AboutMeActivity.class));
            }
        });
        viewBinding.llCancelAccount.setOnClickListener(new View.OnClickListener() {
            // Receives the dialog's input. The CANCELLED marker means the user backed out, so
            // nothing happens. Empty input gets a prompt. Any other text goes to a confirmation
            // dialog that shows it.
            private void onCancelInput(String content) {
                if (content.equals(DialogCancel.CANCELLED)) {
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    ToastUtils2.show(SettingActivity.this, "请输入内容");
                } else {
                    PublicDialog publicDialog = PublicDialog.newInstanceWithText(4, content);
                    publicDialog.setCallBack(new IDialogCallBack() {
                        @Override
                        public void ok(String data) {
                            // The loading dialog stays up until onDeleteUser hides it when the
                            // DeleteUserEvent arrives.
                            showLoadDialog(false);
                            if (ChatListStore.isOneKeyLogin()) {//需要一键登录
                                // A one-key account is cancelled without the typed text; the other
                                // path sends the entered content to cancelAccount.
                                LoginNet.cancelOneKeyAccount();
                            } else {
                                LoginNet.cancelAccount(content);
                            }
                        }
                    });
                    publicDialog.show(getSupportFragmentManager(), "PublicDialog");
                }
            }

            @Override
            public void onClick(View v) {
                // The dialog mode is 1 for one-key login users and 0 otherwise, chosen again on
                // each tap.
                DialogCancel dialogCancel = DialogCancel.newInstance(ChatListStore.isOneKeyLogin() ? 1 : 0);
                dialogCancel.setOnInputListener(s -> onCancelInput(s));
                dialogCancel.show(getSupportFragmentManager(), "DialogCancel");
            }
        });
        viewBinding.tvExitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicDialog publicDialog = PublicDialog.newInstance(12);
                publicDialog.setCallBack(new IDialogCallBack() {
                    @Override
                    public void ok(String data) {
                        // Local login data is cleared first, so updateData then finds no user name
                        // and hides both account rows.
                        CacheUtils.exitLogin();
                        updateData();
                    }
                });
                publicDialog.show(getSupportFragmentManager(), "PublicDialog");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume picks up a login done on another screen. Exceptions are printed
        // instead of being allowed to crash the resume.
        try {
            updateData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateData() {
        CacheUtils.canUse(FeatureEnum.AI_TOOL);
        // A non-empty stored user name counts as logged in. Both rows share one visibility, so
        // they always show or hide together.
        if (!TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
            viewBinding.tvExitLogin.setVisibility(View.VISIBLE);
            viewBinding.llCancelAccount.setVisibility(View.VISIBLE);
        } else {
            viewBinding.llCancelAccount.setVisibility(View.GONE);
            viewBinding.tvExitLogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void init() {
        initClicks();
    }

    /**
     * MAIN thread mode lets these handlers call updateData, which changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayResultEvent event) {
        try {
            if (event != null && event.isSuccess()) {
                updateData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPay(PayEvent event) {
        try {
            if (event.isSucceed()) {
                updateData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLogin(AutoLoginEvent event) {
        if (event != null && event.isSuccess()) {
            try {
                updateData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteUser(DeleteUserEvent event) {
        // The loading dialog is hidden before the null check, so it closes even for a null event.
        hideLoadDialog();
        if (event != null) {
            if (!event.isSuccess()) {
                // The event's message is preferred; a generic failure toast is used when it is
                // empty.
                if (!TextUtils.isEmpty(event.getMsg())) {
                    Toast.makeText(this, event.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "注销失败，请重试！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "注销成功", Toast.LENGTH_SHORT).show();
                // After success, updateData hides the account rows only if the stored user name
                // has been cleared. This handler does not clear it itself.
                updateData();
            }
        }
    }
}
