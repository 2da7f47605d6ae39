/*
 * Click listener for the advanced-settings header; a click calls finish on the activity it was
 * built with.
 */
package com.galdevex.wehotspot.advancedsetting;

import android.view.View;

class BackClickListener implements View.OnClickListener
{

    final AdvancedActivity activity;

    BackClickListener(AdvancedActivity advancedActivity)
    {
        activity = advancedActivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }

}
