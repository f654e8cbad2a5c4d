/*
 * Signals that no network is available, using a fixed user-facing message.
 */
package com.briretix.studio.common.api.exception;

public class NotConnectionException extends LoanException {
    public NotConnectionException() {
        super("当前没有网络，请稍后再试");
    }
}
