package com.briretix.studio.common.api;

import android.content.Context;

import com.briretix.studio.common.api.config.AppSettings;
import com.briretix.studio.common.api.exception.JsonFormatException;
import com.briretix.studio.common.api.exception.LoanException;
import com.briretix.studio.common.api.exception.NetworkErrorException;
import com.briretix.studio.common.api.exception.NoDataException;
import com.briretix.studio.common.api.exception.NotConnectionException;
import com.briretix.studio.common.api.model.BaseApiResponse;
import com.briretix.studio.common.api.util.ApiUtils;
import com.briretix.studio.common.api.util.GsonUtils;
import com.briretix.studio.common.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The one place that talks to the API server. Requests block, so call them off the main thread.
 */
public class ApiClient {

    /**
     * POSTs the params, plus app_id and channel from AppSettings, as a UTF-8 form to base URL +
     * service and parses the body into type. A response whose code is not "0" is returned as it
     * is. Failures are thrown as a RuntimeException whose cause is the LoanException.
     */
    public static Object requestWithParams(Context context, RequestParams params, Type type) {
        try {
            return request(context, params, type);
        } catch (LoanException e) {
            Logger.logException(ApiClient.class, e);
            throw new RuntimeException(e);
        }
    }

    private static Object request(Context context, RequestParams params, Type type) throws LoanException {
        if (!ApiUtils.isNetworkAvailable(context)) {
            throw new NotConnectionException();
        }
        String url = AppSettings.getInstance().getBaseUrl() + params.getService();
        // Added to the caller's params; a null setting is left out like any null value.
        params.addParam("app_id", AppSettings.getInstance().getAppId());
        params.addParam("channel", AppSettings.getInstance().getChannel());
        int status;
        String body;
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            status = connection.getResponseCode();
            InputStream in = status >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            body = bytes.toString("UTF-8").trim();
        } catch (IOException e) {
            throw new NetworkErrorException(url, -1, null, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        Logger.logInfo(ApiClient.class, "url = " + url + ", status = " + status);
        if (status != HttpURLConnection.HTTP_OK) {
            BaseApiResponse error = parse(body, BaseApiResponse.class);
            throw new NetworkErrorException(url, status, error == null ? null : error.code, error == null ? null : error.msg);
        }
        if (body.isEmpty()) {
            throw new NoDataException();
        }
        Object result = parse(body, type);
        if (result == null) {
            throw new JsonFormatException();
        }
        return result;
    }

    /**
     * Null when the text cannot be parsed into type.
     */
    private static <T> T parse(String json, Type type) {
        try {
            return GsonUtils.fromJsonType(json, type);
        } catch (RuntimeException e) {
            Logger.logException(ApiClient.class, e);
            return null;
        }
    }
}
