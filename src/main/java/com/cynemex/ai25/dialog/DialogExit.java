/*
 * Asks for confirmation before quitting, using the shared public dialog layout with a fixed title,
 * message and confirm word. Confirm dismisses and then runs the exit listener if one was set; the
 * cancel button only dismisses, so the listener never runs for it.
 */
package com.cynemex.ai25.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynemex.ai25.databinding.DialogPublicBinding;
import com.enydkejigs.ltzs.R;

/**
 * Asks before leaving the app; "退出" dismisses and calls the exit listener.
 */
public class DialogExit extends BaseDialog {
    public interface OnExitListener {
        void onExit();
    }

    /**
     * Null until setOnExitListener is called; while it is null, confirm just closes the dialog.
     */
    private OnExitListener onExitListener;

    public static DialogExit newInstance() {
        return new DialogExit();
    }

    public void setOnExitListener(OnExitListener onExitListener) {
        this.onExitListener = onExitListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogPublicBinding binding = DialogPublicBinding.bind(inflater.inflate(R.layout.dialog_public, container, false));
        binding.tvTitle.setText("退出应用");
        binding.tvContent.setText("确定要退出吗？");
        binding.tvConfirm.setText("退出");
        binding.tvConfirm.setOnClickListener(v -> {
            dismiss();
            if (onExitListener != null) {
                onExitListener.onExit();
            }
        });
        // Back or an outside tap also just closes it, because newInstance leaves it cancelable and
        // no onCancel is overridden.
        binding.tvCancel.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }
}
