// Stand-in for the phone's hotspot radio: Robolectric's own WifiManager has none. It keeps one
// hotspot state and one hotspot configuration for the whole process, as the radio does.
package com.galdevex.wehotspot.stubs;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

@Implements(WifiManager.class)
public class HotspotRadioShadow extends ShadowWifiManager {

    private static int apState = WifiManager.WIFI_AP_STATE_DISABLED;
    private static WifiConfiguration apConfig;
    private static int startResult = WifiManager.WIFI_AP_STATE_ENABLED;

    /** For tests alone: the state that the next starts leave the hotspot in (enabling, failed). */
    public static void setStartResult(int state) {
        startResult = state;
    }

    /** For tests alone: the radio as a new phone has it. */
    public static void reset() {
        apState = WifiManager.WIFI_AP_STATE_DISABLED;
        apConfig = null;
        startResult = WifiManager.WIFI_AP_STATE_ENABLED;
    }

    @Implementation
    protected int getWifiApState() {
        return apState;
    }

    @Implementation
    protected boolean startSoftAp(WifiConfiguration config) {
        apState = startResult;
        return startResult != WifiManager.WIFI_AP_STATE_FAILED;
    }

    @Implementation
    protected boolean stopSoftAp() {
        apState = WifiManager.WIFI_AP_STATE_DISABLED;
        return true;
    }

    @Implementation
    @Override
    protected boolean setWifiApConfiguration(WifiConfiguration config) {
        apConfig = config;
        return true;
    }

    @Implementation
    @Override
    protected WifiConfiguration getWifiApConfiguration() {
        return apConfig;
    }
}
