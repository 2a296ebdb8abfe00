// Stand-in for circleDialog's builder (com.mylhyl.circledialog is not served here): collects the progress
// dialog's parameters and shows a com.mylhyl.circledialog.BaseCircleDialog.
package circle;

import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.BaseCircleDialog;

public class CircleDialogParams {

    public static class Builder {
        private float width = 0.5f;
        private boolean canceledOnTouchOutside = true;
        private boolean cancelable = true;
        private String progressText = "";
        private int progressStyle = 0;

        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setProgressText(String progressText) {
            this.progressText = progressText;
            return this;
        }

        public Builder setProgressStyle(int progressStyle) {
            this.progressStyle = progressStyle;
            return this;
        }

        public BaseCircleDialog show(FragmentManager manager) {
            BaseCircleDialog dialog = BaseCircleDialog.newInstance(width, canceledOnTouchOutside, cancelable,
                    progressText, progressStyle);
            dialog.show(manager, "circleDialog");
            return dialog;
        }
    }
}
