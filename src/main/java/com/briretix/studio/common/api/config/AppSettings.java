/*
 * Holds request settings such as base URL, sign salt, user, device, app and region identifiers in
 * one eagerly created shared instance. Callers fill it through chained setters and read values
 * back through getters. ApiUtils.extractPath reads the sign salt from here. Coordinates are not
 * stored here; they are read from LocationCache on each call.
 */
package com.briretix.studio.common.api.config;

import android.text.TextUtils;

import com.briretix.studio.common.utils.location.LocationCache;

import java.util.Set;

/**
 * A single process-wide instance holds request configuration, with no synchronization. Most
 * setters return this for chaining. setDebugMode returns void.
 */
public class AppSettings {
    /**
     * Created when the class loads, so getInstance never returns null and never builds a second
     * instance.
     */
    private static AppSettings instance = new AppSettings();
    private boolean initialized = false;

    private String baseUrl;
    private String signKey;
    private String signSalt;
    private String userId;
    private String deviceId;
    private String appSecret;
    private boolean debugMode;
    private Set<String> whitelist;
    private String channel;
    private String appId;
    private String serverHost;
    private String logTag;
    /**
     * Starts as an empty string rather than null, so getExtra returns "" until setExtra is called.
     */
    private String extra = "";
    private String region;
    private String openId;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return instance;
    }

    public AppSettings setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public AppSettings setSignKey(String signKey) {
        this.signKey = signKey;
        return this;
    }

    public AppSettings setSignSalt(String signSalt) {
        this.signSalt = signSalt;
        return this;
    }

    public AppSettings setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public AppSettings setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public AppSettings setLogTag(String logTag) {
        this.logTag = logTag;
        return this;
    }

    public AppSettings setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public AppSettings setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public AppSettings setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public AppSettings setRegion(String region) {
        this.region = region;
        return this;
    }

    public AppSettings setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public String getRegion() {
        return region;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppId() {
        return appId;
    }

    public AppSettings setServerHost(String serverHost) {
        this.serverHost = serverHost;
        return this;
    }

    public String getServerHost() {
        return serverHost;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getSignSalt() {
        return signSalt;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLogTag() {
        return logTag;
    }

    public Set<String> getWhitelist() {
        return whitelist;
    }

    /**
     * Builds "latitude,longitude" from LocationCache only when both parts are non-empty. For
     * example, "31.2" and "121.5" give "31.2,121.5". If either part is null or empty, the method
     * returns null.
     */
    public String getCoordinates() {
        if (!TextUtils.isEmpty(LocationCache.getInstance().getLatitude())
                && !TextUtils.isEmpty(LocationCache.getInstance().getLongitude())) {
            return LocationCache.getInstance().getLatitude() + "," + LocationCache.getInstance().getLongitude();
        }
        return null;

    }

    public AppSettings setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    public String getOpenId() {
        return openId;
    }
}
