/*
 * Background thread started after mobile data is switched on. It polls the data state until it is
 * connected, until 4.8 seconds pass, or until the activity is destroyed. Success records the
 * session start and traffic baselines, a timeout posts the failure code, and every exit posts 501
 * to reset the switch.
 */
package com.galdevex.wehotspot.mobiledata;

import android.net.TrafficStats;
import android.os.Message;
import android.telephony.TelephonyManager;

class DataOpenWatcher extends Thread {
    final MobileDataActivity activity;

    DataOpenWatcher(MobileDataActivity activity) {
        super();
        this.activity = activity;
    }
    
    private void waitForDataOpen() {
        long startTime = System.currentTimeMillis();
        boolean firstTime = true;
        while (!activity.destroyed) {
            int dataState = activity.getDataState();
            // Only the first CONNECTING reading triggers a refresh.
            if (firstTime && dataState== TelephonyManager.DATA_CONNECTING) {
                Message refreshMsg = new Message();
                refreshMsg.what = 0;
                activity.handler.sendMessage(refreshMsg);
                firstTime = false;
            }
            
            if (dataState == TelephonyManager.DATA_CONNECTED) {
                // Start time and both baselines are taken together, so duration and session
                // traffic in the 750 handler count from the same moment.
                activity.saveStartTime(System.currentTimeMillis());
                activity.saveRxBaseline(TrafficStats.getMobileRxBytes());
                activity.saveTxBaseline(TrafficStats.getMobileTxBytes());

                // allow toggling again
                MobileDataActivity.canToggle = true;
                Message msg = new Message();
                msg.what = 0;
                activity.handler.sendMessage(msg);
                break;
                
            }
            // timed out: open failure
            if (System.currentTimeMillis() - startTime > 1000 * 4.8) {
                // Code 200 unchecks the switch and shows the retry toast; the cleared start time
                // keeps the next tick from showing a stale duration.
                Message startFailuremsg = new Message();
                startFailuremsg.what = 200;
                activity.handler.sendMessage(startFailuremsg);
                activity.saveStartTime(0);
                MobileDataActivity.canToggle = true;
                Message msg = new Message();
                msg.what = 0;
                activity.handler.sendMessage(msg);
                break;
                
            }
        }
        // clear the loading state
        Message msg = new Message();
        msg.what = 501;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void run() {
        waitForDataOpen();
    }

}
