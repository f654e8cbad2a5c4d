/*
 * Serializable type with no fields or behavior, usable as a plain event marker.
 */
package com.briretix.studio.common.api.model;

import java.io.Serializable;

public class TokenInvalidEvent implements Serializable {

}
