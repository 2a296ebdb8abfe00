package com.cynemex.ai25.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.cynemex.ai25.entity.IDialogCallBack;
import com.enydkejigs.ltzs.R;

/**
 * Loading dialog with a spinner and a message ("加载中..." unless setCallBack gives one). A cancelable one tells
 * the callback with its message when the user cancels it.
 */
public class LoadDialog extends BaseDialog {
    private IDialogCallBack callBack;
    private String msg;
    private TextView tvMsg;

    public static LoadDialog newInstance(boolean cancelable) {
        LoadDialog dialog = new LoadDialog();
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public void setCallBack(IDialogCallBack callBack, String msg) {
        this.callBack = callBack;
        this.msg = msg;
        if (tvMsg != null) {
            tvMsg.setText(msg);
        }
    }

    /** The same instance is shown again on every showLoadDialog; while it is up, showing again does nothing. */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        if (!isAdded()) {
            showNow(manager, tag);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_load, container, false);
        tvMsg = view.findViewById(R.id.tvMsg);
        if (msg != null) {
            tvMsg.setText(msg);
        }
        return view;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (callBack != null) {
            callBack.ok(msg);
        }
    }
}
