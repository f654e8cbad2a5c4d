/*
 * Wraps one SharedPreferences file behind an eagerly created singleton. init must run before
 * saveString or getString, since both use the fields it sets; an empty or null name selects
 * "haohan-pref". saveString commits synchronously, so the value is written when it returns.
 */
package com.briretix.studio.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 配置信息 Preferences
 */

public class Prefs {
    private SharedPreferences prefs;
    private static String prefsName = "haohan-pref";
    private SharedPreferences.Editor editor;

    private static Prefs instance = new Prefs();

    private Prefs() {
    }

    public static Prefs getInstance() {
        return instance;
    }

    public void init(Context context, String name) {
        // Calling init again switches both the reader and the editor to the new file.
        prefs = context.getSharedPreferences(TextUtils.isEmpty(name) ? prefsName : name, Context.MODE_APPEND);
        editor = prefs.edit();
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key, String defaultV) {
        return prefs.getString(key, defaultV);
    }
}
