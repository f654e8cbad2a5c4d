/*
 * Checked base exception for API failures, carrying public status and error fields.
 */
package com.briretix.studio.common.api.exception;

public class LoanException extends Exception {

    /**
     * These fields stay at their defaults unless a subclass constructor assigns them.
     */
    public int statusCode;
    public String errorCode;
    public String errorMessage;

    public LoanException(String message) {
        super(message);
    }
}
