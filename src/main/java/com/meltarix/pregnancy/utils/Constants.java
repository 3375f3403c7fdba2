/*
 * Holds app-wide constants: the package name, and -1 as an invalid key marker.
 */
package com.meltarix.pregnancy.utils;

public class Constants {
	public static final String PKG_NAME = "com.meltarix.pregnancy";
	public static final int INVALID_KEY = -1;
}
