package com.cynemex.ai25.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.enydkejigs.ltzs.R;

/**
 * Asks before leaving the app; "退出" dismisses and calls the exit listener.
 */
public class DialogExit extends BaseDialog {
    public interface OnExitListener {
        void onExit();
    }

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
        View view = inflater.inflate(R.layout.dialog_public, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText("退出应用");
        ((TextView) view.findViewById(R.id.tvContent)).setText("确定要退出吗？");
        TextView confirm = view.findViewById(R.id.tvConfirm);
        confirm.setText("退出");
        confirm.setOnClickListener(v -> {
            dismiss();
            if (onExitListener != null) {
                onExitListener.onExit();
            }
        });
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
