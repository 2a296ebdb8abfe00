/*
 * Builds the account-cancellation input dialog from a type argument and reports back through a
 * single listener. newInstance stores the type in the arguments. onCreateView picks the message,
 * hint and input type from it, and both buttons go through deliver, which closes the dialog before
 * calling back.
 */
package com.cynemex.ai25.dialog;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynemex.ai25.databinding.DialogCancelBinding;
import com.enydkejigs.ltzs.R;

/**
 * First step of cancelling the account: type 0 asks for the login password, type 1 (one-key account, no password)
 * for the word "注销". Confirm hands the typed text to the input listener; the cancel button hands "-1!@", which the
 * caller ignores.
 */
public class DialogCancel extends BaseDialog {
    public static final String CANCELLED = "-1!@";

    public interface OnInputListener {
        void onInput(String content);
    }

    private OnInputListener onInputListener;

    public static DialogCancel newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        DialogCancel dialog = new DialogCancel();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogCancelBinding binding = DialogCancelBinding.bind(inflater.inflate(R.layout.dialog_cancel, container, false));
        // Any type other than 1 takes the password branch, so an unknown type such as 2 behaves
        // like type 0.
        if (requireArguments().getInt("type") == 1) {
            binding.tvContent.setText("注销后账号及其全部数据将被删除且无法恢复。请输入“注销”确认。");
            binding.etInput.setHint("请输入“注销”");
        } else {
            binding.tvContent.setText("注销后账号及其全部数据将被删除且无法恢复。请输入登录密码确认。");
            binding.etInput.setHint("请输入登录密码");
            // Masks the typed characters; the type 1 branch keeps the layout's own input type.
            binding.etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // The text is read at click time, so an empty field delivers an empty string rather than
        // null.
        binding.tvConfirm.setOnClickListener(v -> deliver(binding.etInput.getText().toString()));
        binding.tvCancel.setOnClickListener(v -> deliver(CANCELLED));
        return binding.getRoot();
    }

    private void deliver(String content) {
        // Because it dismisses first, the listener runs after the dialog is gone; with no listener
        // set, a click only closes it.
        dismiss();
        if (onInputListener != null) {
            onInputListener.onInput(content);
        }
    }
}
