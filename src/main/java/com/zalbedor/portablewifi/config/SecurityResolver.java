package com.zalbedor.portablewifi.config;

import android.net.wifi.WifiConfiguration;

/**
 * Resolves the security type of a hotspot configuration.
 */
public class SecurityResolver extends BaseSecurity
{
	/**
	 * Gets the security type.
	 *
	 * @param apConfig the hotspot configuration
	 * @return 1 if WPA-PSK key management is allowed, otherwise 0.
	 */
	public static int getSecurityType(WifiConfiguration apConfig)
	{
		// Only WPA_PSK is checked, so any other key management maps to 0, the open index.
		if (!apConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK))
			return 0;
		else
			return 1;
	}
}
