/*
 * Opens the detail dialog for a tapped row, fetching the record from the adapter by position, so
 * the dialog shows the same object that the row draws.
 */
package com.galdevex.wehotspot.connecteddevices;

import android.view.View;
import android.widget.AdapterView;

import com.zalbedor.model.info.HotspotInfo;

class DeviceClickListener
        implements AdapterView.OnItemClickListener
{

    final ClientList clientList;

    DeviceClickListener(ClientList clientList)
    {
        this.clientList = clientList;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        HotspotInfo info = (HotspotInfo) parent.getAdapter().getItem(position);
        clientList.showDeviceDetail(info);
    }

}
