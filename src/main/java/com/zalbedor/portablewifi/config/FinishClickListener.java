/*
 * Closes the configuration screen when the header back area is tapped, without reading or saving
 * the form.
 */
package com.zalbedor.portablewifi.config;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ConfigActivity activity;

    FinishClickListener(final ConfigActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}//end class
