/*
 * App-wide constants: the app's folder name and a logging switch.
 */
package com.dorlezo.painter.utils;

public class Consts {
	public static final String APP_FOLDER_NAME = "Painter";
	
	public static final boolean LOG_ENABLED = true;
}
