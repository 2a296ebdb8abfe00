package com.cynemex.ai25.dialog;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Title-less dialog; the subclasses inflate their own dialog_* layout.
 */
public abstract class BaseDialog extends AppCompatDialogFragment {

    public BaseDialog() {
        setStyle(STYLE_NO_TITLE, 0);
    }
}
