/*
 * Helpers for signing request parameters, reading URL paths, checking connectivity and testing a
 * response's success code. signUrl parses a URL's query into a key-sorted TreeMap and passes it to
 * signUrlWithParams. That method decides whether the secret is kept and then calls the native
 * AppConfig.getSignHash. Failures along this path are logged through Logger and produce a null
 * result. extractPath depends on the sign salt held in the shared AppSettings instance.
 */
package com.briretix.studio.common.api.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.briretix.studio.common.api.config.AppConfig;
import com.briretix.studio.common.api.config.AppSettings;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.utils.Logger;

import java.net.URI;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class ApiUtils {
    /**
     * Parameters are collected in a TreeMap so they reach the signer sorted by key. Entries with a
     * null name are skipped and null values become "". If a key repeats, the last value wins, so
     * "?b=2&a=1&a=3" yields {a=3, b=2}. A malformed URL is caught and the method returns null.
     */
    public static String signUrl(Context context, String originUrl, String secret) {
        try {

            List<NameValuePair> params = URLEncodedUtils.parse(URI.create(originUrl), "UTF-8");

            if (params != null) {
                TreeMap<String, String> result = new TreeMap<String, String>();
                for (NameValuePair param : params) {
                    if (param == null) {
                        continue;
                    }
                    String key = param.getName();
                    if (key == null) {
                        continue;
                    }

                    String value = param.getValue();

                    if (value == null) {
                        value = "";
                    }

                    result.put(key, value);
                }
                return signUrlWithParams(context, originUrl, result, secret);
            }
        } catch (Exception e) {
            Logger.logException(ApiUtils.class, e);
        }
        return null;
    }

    /**
     * Returns the native hash, or null when params is null or signing throws. originUrl is not
     * used in the computation.
     */
    public static String signUrlWithParams(Context context, String originUrl, TreeMap<String, String> params, String secret) {
        try {
            if (params != null) {
                boolean needAccessToken = true;
                Set<Map.Entry<String, String>> paramsSet = params
                        .entrySet();
                if (paramsSet != null) {
                    for (Iterator<Map.Entry<String, String>> iterator = paramsSet
                            .iterator(); iterator != null
                            && iterator.hasNext(); ) {
                        Map.Entry<String, String> entry = iterator.next();
                        if (entry != null
                                && entry.getKey() != null
                                && "access_token".equals(entry
                                .getKey())
                                && !TextUtils
                                .isEmpty(entry.getValue())) {
                            needAccessToken = false;
                            break;
                        }
                    }
                }

                // The secret reaches the signer only when params holds a non-empty "access_token".
                // For example, {a=1} signs with a null secret, while {access_token=x, a=1} signs
                // with the given secret.
                if (needAccessToken)
                    secret = null;

                try {
                    return AppConfig.getSignHash(context, params, secret);
                } catch (Throwable e) {
                    Logger.logException(ApiUtils.class, e);
                }

            }
        } catch (Exception e) {
            Logger.logException(ApiUtils.class, e);
        }
        return null;
    }

    public static String extractPath(String url) {
        String path = null;
        try {
            if (TextUtils.isEmpty(url)
                    || !url.contains(AppSettings.getInstance().getSignSalt()))
                return path;

            URL Url = new URL(url);
            if (Url != null) {
                path = Url.getPath();
            }
        } catch (Exception e) {
            Logger.logException(ApiUtils.class, e);
        }
        return path;
    }

    /**
     * Returns false when context or the ConnectivityManager is null. Otherwise it returns true as
     * soon as any network reports the CONNECTED state.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        //android 5.0版本之前用 getAllNetworkInfo
        boolean netStatus = false;
        try {
            // On API 21 and later, each Network is checked first. If none is connected, or this
            // check throws, control falls through to the older check below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = manager.getAllNetworks();
                if (networks != null) {
                    for (Network network : networks) {
                        if (network != null) {
                            NetworkInfo info = manager.getNetworkInfo(network);
                            if (info != null) {
                                NetworkInfo.State state = info.getState();
                                if (state == NetworkInfo.State.CONNECTED) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Logger.logException(ApiUtils.class, e);
        }
        // This whole-list check also runs on newer versions whenever the loop above found no
        // connected network.
        NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
        if (networkInfos != null) {
            for (NetworkInfo info : networkInfos) {
                NetworkInfo.State state = info.getState();
                if (state == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return netStatus;
    }

    /**
     * Only the exact string "0" counts as success. A null response, a null code or a value such as
     * "00" returns false.
     */
    public static boolean isSuccess(ApiResponseObj apiResponseObj) {
        return apiResponseObj != null && "0".equals(apiResponseObj.code);
    }

}
