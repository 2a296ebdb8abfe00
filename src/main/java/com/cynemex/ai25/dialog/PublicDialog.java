/*
 * A confirmation dialog whose texts come from a type code and whose confirm reports a text
 * supplied by the caller. newInstanceWithText puts the type and text into the arguments, and
 * onCreateView looks the type up in texts and wires both buttons. Confirm dismisses, then calls
 * the IDialogCallBack and then the IDialogCallBack2 if each is set, both with the stored text. The
 * cancel button cancels the dialog, so it goes through onCancel just like a back press.
 */
package com.cynemex.ai25.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynemex.ai25.entity.IDialogCallBack;
import com.cynemex.ai25.entity.IDialogCallBack2;
import com.cynemex.ai25.databinding.DialogPublicBinding;
import com.enydkejigs.ltzs.R;

/**
 * Confirmation dialog; the type picks title, message and confirm word. Confirm dismisses and calls whichever
 * listener was set with the dialog's text; cancel (button, back, outside) tells an IDialogCallBack2.
 */
public class PublicDialog extends BaseDialog {
    /**
     * Written by setCallBack(IDialogCallBack), setDialogCallBack, setOnResultListener and
     * setOnConfirmListener alike, so the last of these calls wins.
     */
    private IDialogCallBack callBack;
    /**
     * Only this listener hears a cancel; both listeners may be set, and both then receive the
     * confirm.
     */
    private IDialogCallBack2 callBack2;

    public static PublicDialog newInstance(int type) {
        // The text is empty here, so confirm hands the listeners an empty string, not null.
        return newInstanceWithText(type, "");
    }

    public static PublicDialog newInstanceWithText(int type, String text) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("text", text);
        PublicDialog dialog = new PublicDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /** {title, message, confirm word} of a type. */
    static String[] texts(int type) {
        // Unlisted types, for example 5, fall through to the default prompt texts.
        switch (type) {
            case 4:
                return new String[]{"注销账号", "注销后账号及其全部数据将被删除且无法恢复，确定注销吗？", "确定注销"};
            case 6:
                return new String[]{"退出提示", "当前内容还未完成，退出后将不会保存，确定退出吗？", "退出"};
            case 7:
                return new String[]{"登录提示", "该功能需要登录后使用，是否前往登录？", "去登录"};
            case 8:
                return new String[]{"清空收藏", "确定清空全部收藏吗？", "清空"};
            case 12:
                return new String[]{"退出登录", "确定退出当前账号吗？", "退出登录"};
            case 17:
                return new String[]{"放弃创建", "智能体还未保存，确定放弃创建吗？", "放弃"};
            case 18:
                return new String[]{"放弃编辑", "修改还未保存，确定退出编辑吗？", "退出"};
            case 26:
                return new String[]{"权限说明", "选择图片需要读取您的相册（存储）权限，仅用于选取参考图片。", "知道了"};
            default:
                return new String[]{"提示", "确定继续吗？", "确定"};
        }
    }

    public void setCallBack(IDialogCallBack callBack) {
        this.callBack = callBack;
    }

    public void setCallBack(IDialogCallBack2 callBack2) {
        this.callBack2 = callBack2;
    }

    public void setDialogCallBack(IDialogCallBack callBack) {
        this.callBack = callBack;
    }

    public void setOnResultListener(IDialogCallBack callBack) {
        this.callBack = callBack;
    }

    public void setOnConfirmListener(IDialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogPublicBinding binding = DialogPublicBinding.bind(inflater.inflate(R.layout.dialog_public, container, false));
        String[] texts = texts(requireArguments().getInt("type"));
        binding.tvTitle.setText(texts[0]);
        binding.tvContent.setText(texts[1]);
        binding.tvConfirm.setText(texts[2]);
        binding.tvConfirm.setOnClickListener(v -> confirm());
        // Cancelling rather than dismissing runs onCancel, so a cancel click reaches callBack2
        // just as back or an outside tap does.
        binding.tvCancel.setOnClickListener(v -> requireDialog().cancel());
        return binding.getRoot();
    }

    private void confirm() {
        dismiss();
        String text = requireArguments().getString("text");
        if (callBack != null) {
            callBack.ok(text);
        }
        if (callBack2 != null) {
            callBack2.ok(text);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Not reached on confirm, because confirm calls dismiss, which does not trigger onCancel.
        super.onCancel(dialog);
        if (callBack2 != null) {
            callBack2.cancel();
        }
    }
}
