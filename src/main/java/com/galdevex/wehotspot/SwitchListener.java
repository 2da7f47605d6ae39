/*
 * Reacts to slip-button toggles only while switchEnabled is true and neither watcher thread is
 * alive. Turning on with the AP inactive either asks to disable Wi-Fi first or starts the hotspot
 * directly. Turning off with the AP active locks toggles, requests AP off and starts the close
 * watcher. Toggles that already match the AP state do nothing.
 */
package com.galdevex.wehotspot;

import com.zalbedor.wificonnector.slipbutton.ToggleListener;

class SwitchListener implements ToggleListener {

    final MenuMainActivity activity;
    
    SwitchListener (MenuMainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onToggle(boolean on) {
        if (MenuMainActivity.switchEnabled && !activity.openThread.isAlive() && !activity.closeThread.isAlive()) {
            if (on) {
                if (!activity.isHotspotActive()) {                   
                    if (activity.wifiManager.isWifiEnabled()) {
                        activity.showDisableWifiDialog();
                    } else {
                        activity.enableHotspot();
                    }
                }
            } else {
                if (activity.isHotspotActive()) {
                    MenuMainActivity.switchEnabled = false;
                    activity.toggleHotspot(false);
                    activity.closeThread = new WifiStateWatcherThread(activity);
                    activity.closeThread.start();
                }
            }
        }
    }
    
}
