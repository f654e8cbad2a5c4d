package studio.briretix.whatchat.utils;

import com.briretix.studio.common.api.config.AppSettings;

public class OssUrlHelper {
    /**
     * URL of the stored photo with this key; photos live on the API server under /photo/.
     */
    public static String buildOssUrl(String key) {
        return AppSettings.getInstance().getBaseUrl() + "/photo/" + key;
    }
}
