package com.zalbedor.portablewifi.config;

import android.widget.CompoundButton;

/**
 * Changes no state; applyConfiguration reads the checkbox directly when Save is pressed.
 */
class HideDeviceListener implements CompoundButton.OnCheckedChangeListener {

    final ConfigActivity activity;

    HideDeviceListener(final ConfigActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // The hide device preference is stored when the form is saved.
    }
}//end
