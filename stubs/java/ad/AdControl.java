// Stand-in for the ad SDK: no ad network is reachable here, so every show call leaves the ad container empty.
package ad;

import android.app.Activity;
import android.view.ViewGroup;

public class AdControl {
    private ViewGroup container;

    public void showAd(ViewGroup container, Activity activity) {
        this.container = container;
        container.removeAllViews();
    }

    public void showBannerAd(ViewGroup container, Activity activity) {
        showAd(container, activity);
    }

    public void showBanner(ViewGroup container, Activity activity) {
        showAd(container, activity);
    }

    public void release() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }
}
