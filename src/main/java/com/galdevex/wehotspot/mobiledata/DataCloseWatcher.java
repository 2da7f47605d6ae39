/*
 * Background thread started after mobile data is switched off. It polls the telephony data state
 * in a tight loop until it reads disconnected or the activity is destroyed, and reports progress
 * only by posting codes to the activity's handler.
 */
package com.galdevex.wehotspot.mobiledata;

import android.os.Message;
import android.telephony.TelephonyManager;

class DataCloseWatcher extends Thread {
    final MobileDataActivity activity;

    DataCloseWatcher(MobileDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean justStarted = true;
        while (!activity.destroyed) {
            int dataState = activity.getDataState();

            // Sends one refresh while data is still up so the status shows the transition.
            if (justStarted && dataState != TelephonyManager.DATA_DISCONNECTED) {
                Message refreshMsg = new Message();
                refreshMsg.what = 0;
                activity.handler.sendMessage(refreshMsg);
                justStarted = false;
            }
            // On disconnect the session start is cleared and the switch is re-enabled before the
            // refresh.
            if (dataState == TelephonyManager.DATA_DISCONNECTED) {

                // data is off, clear the start time
                activity.saveStartTime(0);

                // allow toggling again
                MobileDataActivity.canToggle = true;
                Message msg = new Message();
                msg.what = 0;
                activity.handler.sendMessage(msg);
                break;
            }
        }
        // clear the loading state
        Message msg = new Message();
        // Posted on every exit, including after destruction, so the switch's closing state is
        // cleared through code 601.
        msg.what = 601;
        activity.handler.sendMessage(msg);
    }
}
