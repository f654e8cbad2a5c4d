/*
 * Response envelope carrying a single T; ApiUtils.isSuccess checks its code.
 */
package com.briretix.studio.common.api.model;

public class ApiResponseObj<T> extends BaseApiResponse {
    public T data;
}
