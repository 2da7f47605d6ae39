package com.zalbedor.model.info;

/**
 * A device seen on the hotspot. The name is the one shown when no profile name is stored.
 */
public class HotspotInfo {

	private String ip;
	private boolean enabled;
	private String mac;
	private String name;
	private long startTime;

	public HotspotInfo(String ip, boolean enabled, String mac, String name) {
		this.ip = ip;
		this.enabled = enabled;
		this.mac = mac;
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getMac() {
		return mac;
	}

	public String getName() {
		return name;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
