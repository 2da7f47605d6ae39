/*
 * Handles the OK button of the disable-Wi-Fi dialog. It turns Wi-Fi off through the activity's
 * WifiManager, then requests the hotspot with enableHotspot and dismisses the dialog.
 */
package com.galdevex.wehotspot;

import android.app.AlertDialog;
import android.view.View;

class OkClickListener implements View.OnClickListener {

    final MenuMainActivity activity;
    private final AlertDialog dialog;
    
    OkClickListener (MenuMainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        activity.wifiManager.setWifiEnabled(false);
        activity.enableHotspot();
        dialog.dismiss();
    }

}
