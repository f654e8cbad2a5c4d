package com.briretix.studio.common.api.base;

import android.content.Context;

/**
 * Base of the API classes: keeps the Context their requests are made with.
 */
public class ContextHolder {
    protected Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
