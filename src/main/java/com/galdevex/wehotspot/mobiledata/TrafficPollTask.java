/*
 * Loop run on the monitor's thread. Every 800 ms it posts a 750 tick with the current time. On
 * every fourth pass, when no toggle is in progress, it also posts the switch state and a refresh.
 */
package com.galdevex.wehotspot.mobiledata;

import android.content.Context;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.zalbedor.portablewifi.util.UiUtils;

class TrafficPollTask implements Runnable {

    private Context appContext;
    final TrafficMonitor monitor;

    public TrafficPollTask(TrafficMonitor monitor, Context appContext) {
        this.monitor = monitor;
        this.appContext =
            appContext;
    }

    @Override
    public void run() {
        int refreshCount = 0;
        while (!monitor.stopRequested) {
            // The counter runs 0, 1, 2, 3, and the pass that sees 3 resets it, so with 800 ms
            // sleeps the state check happens about every 3.2 seconds.
            if (refreshCount > 2) {
                refreshCount = 0;
                // Skipped while canToggle is false, leaving switch updates to the running watcher.
                if(MobileDataActivity.canToggle){
                    int dataState = UiUtils.getMobileDataState(monitor.context);
                    // Only connected and disconnected send a switch update; other states send just
                    // the refresh.
                    if(dataState==TelephonyManager.DATA_CONNECTED){
                        Message openingStatemsg = new Message();
                        openingStatemsg.what = 611;
                        monitor.uiHandler.sendMessage(openingStatemsg);
                    }else if(dataState==TelephonyManager.DATA_DISCONNECTED){
                        Message closedStatemsg = new Message();
                        closedStatemsg.what = 621;
                        monitor.uiHandler.sendMessage(closedStatemsg);
                    }
                   
                    Message msg = new Message();
                    msg.what = 0;
                    monitor.uiHandler.sendMessage(msg);
                }
               
            } else {
                refreshCount++;
            }
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
                // An interrupt from stopMonitor ends the loop without a final tick.
                break;
            }
            Message msg = new Message();
            msg.what = 750;
            msg.obj = System.currentTimeMillis();
            monitor.uiHandler.sendMessage(msg);
        }
    }
}
