/*
 * Shared constants: the display names of the two security types, whose positions match type
 * numbers 0 and 1, and string keys. ConfigActivity uses hideDeviceKey for the hidden-SSID
 * preference.
 */
package com.zalbedor.portablewifi.config;

public class ConfigKeys
{

	public static final String[] securityOptions = new String[]
	{
			"Open",
			"WPA/WPA2",
	};

	public static String permissionKey = "ZALBEDOR_PERMISSION";
	public static String flagOne = "1";
	public static String flagTwo = "2";
	public static String meetKeyOne = "nicetomeetyou1";
	public static String meetKeyTwo = "nicetomeetyou2";
	public static String meetKeyThree = "nicetomeetyou3";
	public static String meetKeyFour = "nicetomeetyou4";
	public static String hideDeviceKey = "nicetomeetyou99";


}
