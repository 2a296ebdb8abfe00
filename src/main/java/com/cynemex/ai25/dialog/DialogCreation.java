/*
 * Shows a fixed "AI is creating, please wait" message in the shared load layout. newInstance marks
 * it non-cancelable, so back and outside taps leave it open and the caller must dismiss it.
 */
package com.cynemex.ai25.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynemex.ai25.databinding.DialogLoadBinding;
import com.enydkejigs.ltzs.R;

/**
 * Non-cancelable "creating" progress dialog for the writing screen.
 */
public class DialogCreation extends BaseDialog {

    public static DialogCreation newInstance() {
        DialogCreation dialog = new DialogCreation();
        dialog.setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogLoadBinding binding = DialogLoadBinding.bind(inflater.inflate(R.layout.dialog_load, container, false));
        // The message is set here rather than passed in arguments, so every instance shows the
        // same text.
        binding.tvMsg.setText("AI正在创作中，请稍候...");
        return binding.getRoot();
    }
}
