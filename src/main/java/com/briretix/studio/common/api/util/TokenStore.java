/*
 * Reads the stored access secret and access token from a SharedPreferences file named after the
 * app's package.
 */
package com.briretix.studio.common.api.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenStore {
    /**
     * Returns "" when no value has been saved. ApiUtils.signUrlWithParams treats an empty
     * access_token the same as a missing one.
     */
    public static String getAccessSecret(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_APPEND);
        return mySharedPreferences.getString("ACCESS_SECRET", "");
    }

    public static String getAccessToken(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_APPEND);
        return mySharedPreferences.getString("ACCESS_TOKEN", "");
    }
}
