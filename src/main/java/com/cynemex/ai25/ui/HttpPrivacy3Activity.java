/*
 * Picks an assets text file and a title from the int extra "type" and shows the whole file in one
 * text view. startIntent puts the extra; if it is missing, the value defaults to 1.
 */
package com.cynemex.ai25.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.databinding.ActivityHttpPrivacy3Binding;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Shows one of the documents shipped in assets: 1 privacy policy, 2 user protocol, 3 community
 * rules, 1001 children's protocol (any other type shows the privacy policy).
 */
public class HttpPrivacy3Activity extends BaseActivity<ActivityHttpPrivacy3Binding> {
    public static void startIntent(Context context, int type) {
        Intent intent = new Intent(context, HttpPrivacy3Activity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_http_privacy3;
    }

    @Override
    public void init() {
        // Case 1 has no branch of its own and reaches the privacy policy through default.
        switch (getIntent().getIntExtra("type", 1)) {
            case 2:
                show("用户协议", "user_protocol.txt");
                break;
            case 3:
                show("社区规范", "community_rules.txt");
                break;
            case 1001:
                show("儿童个人信息保护规则", "children_protocol.txt");
                break;
            default:
                show("隐私政策", "privacy.txt");
                break;
        }
    }

    private void show(String title, String file) {
        setCustomTitle(title);
        try (InputStream in = getAssets().open(file); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \\A delimiter matches only at the start of the input, so next() returns the
            // whole UTF-8 file as one token.
            viewBinding.tvContent.setText(scanner.useDelimiter("\\A").next());
        } catch (IOException e) {
            // A missing or unreadable asset lands here and shows a fixed error text in place of
            // the document.
            viewBinding.tvContent.setText("文档加载失败");
        }
    }
}
