/*
 * Persists two lists as JSON array strings in PrefsUtils under fixed keys. load turns a missing or
 * empty value into null, and each getter builds fresh beans, leaving absent fields null. Each
 * saver serializes the whole list and overwrites the stored string, so a caller changes a list by
 * loading it, editing it and saving it back. The config flags read CacheUtils with false as the
 * default, and the remaining helpers stand alone.
 */
package com.cynemex.ai25.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cynemex.ai25.entity.AiChatBean;
import com.cynemex.ai25.entity.MyCreateChatBean;
import com.cynemex.ai25.net.CacheUtils;
import com.cynemex.ai25.net.constants.SysConfigEnum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import prefs.PrefsUtils;

/**
 * The assistant list (AiChatBean) and the create-chat list (MyCreateChatBean), each kept as a JSON
 * array in preferences; the loaders return null while nothing was saved. Each list is reached
 * under several names (getAiChatList/loadChatList/getChatList, saveAiChatList/saveChatList,
 * getCreateChatList/loadCreateChatList). Also the server-config switches and small helpers.
 */
public class ChatListStore {

    /**
     * Preference key holding the assistant array.
     */
    private static final String AI_CHAT_LIST = "AI_CHAT_LIST";
    /**
     * Preference key holding the create-chat array.
     */
    private static final String CREATE_CHAT_LIST = "CREATE_CHAT_LIST";

    /**
     * One-key login is offered instead of the login screen when the server config says so.
     */
    public static boolean isOneKeyLoginSupported() {
        // Reads false while the server config has no value for this key.
        return CacheUtils.getConfigBoolean(SysConfigEnum.ONE_KEY_LOGIN.getKeyName(), false);
    }

    public static boolean isOneKeyLoginEnabled() {
        return isOneKeyLoginSupported();
    }

    public static boolean isOneKeyLogin() {
        return isOneKeyLoginSupported();
    }

    /**
     * Image audit of a reference picture before drawing.
     */
    public static boolean isImageAuditEnabled() {
        return CacheUtils.getConfigBoolean(SysConfigEnum.AITOOL_ENABLE_IMGCENSOR.getKeyName(), false);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null with no default network, which counts as disconnected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static JSONArray load(String key) throws JSONException {
        String json = (String) PrefsUtils.get(key, "");
        // Missing and empty both give null, while a stored "[]" parses to an empty array, so the
        // getters then return an empty list rather than null; text that is not valid JSON throws
        // JSONException to the caller.
        return TextUtils.isEmpty(json) ? null : new JSONArray(json);
    }

    public static LinkedList<AiChatBean> getAiChatList() throws JSONException {
        JSONArray array = load(AI_CHAT_LIST);
        if (array == null) {
            return null;
        }
        LinkedList<AiChatBean> list = new LinkedList<>();
        for (int i = 0; i < array.length(); i++) {
            // An element that is not an object makes getJSONObject throw, which aborts the whole
            // load instead of skipping that element.
            JSONObject object = array.getJSONObject(i);
            AiChatBean bean = new AiChatBean();
            // A null field is dropped from the object on save, because org.json's put with a null
            // value removes the key, and optString's null fallback restores it as null here.
            bean.name = object.optString("name", null);
            bean.essentialinformation = object.optString("essentialinformation", null);
            bean.content = object.optString("content", null);
            bean.modelType = object.optString("modelType", null);
            list.add(bean);
        }
        return list;
    }

    public static LinkedList<AiChatBean> loadChatList() throws JSONException {
        return getAiChatList();
    }

    public static List<AiChatBean> getChatList() throws JSONException {
        return getAiChatList();
    }

    public static void saveAiChatList(LinkedList<AiChatBean> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (AiChatBean bean : list) {
            array.put(new JSONObject().put("name", bean.name).put("essentialinformation", bean.essentialinformation)
                    .put("content", bean.content).put("modelType", bean.modelType));
        }
        // The new array replaces the old string completely, and PrefsUtils.put writes it with
        // apply; saving an empty list stores "[]", which loads back as an empty list.
        PrefsUtils.put(AI_CHAT_LIST, array.toString());
    }

    public static void saveChatList(LinkedList<AiChatBean> list) throws JSONException {
        saveAiChatList(list);
    }

    public static LinkedList<MyCreateChatBean> getCreateChatList() throws JSONException {
        JSONArray array = load(CREATE_CHAT_LIST);
        if (array == null) {
            return null;
        }
        LinkedList<MyCreateChatBean> list = new LinkedList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            MyCreateChatBean bean = new MyCreateChatBean();
            bean.name = object.optString("name", null);
            bean.essentialinformation = object.optString("essentialinformation", null);
            // Create-chat entries are stored without a content key, unlike the assistant list.
            bean.modelType = object.optString("modelType", null);
            list.add(bean);
        }
        return list;
    }

    public static LinkedList<MyCreateChatBean> loadCreateChatList() throws JSONException {
        return getCreateChatList();
    }

    public static void saveCreateChatList(LinkedList<MyCreateChatBean> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (MyCreateChatBean bean : list) {
            array.put(new JSONObject().put("name", bean.name).put("essentialinformation", bean.essentialinformation)
                    .put("modelType", bean.modelType));
        }
        PrefsUtils.put(CREATE_CHAT_LIST, array.toString());
    }

    /**
     * clock (e.g. "HH:mm" of time) alone for today, "昨天 " + clock for yesterday, else the
     * "MM-dd " date before it.
     */
    public static CharSequence formatChatTime(long time, String clock) {
        String day = DateUtil.format(new Date(time), "yyyy-MM-dd");
        if (day.equals(DateUtil.format(new Date(), "yyyy-MM-dd"))) {
            return clock;
        } else if (day.equals(DateUtil.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L), "yyyy-MM-dd"))) {
            return "昨天 " + clock;
        }
        // Any other day, including a future one, gets the month and day, a space and then the
        // clock.
        return DateUtil.format(new Date(time), "MM-dd ") + clock;
    }

    /**
     * Creates (if absent) name + ext in the app's external files dir, or its cache dir when there
     * is no external storage. Null when the file cannot be created.
     */
    public static File createFile(Context context, String ext, String name) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the cache dir is
        // used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = new File(dir, name + ext);
        try {
            // createNewFile returns false for an existing file; the result is ignored, so an
            // existing file is returned untouched rather than emptied.
            file.createNewFile();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
