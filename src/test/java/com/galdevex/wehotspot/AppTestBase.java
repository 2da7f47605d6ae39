/*
 * Base for the Robolectric screen tests. Before each test it resets HotspotRadioShadow,
 * MobileDataRadioShadow and the static flags the screens read. After each test it stops the four
 * pollers and nulls their singleton fields, and SettingsDatabase's, by reflection, so the next
 * getInstance builds a fresh object. Helpers return the app's WifiManager, switch the hotspot on
 * through WifiApHelper, run the main looper until a condition holds, and tap a view.
 */
package com.galdevex.wehotspot;

import static org.junit.Assert.fail;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galdevex.wehotspot.connecteddevices.ArpScanner;
import com.galdevex.wehotspot.connecteddevices.ClientList;
import com.galdevex.wehotspot.mobiledata.MobileDataActivity;
import com.galdevex.wehotspot.mobiledata.TrafficMonitor;
import com.galdevex.wehotspot.stubs.HotspotRadioShadow;
import com.galdevex.wehotspot.stubs.MobileDataRadioShadow;
import com.galdevex.wehotspot.systeminfo.StatusPoller;
import com.zalbedor.portablewifi.config.SettingsDatabase;
import com.zalbedor.portablewifi.util.HotspotMonitor;
import com.zalbedor.portablewifi.util.WifiApHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each test starts on a new phone: the radios' stand-ins reset, the process-wide singletons and
 * static flags as a new process has them, and no poller left running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void newPhone() {
        HotspotRadioShadow.reset();
        MobileDataRadioShadow.resetRadio();
        // true unlocks the main switch; HotspotMonitor reports the hotspot state only while it is
        // true.
        MenuMainActivity.switchEnabled = true;
        MenuMainActivity.restartPending = false;
        MobileDataActivity.canToggle = true;
        // The device list is static, so it is emptied here so that each test starts with no
        // devices listed.
        ClientList.connectedDevices.clear();
        ClientList.messagePending = false;
    }

    @After
    public void stopPollers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each poller is stopped before its field is nulled, because once the instance is dropped
        // its thread can no longer be reached to stop it.
        HotspotMonitor.getInstance(context).stop();
        TrafficMonitor.getInstance(context).stopMonitor();
        StatusPoller.getInstance(context).stop();
        ArpScanner.getInstance(context).stop();
        for (Class<?> singleton : new Class<?>[] {HotspotMonitor.class, TrafficMonitor.class,
                StatusPoller.class, ArpScanner.class, SettingsDatabase.class}) {
            // Every class listed must declare a static field named instance, or getDeclaredField
            // throws NoSuchFieldException and the teardown fails.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            // A null receiver is what Field.set takes for a static field.
            instance.set(null, null);
        }
    }

    protected static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** Switches the hotspot on from outside the app, as another app or the system would. */
    protected static void hotspotOnOutsideApp() {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "Outside";
        // Enabling through setApEnabled also stores this configuration as the system's hotspot
        // configuration.
        WifiApHelper.setApEnabled(wifi(), config, true);
    }

    /** Runs the main looper, as the phone would, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Idling runs the messages that background threads have posted to the main looper;
            // without it their handler messages would stay queued.
            ShadowLooper.idleMainLooper();
            // The condition is checked before the deadline, so one that already holds passes even
            // with millis 0; fail throws an AssertionError.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("not reached within " + millis + " ms");
            }
            // The pause gives background threads time to post their next messages.
            Thread.sleep(20);
        }
    }

    protected static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // DOWN and then UP at the same point and time; RoundSpinView selects on the UP.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
