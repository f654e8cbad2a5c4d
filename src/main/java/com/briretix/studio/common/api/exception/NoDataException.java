/*
 * Signals that the API returned empty data, using a fixed user-facing message.
 */
package com.briretix.studio.common.api.exception;

public class NoDataException extends LoanException {
    public NoDataException() {
        super("接口返回数据为空，请稍后再试");
    }
}
