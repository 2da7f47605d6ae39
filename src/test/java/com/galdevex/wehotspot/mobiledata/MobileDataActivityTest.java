/*
 * Drives the mobile-data screen under Robolectric. Each test builds the activity with open(), then
 * flips data either through the slip switch or from outside the screen through
 * MobileDataController. It then checks the switch, the traffic rows, the stored session start and
 * byte baselines, and the shown counters. Screen changes that follow a toggle or a poll arrive
 * later, so they are awaited rather than asserted at once. The static flag
 * MobileDataActivity.canToggle is awaited as true after toggles, since being static it outlives
 * each activity.
 */
package com.galdevex.wehotspot.mobiledata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galdevex.wehotspot.AppTestBase;
import com.galdevex.wehotspot.R;
import com.galdevex.wehotspot.stubs.MobileDataRadioShadow;
import com.zalbedor.portablewifi.util.MobileDataController;
import com.zalbedor.wificonnector.slipbutton.SlipButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

public class MobileDataActivityTest extends AppTestBase {

    private ActivityController<MobileDataActivity> controller;
    private MobileDataActivity activity;

    /**
     * Builds and fully sets up a fresh activity, keeping the controller so later steps can pause
     * and resume that same instance.
     */
    private void open() {
        controller = Robolectric.buildActivity(MobileDataActivity.class).setup();
        activity = controller.get();
    }

    private SlipButton slip() {
        return activity.findViewById(R.id.slip_button_mobiledata);
    }

    /**
     * The traffic rows stay INVISIBLE while no session runs and become VISIBLE once data is on.
     */
    private int trafficRows() {
        return activity.findViewById(R.id.traffic_linearlayout).getVisibility();
    }

    /**
     * Changes mobile data through the controller directly, as a system toggle would, so the screen
     * learns of it only at start or by polling.
     */
    private static void dataOutsideApp(boolean on) {
        new MobileDataController(RuntimeEnvironment.getApplication()).setMobileData(on);
    }

    @Test
    public void switchingOnTurnsWifiOffAndStartsASession() throws Exception {
        // Counters are set before open(), so the baselines captured when the session starts are
        // 3000 received and 1000 sent.
        ShadowTrafficStats.setMobileRxBytes(3_000);
        ShadowTrafficStats.setMobileTxBytes(1_000);
        open();
        assertEquals(View.INVISIBLE, trafficRows());
        touch(slip(), 5, 5);
        // Wi-Fi is checked right after the touch, so it must already be off before the session
        // start that follows later.
        assertFalse(activity.wifiManager.isWifiEnabled());
        waitUntil(() -> trafficRows() == View.VISIBLE && MobileDataActivity.canToggle, 3000);
        assertTrue(slip().checked);
        assertNotEquals(0, activity.getStartTime());
        assertEquals(3_000, activity.getRxBaseline());
        assertEquals(1_000, activity.getTxBaseline());
    }

    @Test
    public void ticksShowTheSessionAndTheTotals() throws Exception {
        dataOutsideApp(true);
        open();
        // Backdating the start by 330,000 ms gives 5 min 30 s, so the duration reads 00:05:3x once
        // a tick lands; only the prefix is checked because the seconds may advance.
        activity.saveStartTime(System.currentTimeMillis() - 330_000L);
        activity.saveRxBaseline(1_000);
        activity.saveTxBaseline(0);
        // Session download is 2,049,000 - 1,000 = 2,048,000 bytes, about 1.953 MiB, shown as 1.95
        // MB. The total of 2,049,000 bytes also rounds to 1.95 MB. The 512 bytes sent stay below 1
        // KB, so both upload fields read 512 B.
        ShadowTrafficStats.setMobileRxBytes(2_049_000);
        ShadowTrafficStats.setMobileTxBytes(512);
        waitUntil(() -> activity.durationText.getText().toString().startsWith("00:05:3"), 2000);
        assertEquals("1.95 MB", activity.downloadText.getText().toString());
        assertEquals("512 B", activity.uploadText.getText().toString());
        assertEquals("1.95 MB", activity.totalDownloadText.getText().toString());
        assertEquals("512 B", activity.totalUploadText.getText().toString());
    }

    @Test
    public void switchingOffEndsTheSession() throws Exception {
        dataOutsideApp(true);
        open();
        assertTrue(slip().checked);
        assertEquals(View.VISIBLE, trafficRows());
        touch(slip(), 5, 5);
        waitUntil(() -> trafficRows() == View.INVISIBLE && MobileDataActivity.canToggle, 3000);
        assertEquals(0, activity.getStartTime());
        assertFalse(slip().checked);
    }

    @Test
    public void dataThatDoesNotConnectTurnsTheSwitchBackOff() throws Exception {
        // The shadowed radio never connects, so the switch first shows checked and then, after the
        // startup-failure toast, falls back with no session start recorded.
        MobileDataRadioShadow.setHeldBack(true);
        open();
        touch(slip(), 5, 5);
        assertTrue(slip().checked);
        waitUntil(() -> activity.getString(R.string.mobiledatastartupfailure_try_again)
                .equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertFalse(slip().checked);
        assertEquals(0, activity.getStartTime());
    }

    @Test
    public void thePollerFollowsDataSwitchedOutsideTheApp() throws Exception {
        open();
        dataOutsideApp(true);
        waitUntil(() -> slip().checked, 5000);
        dataOutsideApp(false);
        waitUntil(() -> !slip().checked, 5000);

        // The monitor is a shared instance, so the same object is checked across pause and resume;
        // pause stops it only later, while resume restarts it at once.
        TrafficMonitor monitor = TrafficMonitor.getInstance(activity);
        controller.pause();
        waitUntil(() -> !monitor.isRunning(), 2000);
        controller.resume();
        assertTrue(monitor.isRunning());
        activity.findViewById(R.id.wehotspot_sub_header_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
