/*
 * Shows a fixed first-run notice that the text and images are AI-generated and for reference only,
 * with a confirm button that just dismisses.
 */
package com.cynemex.ai25.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynemex.ai25.databinding.DialogTipBinding;
import com.enydkejigs.ltzs.R;

/**
 * First-run tip on AI-generated content; the home screen decides when it is shown.
 */
public class DialogTipAiFirst extends BaseDialog {

    /**
     * Takes no arguments and no listener, and stays cancelable, so back or an outside tap also
     * closes it without any callback.
     */
    public static DialogTipAiFirst newInstance() {
        return new DialogTipAiFirst();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogTipBinding binding = DialogTipBinding.bind(inflater.inflate(R.layout.dialog_tip, container, false));
        binding.tvContent.setText(
                "欢迎使用！本应用的文字和图片均由人工智能生成，内容仅供参考，不代表本应用的观点。请勿输入违法违规内容，也请勿将生成内容用于违法用途。");
        binding.tvConfirm.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }
}
