/*
 * Closes the configuration screen when cancel is pressed, without reading or saving the form.
 */
package com.zalbedor.portablewifi.config;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ConfigActivity activity;

    CancelClickListener(final ConfigActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}//end class
