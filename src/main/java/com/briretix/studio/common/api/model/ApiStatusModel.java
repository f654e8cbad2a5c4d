/*
 * Serializable holder of an integer status and a message string.
 */
package com.briretix.studio.common.api.model;

import java.io.Serializable;

public class ApiStatusModel implements Serializable {
    public int status;
    public String message;
}
