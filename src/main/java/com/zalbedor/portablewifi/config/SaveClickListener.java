/*
 * Checks and applies the form when save is pressed. A non-open type with a trimmed password under
 * 8 characters, such as "abc" (length 3), shows a toast and keeps the screen open.
 */
package com.zalbedor.portablewifi.config;

import android.view.View;
import android.widget.Toast;

import com.galdevex.wehotspot.R;

class SaveClickListener implements View.OnClickListener {
    final ConfigActivity activity;

    SaveClickListener(final ConfigActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.readFormInputs();
        // The security check comes first, so the password length is never read for the open type,
        // where hotspotPassword may be null.
        if (activity.securityType > 0 && activity.hotspotPassword.length() < 8) {
            String minLengthText = activity.activity.getString(R.string.passwrod_min_length);
            Toast.makeText(activity.activity, minLengthText, Toast.LENGTH_LONG).show();
        } else {
            activity.applyConfiguration();
            activity.finish();
        }
    }
}//end class
