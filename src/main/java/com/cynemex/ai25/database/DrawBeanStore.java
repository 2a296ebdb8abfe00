package com.cynemex.ai25.database;

import android.text.TextUtils;

import com.cynemex.ai25.entity.DrawBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import prefs.PrefsUtils;

/**
 * Every generated drawing, kept newest first as a JSON list in preferences. save stores a copy of
 * the bean as it is at the call, so one bean saved once per result image gives one entry each.
 */
public class DrawBeanStore {

    private static final String KEY = "DRAW_BEANS";

    public static synchronized void save(DrawBean bean) {
        List<DrawBean> beans = list();
        beans.add(0, bean);
        PrefsUtils.put(KEY, new Gson().toJson(beans));
    }

    public static synchronized List<DrawBean> list() {
        String json = (String) PrefsUtils.get(KEY, "");
        List<DrawBean> beans = TextUtils.isEmpty(json) ? null
                : new Gson().<List<DrawBean>>fromJson(json, new TypeToken<List<DrawBean>>() {
        }.getType());
        return beans == null ? new ArrayList<>() : beans;
    }
}
