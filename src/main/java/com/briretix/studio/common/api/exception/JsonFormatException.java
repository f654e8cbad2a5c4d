/*
 * Thrown when response data cannot be parsed, with a fixed user-facing message.
 */
package com.briretix.studio.common.api.exception;

public class JsonFormatException extends LoanException {
    public JsonFormatException() {
        super("数据结构解析异常，请稍后再试");
    }
}
