/*
 * Closes the device-detail dialog it was built with when that dialog's OK button is clicked.
 */
package com.galdevex.wehotspot.connecteddevices;

import android.app.AlertDialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener
{

    final ClientList clientList;
    private final AlertDialog dialog;

    DismissClickListener(ClientList clientList, AlertDialog dialog)
    {
        this.clientList = clientList;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
