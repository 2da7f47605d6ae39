/*
 * Reads two values: the app's version name through AppVersion, and the MAC address that
 * WifiManager reports for the current Wi-Fi connection.
 */
package com.galdevex.wehotspot.systeminfo;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.galdevex.wehotspot.update.AppVersion;

class SystemInfoHelper {

	static String getAppVersion(Context context) {
		return AppVersion.getVersionName(context);
	}

	/**
	 * The Wi-Fi MAC from the connection info.
	 */
	static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo().getMacAddress();
	}
}
