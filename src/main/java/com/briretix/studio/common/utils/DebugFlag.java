/*
 * Holds a process-wide switch, off by default, that Logger checks before writing any line.
 */
package com.briretix.studio.common.utils;

/**
 * assistant for debug purpose
 */
public class DebugFlag {

	private static boolean enabled = false;
	public static void setEnabled(boolean enabled){
		DebugFlag.enabled = enabled;
	}
	
	public static boolean isEnabled(){
		return DebugFlag.enabled;
	}
}
