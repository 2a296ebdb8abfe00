// Stand-in for circleDialog's BaseCircleDialog (com.mylhyl.circledialog is not served here): a dialog showing a
// progress bar (style 0 horizontal, 1 spinner) and a progress text, built by circle.CircleDialogParams.Builder.
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class BaseCircleDialog extends DialogFragment {

    public static BaseCircleDialog newInstance(float width, boolean canceledOnTouchOutside, boolean cancelable,
                                               String progressText, int progressStyle) {
        Bundle args = new Bundle();
        args.putFloat("width", width);
        args.putBoolean("canceledOnTouchOutside", canceledOnTouchOutside);
        args.putString("progressText", progressText);
        args.putInt("progressStyle", progressStyle);
        BaseCircleDialog dialog = new BaseCircleDialog();
        dialog.setArguments(args);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        if (args.getInt("progressStyle") == 0) {
            ProgressBar bar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setIndeterminate(true);
            layout.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            layout.addView(new ProgressBar(requireContext()));
        }
        TextView text = new TextView(requireContext());
        text.setText(args.getString("progressText"));
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(args.getBoolean("canceledOnTouchOutside"));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            getDialog().getWindow().setLayout((int) (screenWidth * requireArguments().getFloat("width")),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }
}
