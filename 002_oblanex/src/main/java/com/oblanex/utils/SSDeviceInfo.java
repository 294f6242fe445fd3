/*
 * Static device constants, including a fixed 320 by 240 screen size.
 */
package com.oblanex.utils;

public class SSDeviceInfo {

	public static boolean skReverse = false;
	
	public static final String SERIAL = "LQNS63003";
	public static final int WIDTH = 320;
	public static final int HEIGHT = 240;
}
