/*
 * Finds the first non-loopback address of one family across all network interfaces, in the order
 * the platform lists them, and returns it as text. It returns "" when nothing matches or the
 * interfaces can't be listed.
 */
package com.zalbedor.model.info;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * This device's own addresses.
 */
public class LocalAddressInfo {

	public static String getIpv4Address() {
		return firstAddress(Inet4Address.class);
	}

	public static String getIpv6Address() {
		return firstAddress(Inet6Address.class);
	}

	/**
	 * The first non-loopback address of the family, or "" when there is none.
	 */
	private static String firstAddress(Class<? extends InetAddress> family) {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					// isInstance does the family filtering, so the two public methods differ only
					// in the class they pass.
					if (!address.isLoopbackAddress() && family.isInstance(address)) {
						// An IPv6 result may end in a %scope suffix.
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}
}
