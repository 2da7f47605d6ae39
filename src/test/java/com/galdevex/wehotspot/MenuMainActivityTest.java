/*
 * Drives MenuMainActivity through Robolectric and checks the hotspot switch, the status line and
 * the round menu against the radio's state. Each test builds the activity with start, taps the
 * SlipButton with touch, and then uses waitUntil, because the status and the switch change when
 * background threads post to the main looper. HotspotRadioShadow.setStartResult picks the state an
 * open ends in, which drives the slow, failed and normal paths. Several waits also require
 * MenuMainActivity.switchEnabled, because the switch stays locked while an open or close is under
 * way.
 */
package com.galdevex.wehotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.galdevex.wehotspot.advancedsetting.AdvancedActivity;
import com.galdevex.wehotspot.connecteddevices.ClientList;
import com.galdevex.wehotspot.mobiledata.MobileDataActivity;
import com.galdevex.wehotspot.stubs.HotspotRadioShadow;
import com.galdevex.wehotspot.systeminfo.SystemInfoActivity;
import com.wifi.view.RoundSpinView;
import com.zalbedor.portablewifi.config.ConfigActivity;
import com.zalbedor.portablewifi.util.HotspotMonitor;
import com.zalbedor.portablewifi.util.WifiApHelper;
import com.zalbedor.wificonnector.slipbutton.SlipButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuMainActivityTest extends AppTestBase {

    /**
     * Kept so a test can drive later lifecycle steps, such as pause, resume and destroy, on the
     * same activity.
     */
    private ActivityController<MenuMainActivity> controller;
    private MenuMainActivity activity;

    private MenuMainActivity start() {
        // setup runs create, start and resume and makes the window visible, so views are laid out
        // and can be found and tapped.
        controller = Robolectric.buildActivity(MenuMainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    private TextView status() {
        return activity.findViewById(R.id.hotspotclosinglayout_open_or_close);
    }

    private SlipButton slip() {
        return activity.findViewById(R.id.slip_button);
    }

    /**
     * The tests tell the screen's states apart by this text and by its colour.
     */
    private boolean statusIs(int string) {
        return status().getText().toString().equals(activity.getString(string));
    }

    @Test
    public void startsWithTheHotspotOff() throws Exception {
        start();
        // A wait rather than an immediate check, since the status may be filled in after setup
        // returns.
        waitUntil(() -> statusIs(R.string.current_hotpot_closed), 1000);
        assertEquals(Color.RED, status().getCurrentTextColor());
        assertFalse(slip().checked);
    }

    @Test
    public void switchingOnWithWifiOffOpensTheFallbackHotspot() throws Exception {
        start();
        // With Wi-Fi off there is no prompt to turn it off, as the next test has, so the tap goes
        // straight to opening.
        activity.wifiManager.setWifiEnabled(false);
        touch(slip(), 5, 5);
        // The wait also requires the switch to be unlocked again, so the open has fully finished.
        waitUntil(() -> statusIs(R.string.current_hotpot_openned) && MenuMainActivity.switchEnabled, 3000);
        assertEquals(Color.GREEN, status().getCurrentTextColor());
        assertTrue(slip().checked);
        assertFalse(slip().justOpened);
        // The hotspot opened is expected to be named AndroidAP, with a key that differs from
        // 12345678 and has at least 8 characters, the WPA2 pre-shared key minimum.
        assertEquals("AndroidAP", WifiApHelper.getApConfig(activity.wifiManager).SSID);
        String key = WifiApHelper.getApConfig(activity.wifiManager).preSharedKey;
        assertNotEquals("12345678", key);
        assertTrue(key.length() >= 8);
    }

    @Test
    public void switchingOnWithWifiOnAsksToTurnWifiOff() throws Exception {
        start();
        touch(slip(), 5, 5);
        // The latest dialog is the one this tap showed; its buttons are clicked by id.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.shouldbedisablewifi_cancelbutton).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(slip().checked);
        assertTrue(activity.wifiManager.isWifiEnabled());
        // In WifiApHelper's numbering 1 is disabled, so cancelling leaves both radios as they
        // were.
        assertEquals(1, WifiApHelper.getApState(activity.wifiManager));

        touch(slip(), 5, 5);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // OK turns Wi-Fi off first and then goes on to open the hotspot.
        dialog.findViewById(R.id.shouldbedisablewifi_okbutton).performClick();
        assertFalse(activity.wifiManager.isWifiEnabled());
        waitUntil(() -> statusIs(R.string.current_hotpot_openned), 3000);
        assertTrue(slip().checked);
    }

    @Test
    public void switchingOffClosesTheHotspotAndClearsTheStartTime() throws Exception {
        // Turning the hotspot on before the activity exists checks that the screen picks up an
        // existing hotspot: the switch is on and a start time is already set.
        hotspotOnOutsideApp();
        start();
        assertTrue(slip().checked);
        assertNotEquals(0, activity.getStartTime());
        touch(slip(), 5, 5);
        waitUntil(() -> statusIs(R.string.current_hotpot_closed) && MenuMainActivity.switchEnabled, 3000);
        assertEquals(Color.RED, status().getCurrentTextColor());
        assertEquals(0, activity.getStartTime());
        assertFalse(slip().checked);
    }

    @Test
    public void anOpenThatNeverCompletesTurnsTheSwitchBackOff() throws Exception {
        // ENABLING never becomes ENABLED, so the open never completes; the test allows 8 s for the
        // screen to give up and show its retry toast.
        HotspotRadioShadow.setStartResult(WifiManager.WIFI_AP_STATE_ENABLING);
        start();
        activity.wifiManager.setWifiEnabled(false);
        touch(slip(), 5, 5);
        // The switch flips on at the tap, before the outcome is known.
        assertTrue(slip().checked);
        waitUntil(() -> activity.getString(R.string.startupfailure_try_again)
                .equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertFalse(slip().checked);
    }

    @Test
    public void aFailedOpenShowsTheFailureAndUnlocksTheSwitch() throws Exception {
        HotspotRadioShadow.setStartResult(WifiManager.WIFI_AP_STATE_FAILED);
        start();
        activity.wifiManager.setWifiEnabled(false);
        touch(slip(), 5, 5);
        waitUntil(() -> statusIs(R.string.current_hotpot_is_failed) && MenuMainActivity.switchEnabled, 3000);
        // White marks the failed state, apart from red for closed and green for open.
        assertEquals(Color.WHITE, status().getCurrentTextColor());
        assertEquals(0, activity.getStartTime());
    }

    @Test
    public void tapsAreIgnoredWhileTheSwitchIsLockedOrAWatcherRuns() throws Exception {
        HotspotRadioShadow.setStartResult(WifiManager.WIFI_AP_STATE_ENABLING);
        start();
        activity.wifiManager.setWifiEnabled(false);
        // The switch is locked by hand, so this tap must change neither the switch nor the radio.
        MenuMainActivity.switchEnabled = false;
        touch(slip(), 5, 5);
        assertFalse(slip().checked);
        assertEquals(1, WifiApHelper.getApState(activity.wifiManager));

        MenuMainActivity.switchEnabled = true;
        touch(slip(), 5, 5);
        // Unlocked, the tap starts openThread, which stays alive because the radio never leaves
        // ENABLING.
        assertTrue(activity.openThread.isAlive());
        // The switch is unlocked again, so only the running open thread can make the next tap do
        // nothing; a state still at 2, enabling, shows the tap did not close the hotspot.
        MenuMainActivity.switchEnabled = true;
        touch(slip(), 5, 5);
        assertEquals(2, WifiApHelper.getApState(activity.wifiManager));
    }

    @Test
    public void theMonitorFollowsTheRadioAndRecordsTheStartTime() throws Exception {
        start();
        // The hotspot goes on after the screen is up, so only the monitor can bring the change to
        // the screen.
        hotspotOnOutsideApp();
        // Up to 5 s, because HotspotMonitor reports the state only on every fourth pass, 3.2 s
        // apart.
        waitUntil(() -> slip().checked && statusIs(R.string.current_hotpot_openned), 5000);
        long started = activity.getStartTime();
        assertNotEquals(0, started);
        // Waiting over a second lets more monitor ticks arrive; none may reset the recorded start
        // time while the hotspot stays on.
        long later = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > later, 2000);
        assertEquals(started, activity.getStartTime());

        // A null configuration is enough for switching off, since setApEnabled uses it only when
        // enabling.
        WifiApHelper.setApEnabled(wifi(), null, false);
        waitUntil(() -> !slip().checked && statusIs(R.string.current_hotpot_closed), 5000);

        HotspotMonitor monitor = HotspotMonitor.getInstance(activity);
        controller.pause();
        // pause stops the monitor's thread, and isRunning reads the thread's state, so the test
        // waits for the thread to end.
        waitUntil(() -> !monitor.isRunning(), 2000);
        controller.resume();
        // Thread.start moves the thread out of NEW at once, so isRunning is already true when
        // resume returns.
        assertTrue(monitor.isRunning());
    }

    @Test
    public void shareOffersTheStoreLink() {
        start();
        activity.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser started is the outer intent; Intent.createChooser puts the send intent
        // inside it under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must equal the asserted string exactly, with nothing added.
        assertEquals("https://play.google.com/store/apps/details?id=com.galdevex.wehotspot",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theRoundMenuOpensEachScreen() {
        start();
        RoundSpinView spin = activity.findViewById(R.id.round_spin_view);
        // Listed in the same order as RoundSpinView's TITLES, so entry i must open screens[i].
        Class<?>[] screens = {ConfigActivity.class, MobileDataActivity.class, ClientList.class,
                AdvancedActivity.class, SystemInfoActivity.class};
        float size = Math.min(spin.getWidth(), spin.getHeight());
        // Same geometry as RoundSpinView: disc radius size / 6 and ring size / 2 - size / 6, so
        // each tap lands on a disc centre, 200 from the middle on a 600 square.
        float ring = size / 2 - size / 6;
        for (int i = 0; i < screens.length; i++) {
            double angle = Math.toRadians(72 * i);
            touch(spin, spin.getWidth() / 2f + ring * (float) Math.sin(angle),
                    spin.getHeight() / 2f - ring * (float) Math.cos(angle));
            // getNextStartedActivity hands back started intents one at a time in order, so each
            // tap must start exactly one screen.
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void leavingStopsTheWatchersAndClearsTheStoredTimes() throws Exception {
        // ENABLING keeps openThread alive, so the test can check that leaving the screen ends it.
        HotspotRadioShadow.setStartResult(WifiManager.WIFI_AP_STATE_ENABLING);
        start();
        activity.wifiManager.setWifiEnabled(false);
        touch(slip(), 5, 5);
        assertTrue(activity.openThread.isAlive());
        // Two stored times are written with non-zero values so their clearing can be seen; commit
        // writes them before the lifecycle runs.
        activity.getSharedPreferences("base64", Context.MODE_PRIVATE).edit()
                .putLong("jhgjkhkqwe:)", 5L).putLong("jhgjkhk:)", 6L).commit();
        controller.pause().stop().destroy();
        // join waits at most 1 s for the thread to end.
        activity.openThread.join(1000);
        assertFalse(activity.openThread.isAlive());
        // The default of -1 tells a removed key apart from one written as 0; the test requires 0,
        // so leaving the screen writes zeros rather than removing the keys.
        assertEquals(0, activity.getSharedPreferences("base64", Context.MODE_PRIVATE).getLong("jhgjkhkqwe:)", -1));
        assertEquals(0, activity.getSharedPreferences("base64", Context.MODE_PRIVATE).getLong("jhgjkhk:)", -1));
    }
}
