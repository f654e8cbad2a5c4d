package com.briretix.studio.common;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.briretix.studio.common.api.config.AppSettings;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.ApiUtils;
import com.briretix.studio.common.api.util.GsonUtils;
import com.briretix.studio.common.utils.DeviceUtils;
import com.briretix.studio.common.utils.HashUtils;
import com.briretix.studio.common.utils.NetworkUtils;
import com.briretix.studio.common.utils.Prefs;
import com.google.gson.JsonParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.time.Instant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonLibraryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static class Stamped {
        Timestamp at;
    }

    /** No network at all: the newer API lists none, every older entry is DISCONNECTED. */
    public static void goOffline(Application app) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager shadow = shadowOf(manager);
        shadow.clearAllNetworks();
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            shadow.setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    @Test
    public void signUrlSortsParamsAndSaltsOnlyWithAccessToken() {
        String token = "http://host/p?b=2&a=1&access_token=t", plain = "http://host/p?b=2&a=1";
        String signed = ApiUtils.signUrl(app, token, "s");
        assertEquals(HashUtils.hash("a=1&access_token=t&b=2s"), signed);
        assertEquals(signed, ApiUtils.signUrl(app, "http://host/p?a=1&b=2&access_token=t", "s"));
        assertNotEquals(signed, ApiUtils.signUrl(app, token, "x"));
        assertEquals(HashUtils.hash("a=1&b=2"), ApiUtils.signUrl(app, plain, "s"));
    }

    @Test
    public void extractPathNeedsSaltAndUrl() {
        assertEquals("/a/b", ApiUtils.extractPath("http://host/a/b?x=1"));
        assertNull(ApiUtils.extractPath(""));
        assertNull(ApiUtils.extractPath(null));
        AppSettings.getInstance().setSignSalt(null);
        assertNull(ApiUtils.extractPath("http://host/a/b"));
    }

    @Test
    public void isSuccessOnlyForCodeZero() {
        ApiResponseObj<String> r = new ApiResponseObj<>();
        assertFalse(ApiUtils.isSuccess(null) || ApiUtils.isSuccess(r));
        r.code = "1";
        assertFalse(ApiUtils.isSuccess(r));
        r.code = "0";
        assertTrue(ApiUtils.isSuccess(r));
    }

    @Test
    public void isNetworkAvailableFollowsConnectivity() {
        assertFalse(ApiUtils.isNetworkAvailable(null));
        assertTrue(ApiUtils.isNetworkAvailable(app));
        shadowOf(app.getSystemService(ConnectivityManager.class)).clearAllNetworks();
        assertTrue(ApiUtils.isNetworkAvailable(app));
        goOffline(app);
        assertFalse(ApiUtils.isNetworkAvailable(app));
    }

    @Test
    public void timestampAdapterParsesTextAndWritesLocalFormat() {
        Stamped stamped = GsonUtils.fromJsonType("{\"at\":\"Wed, 16 Dec 2026 17:00:00 GMT\"}", Stamped.class);
        assertEquals(Instant.parse("2026-12-16T17:00:00Z").toEpochMilli(), stamped.at.getTime());
        assertThrows(JsonParseException.class, () -> GsonUtils.fromJsonType("{\"at\":{\"t\":1}}", Stamped.class));
        assertThrows(JsonParseException.class, () -> GsonUtils.fromJsonType("{\"at\":\"no date\"}", Stamped.class));
        Timestamp local = Timestamp.valueOf("2026-12-16 17:05:09");
        assertEquals("2026-12-16 17:05:09", new GsonUtils.TimestampAdapter()
                .serializeTimestamp(local, Timestamp.class, null).getAsString());
        assertEquals(local, GsonUtils.<Stamped>fromJsonType("{\"at\":\"2026-12-16 17:05:09\"}", Stamped.class).at);
    }

    @Test
    public void networkGenerationGroups() {
        // CDMA, UMTS, LTE, NR (not listed), UNKNOWN
        int[] types = {4, 3, 13, 20, 0};
        String[] generations = {"2G", "3G", "4G", "4G", "WIFI"};
        for (int i = 0; i < types.length; i++) {
            assertEquals(generations[i], NetworkUtils.getNetworkGeneration(types[i]));
        }
    }

    @Test
    public void prefsKeepUdidAndDefaultToHaohanPref() throws Exception {
        Field cache = DeviceUtils.class.getDeclaredField("udid");
        cache.setAccessible(true);
        cache.set(null, null);
        Prefs.getInstance().saveString("UDID_KEY", "stored-id");
        assertEquals("stored-id", DeviceUtils.getUdid(app));
        cache.set(null, null);
        Prefs.getInstance().saveString("UDID_KEY", "");
        String made = DeviceUtils.getUdid(app);
        assertTrue(made.matches("[-0-9a-f]{36}"));
        assertEquals(made, Prefs.getInstance().getString("UDID_KEY", null));
        Prefs.getInstance().init(app, "");
        Prefs.getInstance().saveString("k", "v");
        assertEquals("v", app.getSharedPreferences("haohan-pref", 0).getString("k", null));
    }
}
