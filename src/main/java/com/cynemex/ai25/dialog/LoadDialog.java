package com.cynemex.ai25.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.cynemex.ai25.entity.IDialogCallBack;
import com.cynemex.ai25.databinding.DialogLoadBinding;
import com.enydkejigs.ltzs.R;

/**
 * Loading dialog with a spinner and a message ("加载中..." unless setCallBack gives one). A cancelable one tells
 * the callback with its message when the user cancels it.
 */
public class LoadDialog extends BaseDialog {
    private IDialogCallBack callBack;
    private String msg;
    private DialogLoadBinding binding;

    public static LoadDialog newInstance(boolean cancelable) {
        LoadDialog dialog = new LoadDialog();
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public void setCallBack(IDialogCallBack callBack, String msg) {
        this.callBack = callBack;
        this.msg = msg;
        if (binding != null) {
            binding.tvMsg.setText(msg);
        }
    }

    /**
     * The same instance is shown again on every showLoadDialog: a pending dismiss is finished first, and while the
     * dialog is up, showing it again does nothing.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        manager.executePendingTransactions();
        if (!isAdded()) {
            showNow(manager, tag);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogLoadBinding.bind(inflater.inflate(R.layout.dialog_load, container, false));
        if (msg != null) {
            binding.tvMsg.setText(msg);
        }
        return binding.getRoot();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (callBack != null) {
            callBack.ok(msg);
        }
    }
}
