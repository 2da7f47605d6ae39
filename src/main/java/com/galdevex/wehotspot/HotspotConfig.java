package com.galdevex.wehotspot;

/**
 * Plain holder. enabled defaults to false and channel to 0; the SSID and password stay null until
 * set.
 */
public class HotspotConfig {

	private String ssid;
	private String password;
	private boolean enabled = false;
	private int channel;

	public String getSsid() {
		return ssid;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getChannel() {
		return channel;
	}
}
