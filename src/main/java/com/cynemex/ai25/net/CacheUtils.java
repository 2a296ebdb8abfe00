/*
 * Keeps three JSON blobs in the cache_utils preferences file, under the keys user, login_data and
 * config. Each blob is mirrored in a static field, so the getters read memory only. init must run
 * before any setter, because every setter writes through sp. init rebuilds each field from its
 * blob, or from a fresh default when the key is missing. Config lookups lay the login reply's map
 * over the app map, and exitLogin clears the user and login data but keeps the app config.
 */
package com.cynemex.ai25.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cynemex.ai25.net.common.vo.AliTokenVO;
import com.cynemex.ai25.net.constants.FeatureEnum;
import com.cynemex.ai25.net.constants.SysConfigEnum;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of the logged-in user, the server's login reply (vip, needPay, useCount and its config map)
 * and the app-level server config, kept in SharedPreferences as JSON. The net layer writes it after
 * login/auto-login; screens read it. The OSS token is kept in memory only.
 */
public class CacheUtils {

    private static SharedPreferences sp;
    private static final Gson gson = new Gson();
    /**
     * These defaults apply before init, so getUserPassword and getLoginData return non-null
     * objects from the start.
     */
    private static UserPassword userPassword = new UserPassword();
    private static LoginData loginData = new LoginData();
    private static Map<String, String> appConfig = new HashMap<>();
    private static AliTokenVO aliToken;

    public static class UserPassword {
        private String userName = "";
        private String password = "";

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }
    }

    /**
     * The server's login reply, parsed by Gson: the field names are its JSON keys.
     */
    public static class LoginData {
        public String token = "";
        public String userName = "";
        public boolean vip;
        /**
         * Gson runs the no-arg constructor, so this stays true when the reply lacks needPay. A
         * user with no stored login reply is therefore treated as needing to pay.
         */
        public boolean needPay = true;
        public int useCount;
        /**
         * Can become null when the reply sends config as null, which getConfig checks for.
         */
        public Map<String, String> config = new HashMap<>();

        public String getConfig(String key, String def) {
            String value = config == null ? null : config.get(key);
            return value == null ? def : value;
        }
    }

    public static void init(Context context) {
        sp = context.getSharedPreferences("cache_utils", Context.MODE_PRIVATE);
        // Gson returns null for the empty string stored under a missing key, and the next line
        // replaces that null with a default.
        UserPassword user = gson.fromJson(sp.getString("user", ""), UserPassword.class);
        userPassword = user == null ? new UserPassword() : user;
        LoginData data = gson.fromJson(sp.getString("login_data", ""), LoginData.class);
        loginData = data == null ? new LoginData() : data;
        Map<String, String> config = gson.fromJson(sp.getString("config", ""), new TypeToken<Map<String, String>>() {
        }.getType());
        appConfig = config == null ? new HashMap<>() : config;
    }

    public static void setUserPassword(String userName, String password) {
        UserPassword user = new UserPassword();
        // Null arguments are stored as "", so isLogin and the user-name checks never see null.
        user.userName = userName == null ? "" : userName;
        user.password = password == null ? "" : password;
        userPassword = user;
        // apply writes to disk in the background, but the static field is already current for
        // readers in this process.
        sp.edit().putString("user", gson.toJson(user)).apply();
    }

    public static UserPassword getUserPassword() {
        return userPassword;
    }

    public static void setLoginData(LoginData data) {
        // A null reply resets to the defaults: vip false, needPay true and an empty token.
        loginData = data == null ? new LoginData() : data;
        sp.edit().putString("login_data", gson.toJson(loginData)).apply();
    }

    public static LoginData getLoginData() {
        return loginData;
    }

    public static void setConfig(Map<String, String> config) {
        appConfig = config == null ? new HashMap<>() : config;
        sp.edit().putString("config", gson.toJson(appConfig)).apply();
    }

    public static String getToken() {
        // Gson can set token to null from the JSON, so null is returned as "". BaseDto reads this
        // value into every request body.
        return loginData.token == null ? "" : loginData.token;
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(userPassword.getUserName());
    }

    /**
     * A VIP user may use every feature without the trial count.
     */
    public static boolean canUse(FeatureEnum feature) {
        return isLogin() && loginData.vip;
    }

    public static boolean isNeedPay() {
        return loginData.needPay;
    }

    /**
     * The login reply's config wins over the app-level config.
     */
    private static String config(String key) {
        // If the login map holds k="0" and the app map holds k="1", the result is "0". A key found
        // in neither map gives null.
        String value = loginData.getConfig(key, null);
        return value != null ? value : appConfig.get(key);
    }

    public static int getConfigInt(SysConfigEnum key) {
        String value = config(key.getKeyName());
        // A missing or empty value gives 0. Spaces are trimmed, so " 5 " gives 5, while a
        // non-numeric value makes parseInt throw NumberFormatException.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
    }

    public static boolean getConfigBoolean(String key, boolean def) {
        String value = config(key);
        // A missing or empty value gives def. Otherwise only "true" in any letter case, or "1",
        // counts as true, so "yes" or "0" give false.
        return TextUtils.isEmpty(value) ? def : "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
    }

    public static void exitLogin() {
        userPassword = new UserPassword();
        loginData = new LoginData();
        aliToken = null;
        // The config key is left in place, so app-level settings survive logout. The OSS token
        // lived only in memory, so clearing the field is enough.
        sp.edit().remove("user").remove("login_data").apply();
    }

    public static void setAliToken(AliTokenVO token) {
        aliToken = token;
    }

    public static AliTokenVO getAliToken() {
        return aliToken;
    }
}
