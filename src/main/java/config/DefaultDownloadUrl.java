package config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * App settings: string resources of res/values/settings.xml by name, and manifest meta-data.
 */
public class DefaultDownloadUrl {

    /** The default download address of the app. */
    public static String get(Context context) {
        return get(context, "app_download_url");
    }

    /** The string resource named key, or "" when there is none. */
    public static String get(Context context, String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static CharSequence getValue(Context context, String key) {
        return get(context, key);
    }

    /** The manifest meta-data value for metaKey, or "" when it is absent. */
    public static String getMetaValue(Context context, String metaKey) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(metaKey);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static CharSequence getChannel(Context context) {
        return getMetaValue(context, "UMENG_CHANNEL");
    }

    /** The launcher icon declared for the application. */
    public static int getIconRes(Context context) {
        return context.getApplicationInfo().icon;
    }
}
