package com.briretix.studio.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppSignature {
    /**
     * HashUtils' digest of the app's first signing certificate, taken as its hex text; "" when the
     * package reports no signature or the lookup fails.
     */
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            return HashUtils.hash(info.signatures[0].toCharsString());
        } catch (Exception e) {
            Logger.logException(AppSignature.class, e);
            return "";
        }
    }
}
