// Stand-in for the phone's mobile-data radio: Robolectric's own TelephonyManager keeps the data
// state where it is when data is switched. Here switching data moves the one process-wide data
// state to connected or disconnected, as the radio does.
package com.galdevex.wehotspot.stubs;

import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

@Implements(TelephonyManager.class)
public class MobileDataRadioShadow extends ShadowTelephonyManager {

    private static int dataState = TelephonyManager.DATA_DISCONNECTED;
    private static boolean heldBack = false;

    /** For tests alone: while held back, switching data on leaves it connecting. */
    public static void setHeldBack(boolean held) {
        heldBack = held;
    }

    /** For tests alone: the radio as a new phone has it. */
    public static void resetRadio() {
        dataState = TelephonyManager.DATA_DISCONNECTED;
        heldBack = false;
    }

    @Implementation
    @Override
    public void setDataEnabled(boolean enabled) {
        super.setDataEnabled(enabled);
        if (!enabled) {
            dataState = TelephonyManager.DATA_DISCONNECTED;
        } else {
            dataState = heldBack ? TelephonyManager.DATA_CONNECTING : TelephonyManager.DATA_CONNECTED;
        }
    }

    @Implementation
    @Override
    protected int getDataState() {
        return dataState;
    }
}
