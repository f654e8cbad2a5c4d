/*
 * Loads the native library appcore when the class is first initialized and exposes native methods
 * for signing parameters, fetching a sign key and encoding strings.
 */
package com.briretix.studio.common.api.config;

import android.content.Context;

import java.util.Map;

public class AppConfig {
    static {
        try {
            System.loadLibrary("appcore");
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static native String getSignHash(Context context, Map<String, String> params, String salt);

    public static native String getSignKey();


    public static native String encodeString(String source);

}
