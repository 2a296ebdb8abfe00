package com.cynemex.ai25.net.util;

import prefs.PrefsUtils;

/**
 * The same preference store as prefs.PrefsUtils, under the name the net-side callers use.
 */
public class SharePreferenceUtils {

    public static Object get(String key, Object def) {
        return PrefsUtils.get(key, def);
    }

    public static void put(String key, Object value) {
        PrefsUtils.put(key, value);
    }
}
