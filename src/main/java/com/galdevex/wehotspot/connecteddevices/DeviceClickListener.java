package com.galdevex.wehotspot.connecteddevices;

import android.view.View;
import android.widget.AdapterView;

import com.zalbedor.model.info.HotspotInfo;

/**
 * Looks up the item through the adapter at click time, so the dialog shows the row currently at
 * that position.
 */
class DeviceClickListener
        implements android.widget.AdapterView.OnItemClickListener
{

    final ClientList clientList;

    DeviceClickListener(ClientList clientList1)
    {
        clientList = clientList1;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        HotspotInfo hotspotinfo = (HotspotInfo) adapterview.getAdapter().getItem(i);
        clientList.showDeviceDetail(hotspotinfo);
    }

}
