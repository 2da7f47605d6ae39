/*
 * Watches a hotspot start by polling the AP state in a loop until it is opened or failed, 4800 ms
 * pass, or the activity is destroyed. Results go to the activity only as statusHandler messages,
 * and on finishing it sets switchEnabled back to true.
 */
package com.galdevex.wehotspot;

import android.os.Message;

import com.zalbedor.portablewifi.util.WifiApHelper;

class OpenTimeoutThread extends Thread {

    final MenuMainActivity activity;
    
    OpenTimeoutThread (MenuMainActivity activity) {
        this.activity = activity;
    }
    
    private void waitForOpen() {
        long startMillis = System.currentTimeMillis();
        // sendMsg stays 1 until the first early refresh is sent, so a state of 2 or 0 triggers
        // that refresh only once per thread.
        int wifiState = 0, sendMsg = 1;
        while (!activity.destroyed) {
            wifiState = WifiApHelper.getApState(activity.wifiManager);
            /*
             * 如果热点在打开中，立即刷新状态栏 防止因为等待setApEnabled超时，导致状态迟滞
             */
            if (1 == sendMsg && (2 == wifiState || 0 == wifiState)) {
                Message refreshMsg = new Message();
                refreshMsg.what = 0;
                activity.statusHandler.sendMessage(refreshMsg);
                sendMsg = 0;
            }

            // State 3 (opened) ends the wait with toggles allowed again and a status refresh;
            // state 4 (failed) does the same and also clears the stored start time.
            if (wifiState == 3) {
                MenuMainActivity.switchEnabled = true;
                Message msg = new Message();
                msg.what = 0;
                activity.statusHandler.sendMessage(msg);
                break;
            } else if (wifiState == 4) {
                activity.saveStartTime(0);
                MenuMainActivity.switchEnabled = true;
                Message msg = new Message();
                msg.what = 0;
                activity.statusHandler.sendMessage(msg);
                break;
            } else if (System.currentTimeMillis() - startMillis > 4800L) {
                // Opening timed out
                Message failureMsg = new Message();
                // Timeout fires after more than 4800 ms: started at 1000 ms and still opening at
                // 5801 ms gives 4801 > 4800. Message 200 is queued before the refresh, so
                // onStartupFailure runs first.
                failureMsg.what = 200;
                activity.statusHandler.sendMessage(failureMsg);
                activity.saveStartTime(0);
                MenuMainActivity.switchEnabled = true;
                Message msg = new Message();
                msg.what = 0;
                activity.statusHandler.sendMessage(msg);
                break;
            }
        }
        // Sent on every exit, including when the loop ends because the activity was destroyed; on
        // that path switchEnabled is not reset.
        Message msg = new Message();
        msg.what = 500;
        activity.statusHandler.sendMessage(msg);
    }
    
    @Override
    public void run() {
        waitForOpen();
    }

}
