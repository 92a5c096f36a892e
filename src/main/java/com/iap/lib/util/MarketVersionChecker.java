/*
 * Asks the PackageManager for one fixed package's versionCode. NameNotFoundException, the
 * not-installed case, maps to 0, so a 0 result covers an absent app as well.
 */
package com.iap.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads the version of the store app; 0 when it is not installed.
 */
public class MarketVersionChecker {
	private Context context;

	public MarketVersionChecker(Context context) {
		this.context = context;
	}

	public int getVersion() {
		try {
			return context.getPackageManager().getPackageInfo("android.lgt.appstore", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
