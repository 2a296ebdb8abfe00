/*
 * Application subclass that sets up shared app-wide helpers when the process starts and offers
 * lookups over the chat lists held by ChatListStore. onCreate stores the singleton and initialises
 * the utility, cache, charge and prefs helpers, so getInstance and these lookups are only usable
 * after it has run. findChatBean, findCreateChatBean and removeChatBean each read a fresh list
 * from ChatListStore, match on modelType, and (for removal) save the list back. The avatar methods
 * map a display name to a drawable id, and initUmeng sets up analytics when a caller invokes it.
 */
package com.cynemex.ai25;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.Utils;
import com.enydkejigs.ltzs.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.cynemex.ai25.entity.AiChatBean;
import com.cynemex.ai25.entity.MyCreateChatBean;
import com.cynemex.ai25.net.CacheUtils;
import com.cynemex.ai25.net.NetApplication;
import com.cynemex.ai25.util.ChatListStore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import charge.ChargeStatus;

import org.json.JSONException;

import config.DefaultDownloadUrl;

import prefs.PrefsUtils;

public class MyApplication extends NetApplication {

    /**
     * Static singleton set in onCreate; getInstance returns null before that point.
     */
    public static MyApplication instance;

    public List<String> stringList = new ArrayList<>();

    public AiChatBean chatBean;
    public MyCreateChatBean createChatBean;

    public MyApplication() {
    }

    public static void setStrictModePolicy() {
        // Installs a VM policy built from a new builder, replacing any earlier VM policy; any
        // exception is printed and swallowed.
        StrictMode.VmPolicy.Builder builder;
        try {
            builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                builder.detectFileUriExposure();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the first stored entry with this modelType, or null when none matches,
     * the list is null or empty, or reading it throws JSONException.
     */
    public AiChatBean findChatBean(String modelType) {
        try {
            LinkedList<AiChatBean> aiChatBeans = ChatListStore.getAiChatList();
            if (aiChatBeans != null && aiChatBeans.size() > 0) {
                for (int i = 0; i < aiChatBeans.size(); i++) {
                    if (aiChatBeans.get(i).modelType.equals(modelType)) {
                        return aiChatBeans.get(i);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same linear scan as findChatBean, but over the created-chat list: for entries with
     * modelTypes [a, b] and argument b, the loop returns the entry at i = 1. Only JSONException is
     * caught, so a null modelType on a stored entry throws NullPointerException to the caller.
     */
    public MyCreateChatBean findCreateChatBean(String modelType) {
        try {
            LinkedList<MyCreateChatBean> createChatBeans = ChatListStore.getCreateChatList();
            if (createChatBeans != null && createChatBeans.size() > 0) {
                for (int i = 0; i < createChatBeans.size(); i++) {
                    if (createChatBeans.get(i).modelType.equals(modelType)) {
                        return createChatBeans.get(i);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns -1 for any name not listed. Both string resource names share icontp1. A null
     * name throws NullPointerException.
     */
    public int getAvatarResId(String name) {
        if (name.equals("诸葛亮")) {
            return R.mipmap.zgl;
        } else if (name.equals("王羲之")) {
            return R.mipmap.wyz;
        } else if (name.equals("李太白")) {
            return R.mipmap.ltb;
        } else if (name.equals("梵高")) {
            return R.mipmap.fg;
        } else if (name.equals("莫奈")) {
            return R.mipmap.mn;
        } else if (name.equals("唐伯虎")) {
            return R.mipmap.tbh;
        } else if (name.equals("吴道子")) {
            return R.mipmap.wdz;
        } else if (name.equals("毕加索")) {
            return R.mipmap.bjs;
        } else if (name.equals(getString(R.string.airs))) {
            return R.mipmap.icontp1;
        } else if (name.equals(getString(R.string.aiznzj))) {
            return R.mipmap.icontp1;
        } else {
            return -1;
        }

    }

    /**
     * Covers the same eight literal names as getAvatarResId but not the two string-resource names,
     * so those return -1 here. For example, the fourth name maps to R.mipmap.fg_smaill.
     */
    public int getSmallAvatarResId(String name) {
        if (name.equals("诸葛亮")) {
            return R.mipmap.zgl_smaill;
        } else if (name.equals("王羲之")) {
            return R.mipmap.wyz_smaill;
        } else if (name.equals("李太白")) {
            return R.mipmap.ltb_smaill;
        } else if (name.equals("梵高")) {
            return R.mipmap.fg_smaill;
        } else if (name.equals("莫奈")) {
            return R.mipmap.mn_smaill;
        } else if (name.equals("唐伯虎")) {
            return R.mipmap.tbh_smaill;
        } else if (name.equals("吴道子")) {
            return R.mipmap.wdz_smaill;
        } else if (name.equals("毕加索")) {
            return R.mipmap.bjs_smaill;
        } else {
            return -1;
        }

    }

    /**
     * Removes only the first entry whose modelType matches, then saves the shortened list and
     * returns; if nothing matches, nothing is saved. Unlike the find methods, it catches every
     * Exception, so failures in reading or saving are only printed.
     */
    public void removeChatBean(String modelType) {
        try {
            LinkedList<AiChatBean> aiChatBeans = ChatListStore.getAiChatList();
            if (aiChatBeans != null && aiChatBeans.size() > 0) {
                for (int i = 0; i < aiChatBeans.size(); i++) {
                    if (aiChatBeans.get(i).modelType.equals(modelType)) {
                        aiChatBeans.remove(i);
                        ChatListStore.saveAiChatList(aiChatBeans);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run after super.attachBaseContext, because it needs the attached
        // base context to load the secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is assigned before the helper inits so that code they trigger can already reach
        // getInstance.
        instance = this;
        Utils.init(this);
        CacheUtils.init(this);
        ChargeStatus.init(this);
        setStrictModePolicy();
        PrefsUtils.init(this);
    }

    public void initUmeng() {
        // The channel and app key come from manifest meta-data; a channel of exactly "360" is sent
        // as "c360", and any other value, including null, is passed unchanged.
        String channel = DefaultDownloadUrl.getMetaValue(this, "UMENG_CHANNEL");
        if ("360".equals(channel)) {
            channel = "c360";
        }
        // The ICCID, IMEI and IMSI collection switches are set before UMConfigure.init so they are
        // in effect when the SDK starts.
        UMConfigure.enableIccidCollection(false);
        UMConfigure.enableImeiCollection(false);
        UMConfigure.enableImsiCollection(false);
        UMConfigure.init(getApplicationContext(), DefaultDownloadUrl.getMetaValue(this, "UMENG_APPKEY"), channel
                , UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(false);
    }

}
