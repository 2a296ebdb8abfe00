package utils;

import android.app.Activity;
import android.content.Intent;

import com.cynemex.ai25.net.CacheUtils;

import config.DefaultDownloadUrl;

/**
 * Share the app as text: its name and a download address.
 */
public class ShareUtils {

    /** Shares the app's default download address (settings app_download_url). */
    public static void shareDefault(Activity activity) {
        share(activity, DefaultDownloadUrl.get(activity));
    }

    /** Shares the download address from the server config. */
    public static void shareWithUrl(Activity activity) {
        share(activity, CacheUtils.getLoginData().getConfig("app_download_url", DefaultDownloadUrl.get(activity)));
    }

    private static void share(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getApplicationInfo().loadLabel(activity.getPackageManager()) + "：" + url);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
