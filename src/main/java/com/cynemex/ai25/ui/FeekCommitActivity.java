package com.cynemex.ai25.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.databinding.ActivityFeekCommitBinding;
import com.cynemex.ai25.net.HttpManager;
import com.cynemex.ai25.net.common.dto.FeedbackDto;

/**
 * Feedback form: contact and content must be filled; they are sent to the server like a report,
 * and a successful send closes the screen.
 */
public class FeekCommitActivity extends BaseActivity<ActivityFeekCommitBinding> {
    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_feek_commit;
    }

    @Override
    public void init() {
        setCustomTitle("意见反馈");
        viewBinding.tvCommit.setOnClickListener(v -> {
            String contact = viewBinding.etContact.getText().toString().trim();
            String content = viewBinding.etContent.getText().toString().trim();
            if (TextUtils.isEmpty(contact)) {
                Toast.makeText(this, "请输入您的联系方式", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                return;
            }
            HttpManager.sendFeedback(s -> {
                // As in ReportActivity, an empty reply means success; other text is the error.
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(this, "反馈成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
                }
            }, new FeedbackDto("意见反馈", contact, content));
        });
    }
}
