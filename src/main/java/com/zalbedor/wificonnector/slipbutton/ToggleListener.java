package com.zalbedor.wificonnector.slipbutton;

/**
 * Told by SlipButton when a tap or a drag changes its position.
 */
public interface ToggleListener {
	void onToggle(boolean on);
}
