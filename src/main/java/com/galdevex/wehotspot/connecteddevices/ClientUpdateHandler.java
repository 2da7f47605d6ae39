/*
 * Runs on the looper of the thread that created it and applies update messages to ClientList:
 * codes 0, 10 and 650 re-read the hotspot state, and codes 990 and 999 refresh the adapter and
 * recompute the list height. Other codes are ignored.
 */
package com.galdevex.wehotspot.connecteddevices;

import android.os.Handler;
import android.os.Message;

import com.zalbedor.portablewifi.util.UiUtils;

class ClientUpdateHandler extends Handler
{

    final ClientList clientList;

    ClientUpdateHandler(ClientList clientList)
    {
        this.clientList = clientList;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
                clientList.updateHotspotState();
                break;
            case 650:
                clientList.updateHotspotState();
                break;
            case 990:
                clientList.adapter.notifyDataSetChanged();
                UiUtils.setListViewHeight(clientList.listView);
                break;
            case 999:
                clientList.adapter.notifyDataSetChanged();
                UiUtils.setListViewHeight(clientList.listView);
                break;
            case 10:
                clientList.updateHotspotState();
                break;
        }
    }
}
