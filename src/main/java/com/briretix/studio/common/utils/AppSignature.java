package com.briretix.studio.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.math.BigInteger;
import java.security.MessageDigest;

public class AppSignature {
    /**
     * Lowercase hex MD5 of the app's first signing certificate; "" when the package reports no
     * signature or the lookup fails.
     */
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            Logger.logException(AppSignature.class, e);
            return "";
        }
    }
}
