/*
 * Switches mobile data on or off through TelephonyManager.setDataEnabled, using a manager looked
 * up once in the constructor and reused for every call.
 */
package com.zalbedor.portablewifi.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Switches the phone's mobile data.
 */
public class MobileDataController {

	private final TelephonyManager telephonyManager;

	public MobileDataController(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public void setMobileData(boolean enabled) {
		telephonyManager.setDataEnabled(enabled);
	}
}
