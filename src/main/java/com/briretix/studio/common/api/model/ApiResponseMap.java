/*
 * Response envelope whose data is an insertion-ordered map from string keys to T.
 */
package com.briretix.studio.common.api.model;

import java.util.LinkedHashMap;

public class ApiResponseMap<T> extends BaseApiResponse {
    public LinkedHashMap<String, T> data;
}
