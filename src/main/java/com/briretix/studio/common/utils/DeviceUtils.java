/*
 * Reports device facts: screen size, model, SDK and OS version, and a persistent device id string.
 * getUdid returns the id from a static cache, else from Prefs under "UDID_KEY", else builds one
 * with generateUuid and stores it there, so Prefs.getInstance().init must have run before the
 * first call.
 */
package com.briretix.studio.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 设备 utils
 */

public class DeviceUtils {
    private static String udid;

    /**
     * 获取屏幕大小
     *
     * @param context 上下文
     */
    public static String getScreenSize(Context context) {
        // Width then height in pixels, e.g. "1080*1920".
        return context.getResources().getDisplayMetrics().widthPixels + "*"
                + context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static UUID generateUuid(Context context) {
        String androidId = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
        UUID id;
        try {
            // ANDROID_ID 为 9774d56d682e549c 时改用 deviceId
            if (!"9774d56d682e549c".equals(androidId)) {
                // nameUUIDFromBytes is deterministic, so the same ANDROID_ID always yields the
                // same UUID; a null ANDROID_ID throws here and the catch falls back to a random
                // UUID.
                id = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            } else {
                String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                // Without a device id the result is random and only stays stable because getUdid
                // persists it.
                id = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
            }
        } catch (Exception e) {
            Logger.logError(DeviceUtils.class, "fail to generate uuid", e);
            id = UUID.randomUUID();
        }
        return id;
    }

    /**
     * 获取设备 udid
     */
    public static String getUdid(Context context) {
        // The static field spares a preferences read on later calls within the same process.
        if (StringUtils.isEmpty(udid)) {
            udid = Prefs.getInstance().getString("UDID_KEY", "");

            if (StringUtils.isEmpty(udid)) {
                UUID uuid = generateUuid(context);
                udid = uuid.toString();
                if (StringUtils.isEmpty(udid)) {
                    udid = UUID.randomUUID().toString();
                }

                Prefs.getInstance().saveString("UDID_KEY", udid);
            }
        }
        return udid;
    }

    public static String getDeviceDesc() {
        // E.g. model "X" on SDK 30 gives "X:android:30".
        return getModel() + ":android:" + getSdkVersion();
    }
}
