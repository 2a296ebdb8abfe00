package com.cynemex.ai25.net;

import android.content.Context;

import config.DefaultDownloadUrl;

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
        return DefaultDownloadUrl.getMetaValue(context, key);
    }
}
