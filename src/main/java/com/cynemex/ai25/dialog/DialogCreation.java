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
        View view = inflater.inflate(R.layout.dialog_load, container, false);
        ((TextView) view.findViewById(R.id.tvMsg)).setText("AI正在创作中，请稍候...");
        return view;
    }
}
