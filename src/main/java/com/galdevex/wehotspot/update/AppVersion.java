package com.galdevex.wehotspot.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Utility class, help user to get app's version info.
 * 
 */
public class AppVersion {
	/**
	 * 获取版本号
	 * 
	 * @return versionCode application's version code.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = -1;
		try {
			// ---get the package info--- 
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo("com.galdevex.wehotspot", 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Config", e.getMessage());
		}

		return versionCode;
	}

	/**
	 * 获取版本号名称
	 * 
	 * @return versionName application's version name.
	 */
	public static String getVersionName(Context context) {
		String versionName ="";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo("com.galdevex.wehotspot", 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Config", e.getMessage());
		}

		return versionName;
	}
}
