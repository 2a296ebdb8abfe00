/*
 * Collects a contact and a complaint text, checks them, and sends them as feedback through
 * HttpManager. A TextWatcher caps the content field at MAX_NUM characters and keeps a live
 * counter. Sending needs a stored user name; without one the screen starts a login flow instead.
 * An empty callback string means success and closes the screen.
 */
package com.cynemex.ai25.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.databinding.ActivityReportBinding;
import com.cynemex.ai25.net.CacheUtils;
import com.cynemex.ai25.net.HttpManager;
import com.cynemex.ai25.net.common.dto.FeedbackDto;
import com.cynemex.ai25.util.ChatListStore;

import login.OneKeyLoginUtils;

public class ReportActivity extends BaseActivity<ActivityReportBinding> {
    /**
     * Limit on the complaint text, used both to cut the text and in the "n/200" counter.
     */
    private static final int MAX_NUM = 200;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_report;
    }

    private void clicks() {
        TextView tvCommitNet = findViewById(R.id.tvCommitNet);
        tvCommitNet.setText("提交");
        tvCommitNet.setOnClickListener(v -> {
            // The contact is checked without trimming, so a contact of only spaces passes. The
            // content below is trimmed, so blank content is rejected.
            if (TextUtils.isEmpty(viewBinding.etContact.getText().toString())) {
                Toast.makeText(this, "请输入您的联系方式", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(viewBinding.etContent.getText().toString().trim())) {
                Toast.makeText(this, "请输入举报内容", Toast.LENGTH_SHORT).show();
                return;
            }
            // Login is checked last, so field errors show before any login prompt. ChatListStore
            // picks one-key login or the login screen.
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
                if (ChatListStore.isOneKeyLogin()) {
                    // The login helper is created the first time it is needed and reused on later
                    // taps.
                    if (null == oneKeyLoginUtils) {
                        oneKeyLoginUtils = new OneKeyLoginUtils();
                    }
                    oneKeyLoginUtils.login(this);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                return;
            }
            HttpManager.sendFeedback(new HttpManager.ISendCode() {
                @Override
                public void callback(String s) {
                    // The toast and finish touch views, so they are posted to the UI thread
                    // whatever thread delivers the callback.
                    ReportActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // An empty string means success. Any other value is shown as the
                                // error, and the screen stays open for another try.
                                if (TextUtils.isEmpty(s)) {
                                    Toast.makeText(ReportActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                                    ReportActivity.this.finish();
                                } else {
                                    Toast.makeText(ReportActivity.this, s, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, new FeedbackDto("ai5举报投诉", viewBinding.etContact.getText().toString(), viewBinding.etContent.getText().toString().trim()));
        });
    }

    public TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A paste that leaves 230 characters is cut back to 200 by deleting from index 200.
            // Editing the Editable here runs this callback again; that pass sees 200 and only
            // refreshes the counter.
            if (s.length() > MAX_NUM) {
                s.delete(MAX_NUM, s.length());
            }
            viewBinding.tvNum.setText(s.length() + "/" + MAX_NUM);
        }
    };

    @Override
    public void init() {
        viewBinding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportActivity.this.finish();
            }
        });

        // Only the content field is watched, so the contact field has no length cap here.
        viewBinding.etContent.addTextChangedListener(watcher);
        clicks();
        adControl.showBannerAd(viewBinding.adContainer,this);
    }

    @Override
    public boolean useAdControl() {
        return true;
    }
}
