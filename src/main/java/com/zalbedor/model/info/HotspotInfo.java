package com.zalbedor.model.info;

import com.galdevex.wehotspot.HotspotConfig;

/**
 * A device seen on the hotspot. The SSID field holds its IP and the password field its MAC;
 * the gateway is the name shown when no profile name is stored.
 */
public class HotspotInfo extends HotspotConfig {

	private String gateway;
	private long startTime;

	public HotspotInfo(String ssid, boolean enabled, String password, String gateway) {
		setSsid(ssid);
		setEnabled(enabled);
		setPassword(password);
		this.gateway = gateway;
	}

	public String getGateway() {
		return gateway;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
