package studio.briretix.whatchat.utils;

import com.briretix.studio.common.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads photos to the photo storage at OssUrlHelper.buildOssUrl(key).
 */
public class OssUploader {

    /**
     * Called on the upload thread, not on the main thread.
     */
    public interface UploadCallback {
        void onSuccess(String key, File file);

        void onFailure(Exception exception, String key);
    }

    /**
     * PUTs the file's bytes on a new thread. Status 200 reports onSuccess; any other status or an
     * IOException reports onFailure.
     */
    public void uploadFile(final String key, final File file, final UploadCallback callback) {
        new Thread(() -> upload(key, file, callback)).start();
    }

    private void upload(String key, File file, UploadCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(OssUrlHelper.buildOssUrl(key)).openConnection();
            connection.setRequestMethod("PUT");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "image/jpeg");
            connection.setFixedLengthStreamingMode(file.length());
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                callback.onSuccess(key, file);
            } else {
                callback.onFailure(new IOException("upload of " + key + " failed with status " + status), key);
            }
        } catch (IOException e) {
            Logger.logException(OssUploader.class, e);
            callback.onFailure(e, key);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
