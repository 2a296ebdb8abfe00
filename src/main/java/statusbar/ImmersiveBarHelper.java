package statusbar;

import android.app.Activity;

import com.gyf.immersionbar.ImmersionBar;

public class ImmersiveBarHelper {

    /** Transparent status bar with dark text, navigation bar left alone. */
    public static void apply(Activity activity) {
        ImmersionBar.with(activity)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .navigationBarEnable(false)
                .init();
    }
}
