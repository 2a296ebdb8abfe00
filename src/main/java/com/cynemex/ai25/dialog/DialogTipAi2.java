/*
 * Shows one of two fixed audit-failure messages, chosen by the factory method and carried in the
 * arguments under "message". Every factory goes through create, which makes the dialog
 * non-cancelable, so the confirm button is the only way to close it. Confirm dismisses and then
 * passes the shown message to the callback.
 */
package com.cynemex.ai25.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynemex.ai25.entity.IDialogCallBack;
import com.cynemex.ai25.databinding.DialogTipBinding;
import com.enydkejigs.ltzs.R;

/**
 * Tells the user the content audit rejected an image (forImage) or a text (forText, newInstance). It cannot be
 * cancelled: the callers reset their busy state in the confirm listener.
 */
public class DialogTipAi2 extends BaseDialog {
    private IDialogCallBack callBack;

    public static DialogTipAi2 forImage() {
        return create("您上传的图片未通过内容安全审核，请更换图片后重试。");
    }

    public static DialogTipAi2 forText() {
        return create("您输入的内容包含敏感信息，未通过内容安全审核，请修改后重试。");
    }

    public static DialogTipAi2 newInstance() {
        // Returns the text variant, the same as forText.
        return forText();
    }

    private static DialogTipAi2 create(String message) {
        Bundle args = new Bundle();
        args.putString("message", message);
        DialogTipAi2 dialog = new DialogTipAi2();
        dialog.setArguments(args);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * setCallBack and setOnConfirmListener write the same field, so whichever is called last is
     * the one told.
     */
    public void setCallBack(IDialogCallBack callBack) {
        this.callBack = callBack;
    }

    public void setOnConfirmListener(IDialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogTipBinding binding = DialogTipBinding.bind(inflater.inflate(R.layout.dialog_tip, container, false));
        // Read from the arguments, which the fragment keeps when it is recreated, whereas the
        // callback field is not kept.
        String message = requireArguments().getString("message");
        binding.tvContent.setText(message);
        binding.tvConfirm.setOnClickListener(v -> {
            dismiss();
            if (callBack != null) {
                callBack.ok(message);
            }
        });
        return binding.getRoot();
    }
}
