/*
 * Tests the connected-devices screen, ClientList, against this machine's real ARP table, which the
 * screen reads under Robolectric. Devices arrive either through ArpScanner's passes or by message
 * 860 carrying a HotspotInfo to the activity's eventHandler, which visitorArrives sends after
 * stopping the scanner. SettingsDatabase keeps each device's first-seen time by MAC, and the tests
 * check when that time is reused, replaced and cleared. Each test switches the hotspot on from
 * outside the app before opening the screen, except the one that checks the hidden list.
 */
package com.galdevex.wehotspot.connecteddevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevex.wehotspot.AppTestBase;
import com.galdevex.wehotspot.R;
import com.galdevex.wehotspot.systeminfo.StatusPoller;
import com.zalbedor.model.info.HotspotInfo;
import com.zalbedor.portablewifi.config.SettingsDatabase;
import com.zalbedor.portablewifi.util.UiUtils;
import com.zalbedor.portablewifi.util.WifiApHelper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class ClientListTest extends AppTestBase {

    /**
     * A MAC expected to be absent from the host's ARP table, so only the test's own messages list
     * it and a scan pass removes it.
     */
    private static final String VISITOR_MAC = "02:00:5e:00:53:01";

    private ActivityController<ClientList> controller;
    private ClientList activity;

    private void open() {
        // setup runs the full start lifecycle, so the screen's scanner and poller are started.
        controller = Robolectric.buildActivity(ClientList.class).setup();
        activity = controller.get();
    }

    private static SettingsDatabase settings() {
        return SettingsDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The rows of this machine's ARP table that the screen is to list: {IP, MAC}. */
    private static List<String[]> arpTable() throws Exception {
        List<String[]> rows = new ArrayList<>();
        List<String> lines = Files.readAllLines(Paths.get("/proc/net/arp"));
        // The first line of the table is its column header.
        for (String line : lines.subList(1, lines.size())) {
            String[] fields = line.split(" +");
            // Keeps rows with all six columns, a MAC column that isn't all zeros and a dotted IPv4
            // address; the screen must skip the same rows, or the count check below fails.
            if (fields.length >= 6 && !fields[3].equals("00:00:00:00:00:00")
                    && fields[0].matches("\\d+\\.\\d+\\.\\d+\\.\\d+")) {
                // The table's columns run IP, HW type, flags, HW address, mask and device, so the
                // IP is column 0 and the MAC is column 3.
                rows.add(new String[] {fields[0], fields[3]});
            }
        }
        return rows;
    }

    /** How many of this process's open files are the ARP table. */
    private static long openArpTables() throws IOException {
        // try-with-resources closes the directory listing once counting is done.
        try (Stream<Path> files = Files.list(Paths.get("/proc/self/fd"))) {
            return files.filter(fd -> {
                try {
                    // Each descriptor is a symbolic link to the file it holds open; contains
                    // matches /proc/<pid>/net/arp as well as /proc/net/arp.
                    return Files.readSymbolicLink(fd).toString().contains("/net/arp");
                } catch (IOException e) {
                    // A descriptor closed between listing and reading counts as not being the
                    // table.
                    return false;
                }
            }).count();
        }
    }

    private boolean listed(String mac) {
        // The same MAC comparison that ArpUtils.containsDevice makes.
        for (Object device : ClientList.connectedDevices) {
            if (((HotspotInfo) device).getMac().equals(mac)) {
                return true;
            }
        }
        return false;
    }

    /** A device that the table doesn't hold, announced as the scanner announces one. */
    private HotspotInfo visitorArrives() throws InterruptedException {
        ArpScanner scanner = ArpScanner.getInstance(activity);
        // The scanner is stopped first because its passes remove any listed device that the ARP
        // table lacks, as aDeviceSeenBeforeKeepsItsTimeAndOneThatLeavesIsRemoved shows.
        scanner.stop();
        // Stopping takes effect asynchronously, so the test waits up to 4 s for the thread to end.
        waitUntil(() -> !scanner.isRunning(), 4000);
        // The name is set to the MAC, so the row shows the MAC as its name.
        HotspotInfo visitor = new HotspotInfo("198.51.100.7", true, VISITOR_MAC, VISITOR_MAC);
        activity.eventHandler.sendMessage(Message.obtain(null, 860, visitor));
        // Runs the handler now, so the device is listed when this returns.
        ShadowLooper.idleMainLooper();
        return visitor;
    }

    @Test
    public void listsEveryDeviceOfTheArpTable() throws Exception {
        List<String[]> table = arpTable();
        hotspotOnOutsideApp();
        open();
        // Waits for the scanner's first passes; the count must equal exactly the rows arpTable
        // keeps.
        waitUntil(() -> activity.adapter.getCount() == table.size(), 5000);
        for (String[] row : table) {
            assertTrue(listed(row[1]));
        }
        TextView count = activity.findViewById(R.id.connected_devices_num);
        // The label is the string resource followed directly by the number.
        assertEquals(activity.getString(R.string.connected_devices) + table.size(), count.getText().toString());

        visitorArrives();
        // A new device is appended, so the visitor's row is the last one.
        View view = activity.adapter.getView(activity.adapter.getCount() - 1, null, activity.listView);
        ImageView icon = view.findViewById(R.id.client_line);
        // Robolectric records the resource a bitmap was decoded from, so the icon must come from
        // client_online.
        assertEquals(R.drawable.client_online, shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId());
        assertEquals(VISITOR_MAC, ((TextView) view.findViewById(R.id.connected_devicesname)).getText().toString());
        assertEquals("IP: 198.51.100.7", ((TextView) view.findViewById(R.id.connected_devices_ip)).getText().toString());
        assertEquals("MAC: " + VISITOR_MAC, ((TextView) view.findViewById(R.id.connected_devices_mac)).getText().toString());
        assertEquals(activity.getString(R.string.connected_devices) + (table.size() + 1), count.getText().toString());

        activity.eventHandler.sendMessage(Message.obtain(null, 860,
                new HotspotInfo("198.51.100.8", true, "02:00:5e:00:53:02", "02:00:5e:00:53:02")));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.clients_scrollview).getHeight() > 0);
        int rowsHeight = 0;
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            View row = activity.adapter.getView(i, null, activity.listView);
            row.measure(0, 0);
            rowsHeight += row.getMeasuredHeight();
        }
        // The list must be at least as tall as all its rows measured the way
        // UiUtils.setListViewHeight measures them, so no row is cut off inside the scroll view.
        assertTrue(activity.listView.getHeight() >= rowsHeight);
    }

    @Test
    public void eachScanPassClosesTheArpTable() throws Exception {
        hotspotOnOutsideApp();
        open();
        long end = System.currentTimeMillis() + 3000;
        // waitUntil serves as a 3 s pause that keeps the main looper running while scan passes go
        // on.
        waitUntil(() -> System.currentTimeMillis() > end, 4000);
        // The scanner must still be running, so handles are counted while passes continue.
        assertTrue(ArpScanner.getInstance(activity).isRunning());
        // At most the pass's own reader and the one that looks up a MAC.
        assertTrue(openArpTables() < 3);
    }

    @Test
    public void rotatingKeepsTheScreenAndStartsTheListAfresh() throws Exception {
        hotspotOnOutsideApp();
        open();
        visitorArrives();
        // A copy of the current configuration with only the orientation changed.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The same instance means the activity took the change itself instead of being recreated.
        assertSame(activity, controller.get());
        assertEquals(0, activity.adapter.getCount());
        assertFalse(settings().hasHistory(VISITOR_MAC));
    }

    @Test
    public void aDeviceSeenBeforeKeepsItsTimeAndOneThatLeavesIsRemoved() throws Exception {
        // A first-seen time of 12345 ms is stored before the screen opens, so the arriving visitor
        // must take it over instead of the current time.
        settings().insertHistory(VISITOR_MAC, 12_345L, VISITOR_MAC);
        hotspotOnOutsideApp();
        open();
        HotspotInfo visitor = visitorArrives();
        assertTrue(listed(VISITOR_MAC));
        assertEquals(12_345L, visitor.getStartTime());

        // Restarted, the scanner's next pass finds the visitor missing from the ARP table.
        ArpScanner.getInstance(activity).start(activity);
        waitUntil(() -> !listed(VISITOR_MAC), 5000);
        // Removing the device also deletes its stored time.
        assertFalse(settings().hasHistory(VISITOR_MAC));

        HotspotInfo newcomer = visitorArrives();
        // With no stored time left, the newcomer gets the current time, allowing 5 s of slack.
        assertTrue(Math.abs(System.currentTimeMillis() - newcomer.getStartTime()) < 5000);
        // The stored time is kept as text, so it is compared as a string.
        assertEquals(String.valueOf(newcomer.getStartTime()), settings().getHistoryTime(VISITOR_MAC));
    }

    @Test
    public void aTapShowsTheDevicesDetails() throws Exception {
        // Seen 330000 ms ago, which formatDurationMillis shows as 00:05:30; the test's own run
        // adds a few seconds, so only 00:05:3 is checked, leaving room for up to 9 more.
        long firstSeen = System.currentTimeMillis() - 330_000L;
        settings().insertHistory(VISITOR_MAC, firstSeen, VISITOR_MAC);
        hotspotOnOutsideApp();
        open();
        visitorArrives();
        int position = ClientList.connectedDevices.size() - 1;
        // The row's position is passed as both position and id.
        activity.listView.performItemClick(activity.adapter.getView(position, null, activity.listView),
                position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(VISITOR_MAC, ((TextView) dialog.findViewById(R.id.connected_device_name)).getText().toString());
        assertEquals("198.51.100.7", ((TextView) dialog.findViewById(R.id.connected_device_ip)).getText().toString());
        assertEquals(VISITOR_MAC, ((TextView) dialog.findViewById(R.id.connected_device_mac)).getText().toString());
        // Both sides go through UiUtils.formatDate, so pattern and time zone match.
        assertEquals(UiUtils.formatDate(firstSeen), ((TextView) dialog.findViewById(R.id.connected_devicetime)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.connected_devicelength)).getText().toString().startsWith("00:05:3"));
        dialog.findViewById(R.id.connected_device_okbutton).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withTheHotspotOffTheListIsHiddenAndTheHistoryCleared() throws Exception {
        settings().insertHistory(VISITOR_MAC, 12_345L, VISITOR_MAC);
        open();
        // Opening with the hotspot off clears the stored times at once, with no wait.
        assertFalse(settings().hasHistory(VISITOR_MAC));
        // INVISIBLE hides the list but, unlike GONE, keeps its space in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.clients_scrollview).getVisibility());
        TextView status = activity.findViewById(R.id.hotspotsecond_open_or_close);
        assertEquals(activity.getString(R.string.current_hotpot_closed), status.getText().toString());

        hotspotOnOutsideApp();
        // The screen must follow a change made outside the app while it stays open.
        waitUntil(() -> status.getText().toString().equals(activity.getString(R.string.current_hotpot_openned)), 2000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clients_scrollview).getVisibility());
        WifiApHelper.setApEnabled(wifi(), null, false);
        waitUntil(() -> status.getText().toString().equals(activity.getString(R.string.current_hotpot_closed)), 2000);
    }

    @Test
    public void pausingEmptiesTheListAndStopsTheScanAndResumingStartsIt() throws Exception {
        hotspotOnOutsideApp();
        open();
        ArpScanner scanner = ArpScanner.getInstance(activity);
        StatusPoller poller = StatusPoller.getInstance(activity);
        assertTrue(scanner.isRunning());
        controller.pause();
        // Pausing empties the list before pause returns, so no wait is needed.
        assertTrue(ClientList.connectedDevices.isEmpty());
        // Both threads end asynchronously, so the test waits up to 4 s.
        waitUntil(() -> !scanner.isRunning() && !poller.isRunning(), 4000);
        controller.resume();
        // Both are running as soon as resume returns.
        assertTrue(scanner.isRunning());
        assertTrue(poller.isRunning());
        activity.findViewById(R.id.wehotspot_sub_header_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
