/*
 * Back-button listener for the device-list header; a click finishes the ClientList activity.
 */
package com.galdevex.wehotspot.connecteddevices;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
    final ClientList clientList;

    FinishClickListener(ClientList clientList)
    {
        this.clientList = clientList;
    }

    @Override
    public void onClick(View view)
    {
        clientList.finish();
    }

}
