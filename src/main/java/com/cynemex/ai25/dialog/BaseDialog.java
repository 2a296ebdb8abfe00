package com.cynemex.ai25.dialog;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Title-less dialog, 80% of the screen wide; the subclasses inflate their own dialog_* layout.
 */
public abstract class BaseDialog extends AppCompatDialogFragment {

    public BaseDialog() {
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
