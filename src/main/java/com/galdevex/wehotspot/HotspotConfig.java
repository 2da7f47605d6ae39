package com.galdevex.wehotspot;

/**
 * Plain holder. hidden defaults to false and securityType to 0 (open); the SSID and password stay
 * null until set.
 */
public class HotspotConfig {

	private String ssid;
	private String password;
	private boolean hidden = false;
	private int securityType;

	public String getSsid() {
		return ssid;
	}

	public void setSecurityType(int securityType) {
		this.securityType = securityType;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isHidden() {
		return hidden;
	}

	public int getSecurityType() {
		return securityType;
	}
}
