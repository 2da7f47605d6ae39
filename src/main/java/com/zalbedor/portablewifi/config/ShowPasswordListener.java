/*
 * Switches the password field between plain and masked text as the show-password checkbox changes.
 * Both input types keep the text class, so only the password variation differs.
 */
package com.zalbedor.portablewifi.config;

import android.text.InputType;
import android.widget.CompoundButton;

class ShowPasswordListener implements CompoundButton.OnCheckedChangeListener {

    final ConfigActivity activity;

    ShowPasswordListener(final ConfigActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            activity.passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
