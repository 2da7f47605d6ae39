/*
 * Switches the form between the password section and the open prompt as the security spinner
 * changes. Position 0 (open) hides the password fields and shows the prompt; any other position
 * does the reverse.
 */
package com.zalbedor.portablewifi.config;

import android.view.View;
import android.widget.AdapterView;

class SecuritySelectedListener implements AdapterView.OnItemSelectedListener {
    final ConfigActivity activity;

    SecuritySelectedListener(final ConfigActivity activity) {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View selectView,
                               int position, long id) {
        if (position == 0) {
            activity.passwordLayout.setVisibility(View.GONE);
            activity.securityOpenPrompt.setVisibility(View.VISIBLE);
        } else {
            activity.securityOpenPrompt.setVisibility(View.GONE);
            activity.passwordLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When nothing is selected, both views are left as they are.
     */
    public void onNothingSelected(AdapterView<?> parent) {

    }
}//end
