/*
 * Share button handler: passes a fixed store-page link for this app's package, as text, to
 * UiUtils.shareText with the activity as context.
 */
package com.galdevex.wehotspot;

import android.view.View;

import com.zalbedor.portablewifi.util.UiUtils;

class ShareClickListener implements View.OnClickListener {

    final MenuMainActivity activity;
    
    ShareClickListener(MenuMainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        String s = "https://play.google.com/store/apps/details?id=com.galdevex.wehotspot";
        UiUtils.shareText(activity, s);
    }

}
