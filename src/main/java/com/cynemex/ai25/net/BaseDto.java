package com.cynemex.ai25.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Body of a server request. Every request carries the session token of the logged-in user ("" when
 * logged out); subclasses add their own fields.
 */
public class BaseDto {
    public String token = CacheUtils.getToken();

    /**
     * Manifest meta-data value of key, "" when absent.
     */
    public static String metadata(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
