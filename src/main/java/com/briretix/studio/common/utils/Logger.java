/*
 * Writes to Android's log only while DebugFlag is enabled; otherwise every method does nothing.
 * The class-based methods use the tag "loan" and prefix the message with arrows and the class's
 * simple name, e.g. logInfo(Prefs.class, "x") logs ">>>>>>>>>>>Prefs x"; logInfoWithTag passes its
 * tag and message through unchanged.
 */
package com.briretix.studio.common.utils;

import android.util.Log;

/**
 * 调试日志输出
 *
 */
public class Logger {

public final static void logInfo(Class clazz, String message) {
        if (DebugFlag.isEnabled()) {
            Log.i("loan", ">>>>>>>>>>>" + clazz.getSimpleName() + " " + message);
        }
    }
    
    public final static void logError(Class clazz, String message,Throwable e) {
        if ( DebugFlag.isEnabled() ) {
            Log.e("loan", ">>>>>>>>>>>" + clazz.getSimpleName() + " " + message,e);
        }
    }
    
    public final static void logException(Class<?> clazz, Throwable exception){
        if(DebugFlag.isEnabled()){
            Log.e("loan", ">>>>>>>>>>>" + clazz.getSimpleName() + " ",exception);
        }
    }

    public final static void logInfoWithTag(String tag,String message){
        if(DebugFlag.isEnabled()){
            Log.i(tag,message);
        }
    }

public final static void logErrorMessage(Class clazz,String message){
        if(DebugFlag.isEnabled()){
            Log.e("loan", ">>>>>>>>>>>" + clazz.getSimpleName() + " " + message);
        }
    }
}
