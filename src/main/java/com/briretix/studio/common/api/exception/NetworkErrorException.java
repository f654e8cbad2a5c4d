/*
 * Signals a failed network request with a fixed message and optional HTTP error details.
 */
package com.briretix.studio.common.api.exception;

public class NetworkErrorException extends LoanException {
    public NetworkErrorException() {
        super("网络请求失败，请稍后再试");
    }

    /**
     * The url argument is accepted but not stored. The other three arguments fill the inherited
     * fields.
     */
    public NetworkErrorException(String url, int statusCode, String code, String errorMessage) {
        super("网络请求失败，请稍后再试");
        this.statusCode = statusCode;
        this.errorCode = code;
        this.errorMessage = errorMessage;
    }
}
