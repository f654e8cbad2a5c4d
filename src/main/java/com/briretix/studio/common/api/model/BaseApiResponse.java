/*
 * Shared code and msg fields; ApiUtils.isSuccess treats code "0" as success.
 */
package com.briretix.studio.common.api.model;

public class BaseApiResponse  {
    public String code;
    public String msg;
}
