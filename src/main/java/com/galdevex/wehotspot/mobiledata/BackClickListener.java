/*
 * Closes the mobile-data screen when the back header is clicked, by finishing the activity it was
 * given.
 */
package com.galdevex.wehotspot.mobiledata;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MobileDataActivity activity;

    BackClickListener(MobileDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
