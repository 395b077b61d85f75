/*
 * Intent extra keys, prefixed with the class's full name so they stay apart from other apps'
 * extras.
 */
package com.dorlezo.painter.utils;

public class Extras {
	public static final String PAINT_ID = "com.dorlezo.painter.utils.Extras.PAINT_ID";
	public static final String IS_NEW = "com.dorlezo.painter.utils.Extras.IS_NEW";
	public static final String ORIENTATION = "com.dorlezo.painter.utils.Extras.ORIENTATION";
}
