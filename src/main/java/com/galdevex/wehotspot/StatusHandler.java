/*
 * Turns integer message codes from the watcher threads and other holders of statusHandler into
 * calls on MenuMainActivity, run on the thread that created it. Codes 0 and 10 refresh the status
 * view. Codes 200, 500, 600, 610 and 620 adjust the switch, and 889 opens the update screen.
 */
package com.galdevex.wehotspot;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class StatusHandler extends Handler {

	final MenuMainActivity activity;

	StatusHandler(MenuMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				activity.updateStatusView();
				break;
			case 10:
				activity.updateStatusView();
				break;
			case 889:
				activity.openUpdateActivity(msg.arg1, (String) msg.obj);
				break;
			case 200:
				activity.onStartupFailure();
				break;
			// Sent by the open watcher as it ends, as 600 by the close watcher.
			case 500:
				activity.resetSwitchState();
				break;
			case 600:
				activity.resetLoadingState();
				break;
			case 610:
				activity.markSwitchOn();
				break;
			case 620:
				activity.resetSwitch();
				break;
			case 750:
				if (activity.getStartTime() == 0) {
					//在Activity中同步它
					long startTime = (Long) msg.obj;
					if (activity.isHotspotActive()) {
						//简化逻辑，只有热点活动时，才存储开始时间
						activity.saveStartTime(startTime);
					}
				}
				break;
			default:
		}
	}
}
