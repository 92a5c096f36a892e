/*
 * Returns the running app's package name from the given Context.
 */
package com.b.a.util;

import android.content.Context;

public class AppInfo {
    /**
     * 앱의 PACKAGE 이름 얻어옴.
     */
    public static String getAppPackageName(Context context) {
    	return context.getPackageName();
    }
}
