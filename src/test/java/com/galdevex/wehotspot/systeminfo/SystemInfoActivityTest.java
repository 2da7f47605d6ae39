/*
 * Checks the system information screen end to end. The hotspot is enabled with a WPA-PSK
 * configuration and a start time is stored before the activity is created. Each shown field is
 * then compared with that state or with values read independently from the platform. The test then
 * turns the hotspot off to see the shared StatusPoller refresh the screen. Finally it pauses and
 * leaves the activity to confirm the poller stops and stays stopped.
 */
package com.galdevex.wehotspot.systeminfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.widget.TextView;

import com.galdevex.wehotspot.AppTestBase;
import com.galdevex.wehotspot.R;
import com.zalbedor.portablewifi.util.WifiApHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SystemInfoActivityTest extends AppTestBase {

    private SystemInfoActivity activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheHotspotTheAppAndThisDeviceAndKeepsThemCurrent() throws Exception {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "MyNet";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        config.preSharedKey = "secret123";
        WifiApHelper.setApEnabled(wifi(), config, true);
        ActivityController<SystemInfoActivity> controller = Robolectric.buildActivity(SystemInfoActivity.class);
        // The start time must be written before setup() so it is read on creation; 3,665,000 ms
        // ago is 1 h 1 min 5 s, so the uptime begins 01:01:0 with the last digit left open for
        // timing.
        controller.get().getSharedPreferences("base64", Context.MODE_PRIVATE).edit()
                .putLong("jhgjkhkqwe:)", System.currentTimeMillis() - 3_665_000L).commit();
        activity = controller.setup().get();

        String on = activity.getString(R.string.current_hotpot_openned);
        assertEquals(on, text(R.id.hotspotsecond_open_or_close));
        assertEquals("1.0", text(R.id.systeminfo_version_detail_line1_value));
        assertTrue(text(R.id.systeminfo_version_detail_line2_value).startsWith("01:01:0"));
        assertEquals(on, text(R.id.systeminfo_wifinetwork_detail_line1_value));
        assertEquals("MyNet", text(R.id.systeminfo_wifinetwork_detail_line2_value));
        // A WPA_PSK key-management bit is shown as WPA2 PSK.
        assertEquals("WPA2 PSK", text(R.id.systeminfo_wifinetwork_detail_line3_value));
        // The expected IPv4 is the first non-loopback IPv4 address met while walking interfaces
        // and their addresses in enumeration order, or empty if there is none.
        String ipv4 = "";
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                if (ipv4.isEmpty() && address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    ipv4 = address.getHostAddress();
                }
            }
        }
        assertEquals(ipv4, text(R.id.systeminfo_localnet_detail_info_ipv4_value));
        assertEquals(activity.wifiManager.getConnectionInfo().getMacAddress(),
                text(R.id.systeminfo_localnet_detail_info_mac_value));

        // With the hotspot off, the status text changes only after the poller's next run, and the
        // uptime line drops to 0.
        WifiApHelper.setApEnabled(wifi(), null, false);
        waitUntil(() -> text(R.id.hotspotsecond_open_or_close)
                .equals(activity.getString(R.string.current_hotpot_closed)), 2000);
        assertEquals("0", text(R.id.systeminfo_version_detail_line2_value));

        controller.pause();
        waitUntil(() -> !StatusPoller.getInstance(activity).isRunning(), 2000);
        activity.findViewById(R.id.wehotspot_sub_header_back).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(StatusPoller.getInstance(activity).isRunning());
    }
}
