/*
 * Watches the hotspot being turned off by polling the AP state until it is 1 (closed) or 4
 * (failed), or the activity is destroyed, with no time limit. Either end state clears the stored
 * start time, allows toggles again and requests a status refresh. The first state of 2 or 0 seen
 * sends one early refresh. Message 600 is sent on every exit, including destruction, and clears
 * the switch's closing flag.
 */
package com.galdevex.wehotspot;

import android.os.Message;

import com.zalbedor.portablewifi.util.WifiApHelper;

class WifiStateWatcherThread extends Thread {

    final MenuMainActivity activity;
    
    WifiStateWatcherThread (MenuMainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        int wifiState = 0, sendMsg = 1;
        while (!activity.destroyed) {
            wifiState = WifiApHelper.getApState(activity.wifiManager);
            /*
             * 如果热点在打开中，立即刷新状态栏 防止因为等待setApEnabled超时，导致状态迟滞
             */
            if (1 == sendMsg
                    && (2 == wifiState || 0 == wifiState)) {
                Message refreshMsg = new Message();
                refreshMsg.what = 0;
                activity.statusHandler.sendMessage(refreshMsg);
                sendMsg = 0;
            }

            if (wifiState == 1) {
                //正常退出了，清空            	
                activity.saveStartTime(0);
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
            }
        }
        Message msg = new Message();
        msg.what = 600;
        activity.statusHandler.sendMessage(msg);
    }

}
