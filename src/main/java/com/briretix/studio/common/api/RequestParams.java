package com.briretix.studio.common.api;

import java.util.LinkedHashMap;

/**
 * One request: the service path appended to the base URL and its form parameters, kept in the
 * order they were added.
 */
public class RequestParams {
    private String service;
    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public void setService(String service) {
        this.service = service;
    }

    public String getService() {
        return service;
    }

    /**
     * Stores String.valueOf(value); a null value is left out, so the key is not sent at all.
     */
    public void addParam(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    public LinkedHashMap<String, String> getParams() {
        return params;
    }
}
