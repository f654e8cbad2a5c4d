package studio.briretix.whatchat.utils;

import android.util.Base64;

public class EncodingUtils {
    /**
     * URL-safe Base64 without padding or line breaks, so the result can be a URL path segment.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
