/*
 * Applies the scanner's messages to ClientList on the UI thread: code 860 adds and code 900
 * removes the HotspotInfo carried in obj, and the list height is recomputed afterwards.
 */
package com.galdevex.wehotspot.connecteddevices;

import android.os.Handler;
import android.os.Message;

import com.zalbedor.model.info.HotspotInfo;
import com.zalbedor.portablewifi.util.UiUtils;

class DeviceEventHandler extends Handler
{

    final ClientList clientList;

    DeviceEventHandler(ClientList clientList)
    {
        this.clientList = clientList;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // While the hotspot is neither enabling nor enabled, every message is dropped, so
        // messagePending stays set and the scanner waits until its timeout.
        if (!(clientList.isHotspotOn()))
        {
            return;
        }

        switch (msg.what)
        {
            case 860:
                clientList.addDevice((HotspotInfo) msg.obj);
                UiUtils.setListViewHeight(clientList.listView);
                break;
            case 900:
                clientList.removeDevice((HotspotInfo) msg.obj);
                UiUtils.setListViewHeight(clientList.listView);
                break;
            case 800:
                break;
        }
    }
}
