package com.zalbedor.model.info;

import android.net.wifi.WifiManager;

import com.zalbedor.portablewifi.util.WifiApHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * Helpers over the kernel's ARP table, /proc/net/arp.
 */
public class ArpUtils {

	public static boolean hotspotEnabled = false;

	public static void updateHotspotInfo(WifiManager wifiManager) {
		hotspotEnabled = WifiApHelper.getApState(wifiManager) == 3;
	}

	/**
	 * A dotted IPv4 address: four numbers from 0 to 255.
	 */
	public static boolean isValidIp(String ip) {
		return ip.matches(
				"((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	}

	/**
	 * True when the list holds a device with the same MAC.
	 */
	public static boolean containsDevice(List devices, HotspotInfo device) {
		for (Object item : devices) {
			if (((HotspotInfo) item).getMac().equals(device.getMac())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The MAC that the ARP table holds for the IP, or "" when it holds none.
	 */
	public static String lookupMac(String ip) {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
			String line = reader.readLine();
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split(" +");
				if (fields.length >= 4 && fields[0].equals(ip)) {
					return fields[3];
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
