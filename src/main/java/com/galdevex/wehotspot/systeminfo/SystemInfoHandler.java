/*
 * Refreshes the system info screen for message codes 0 and 650 on the looper this handler was
 * created on; other codes are ignored.
 */
package com.galdevex.wehotspot.systeminfo;

import android.os.Handler;
import android.os.Message;

class SystemInfoHandler extends Handler {
	final SystemInfoActivity activity;

	SystemInfoHandler(SystemInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		case 0:
			activity.updateHotspotState();
			break;
			
		// sent periodically by PollTask
		case 650:
			activity.updateHotspotState();
			break;
		}
	}
}
