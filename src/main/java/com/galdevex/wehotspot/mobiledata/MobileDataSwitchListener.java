/*
 * Reacts to the slide switch by turning mobile data on or off and starting the matching watcher
 * thread, ignoring toggles while a change is in progress.
 */
package com.galdevex.wehotspot.mobiledata;

import com.zalbedor.wificonnector.slipbutton.ToggleListener;

class MobileDataSwitchListener implements ToggleListener {
    final MobileDataActivity activity;

    MobileDataSwitchListener(MobileDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(boolean checkState) {
        // Runs on every toggle, before the gate checks, so Wi-Fi is switched off even when the
        // toggle is ignored.
        activity.wifiManager.setWifiEnabled(false);
        System.out.println("---CheckState:" + checkState);

        if (!MobileDataActivity.canToggle) {
            return;
        }
        // A Thread can be started only once, so new watcher instances are created below rather
        // than these being restarted.
        if (activity.openWatcher.isAlive() || activity.closeWatcher.isAlive()) {
            return;
        }
        if (checkState) {
            // Toggling to the state data is already in does nothing.
            if (!activity.isMobileDataOn()) {
                activity.setMobileDataEnabled(true);
                // soon to be open
                MobileDataActivity.canToggle = false;
                activity.openWatcher = new DataOpenWatcher(activity);
                activity.openWatcher.start();
            }
        } else {
            // already open
            if (activity.isMobileDataOn()) {
                // should be closed
                activity.setMobileDataEnabled(false);
                MobileDataActivity.canToggle = false;
                activity.closeWatcher = new DataCloseWatcher(activity);
                activity.closeWatcher.start();
            }
        }
    }
}
