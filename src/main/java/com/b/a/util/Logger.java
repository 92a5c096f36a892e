/*
 * Writes info and error messages to logcat under one fixed tag; debug messages are dropped, so
 * logDebug calls cost only the building of their strings.
 */
package com.b.a.util;

import android.util.Log;

/**
 * 로그를 출력한다.
 */
public class Logger {

	private static final String TAG = "IAP_LIB";
	public static void logInfo(String message) {
	        Log.i(TAG, message);
	}

	public static void logError(String message) {
	        Log.e(TAG, message);
	}
	
	// 디버그 로그는 출력하지 않음
	public static void logDebug(String message) {
    }

}
