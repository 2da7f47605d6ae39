/*
 * Runs on the thread that built the activity and turns integer message codes, posted by the
 * watcher threads and the traffic poll task, into calls on MobileDataActivity, so only this thread
 * touches views. Codes 0 and 10 refresh the status, 200 reports a failed start, and 501, 601, 611
 * and 621 adjust the slide switch. Code 750 carries a timestamp and redraws the session counters.
 */
package com.galdevex.wehotspot.mobiledata;

import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import com.zalbedor.portablewifi.util.UiUtils;

class ActivityMessageHandler extends Handler {
    final MobileDataActivity activity;

    ActivityMessageHandler(MobileDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
        case 0:
            activity.refreshUi();
            break;
        case 10:
            activity.refreshUi();
            break;
        case 200:
            activity.onStartupFailed();
            break;
        case 501:
            activity.resetSwitchState();
            break;
        case 601:
            activity.clearSwitchLoading();
            break;
        case 611:
            activity.showSwitchOpen();
            break;
        case 621:
            activity.showSwitchClosed();
            break;
        case 750:
            // 750 messages carry a boxed Long from System.currentTimeMillis(); any other obj type
            // would throw here.
            long nowTime = (Long) msg.obj;

            long durationValue;
            // A stored start time of zero means no session is recorded. The baselines are reset to
            // the current counters so the shown traffic starts at zero, and the start time is
            // stored only if data is connected, so while data is off this branch repeats on each
            // tick.
            if (0 == activity.getStartTime()) {
                if (activity.isMobileDataOn()) {
                    activity.saveStartTime(nowTime);
                }

                activity.saveRxBaseline(TrafficStats.getMobileRxBytes());
                activity.saveTxBaseline(TrafficStats.getMobileTxBytes());
                durationValue = 0;
            } else {
                // For example, a start of 1000 and a now of 61000 give 60000 ms for the formatter.
                durationValue = nowTime - activity.getStartTime();
            }
            String durationString = UiUtils.formatDurationMillis(durationValue);

            if (activity.durationText != null) {
                activity.durationText.setTextColor(Color.BLUE);
                activity.durationText.setText(durationString);
            }

            if (activity.downloadText != null) {
                activity.downloadText.setTextColor(Color.BLUE);
                // Session download is the current mobile receive counter minus the baseline saved
                // when the session began.
                activity.downloadText.setText(UiUtils.formatBytes(
                        TrafficStats.getMobileRxBytes() - activity.getRxBaseline()));
            }

            if (activity.uploadText != null) {
                activity.uploadText.setTextColor(Color.BLUE);
                activity.uploadText.setText(UiUtils.formatBytes(
                        TrafficStats.getMobileTxBytes() - activity.getTxBaseline()));
            }

            if (activity.totalDownloadText != null) {
                activity.totalDownloadText.setTextColor(Color.BLUE);
                activity.totalDownloadText.setText(UiUtils.formatBytes(TrafficStats.getMobileRxBytes()));
            }

            if (activity.totalUploadText != null) {
                activity.totalUploadText.setTextColor(Color.BLUE);
                activity.totalUploadText.setText(UiUtils.formatBytes(TrafficStats.getMobileTxBytes()));
            }
            activity.refreshUi();
            break;

        default:
            break;
        }

    }
}
