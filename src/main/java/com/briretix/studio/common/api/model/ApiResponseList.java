/*
 * Response envelope whose data field is deserialized as a list of T.
 */
package com.briretix.studio.common.api.model;

import java.util.ArrayList;

public class ApiResponseList<T> extends BaseApiResponse {
    public ArrayList<T> data;
}
