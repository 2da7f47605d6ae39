package com.zalbedor.portablewifi.util;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * The hotspot calls of WifiManager that the platform keeps hidden. States are given as 0
 * disabling, 1 disabled, 2 enabling, 3 enabled and 4 failed.
 */
public class WifiApHelper {

	public static int getApState(WifiManager wifiManager) {
		// The platform's WIFI_AP_STATE_* run from 10 (disabling) to 14 (failed).
		return wifiManager.getWifiApState() - WifiManager.WIFI_AP_STATE_DISABLING;
	}

	/**
	 * The system's hotspot configuration, or null when it has none.
	 */
	public static WifiConfiguration getApConfig(WifiManager wifiManager) {
		return wifiManager.getWifiApConfiguration();
	}

	/**
	 * Enabling also makes the configuration the system's hotspot configuration. Answers whether
	 * the radio took the request.
	 */
	public static boolean setApEnabled(WifiManager wifiManager, WifiConfiguration config,
			boolean enabled) {
		if (!enabled) {
			return wifiManager.stopSoftAp();
		}
		wifiManager.setWifiApConfiguration(config);
		return wifiManager.startSoftAp(config);
	}
}
