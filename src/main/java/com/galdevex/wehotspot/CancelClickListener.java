/*
 * Handles the cancel button of the disable-Wi-Fi dialog. It unchecks the main switch through
 * resetSwitch and then dismisses the dialog, so no hotspot start is requested.
 */
package com.galdevex.wehotspot;

import android.app.AlertDialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final MenuMainActivity activity;
    private final AlertDialog dialog;
    
    CancelClickListener (MenuMainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        activity.resetSwitch();
        dialog.dismiss();
    }

}
