/*
 * Exercises the self-update flow against a local UpdateServer serving files from
 * stubs/update-server. It covers the main screen's start-up version check, the prompt dialog in
 * UpdateActivity, and the download of the package into app-private storage followed by the install
 * intent. It also covers failures and VersionChecker's decisions on its own. A fresh server runs
 * for each test, and tests that need none stop it and clear the field so the after-test step does
 * not stop it twice. Waiting is needed wherever work runs off the main thread, such as the
 * download.
 */
package com.galdevex.wehotspot.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.galdevex.wehotspot.AppTestBase;
import com.galdevex.wehotspot.MenuMainActivity;
import com.galdevex.wehotspot.stubs.UpdateServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class UpdateTest extends AppTestBase {

    /**
     * Served root, relative to the working directory; the download test also reads the expected
     * package bytes from it.
     */
    private static final Path SERVED = Paths.get("stubs", "update-server");
    private UpdateServer server;

    @Before
    public void startServer() throws Exception {
        server = new UpdateServer(SERVED);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The downloaded package lands here, in the application's private file area.
     */
    private static File downloaded() {
        return RuntimeEnvironment.getApplication().getFileStreamPath("wehotspot.apk");
    }

    /**
     * Opens the prompt with the same extras the start-up check puts on its intent, so prompt tests
     * skip the check.
     */
    private static UpdateActivity promptFor(int code, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class)
                .putExtra("new_ver_Code", code).putExtra("new_ver_Name", name);
        return Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
    }

    @Test
    public void theStartFindsANewerVersionAndPromptsForIt() throws Exception {
        MenuMainActivity main = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
        // A one-element array lets the lambda keep the intent it finds.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null, 5000);
        assertEquals(UpdateActivity.class.getName(), started[0].getComponent().getClassName());
        // The served version data announces code 2 named 1.1, and the message below shows the
        // installed version as 1.0.
        assertEquals(2, started[0].getIntExtra("new_ver_Code", 0));
        assertEquals("1.1", started[0].getStringExtra("new_ver_Name"));

        Robolectric.buildActivity(UpdateActivity.class, started[0]).setup();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals("Current version: 1.0\nNew version: 1.1\nUpdate now?", message);
    }

    @Test
    public void updateDownloadsThePackageAndHandsItToTheInstaller() throws Exception {
        downloaded().delete();
        UpdateActivity prompt = promptFor(2, "1.1");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's posted work, so the progress dialog is shown
        // before it is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Finishing marks the end of the download; by then the saved file must match the served
        // package byte for byte.
        waitUntil(prompt::isFinishing, 5000);
        assertArrayEquals(Files.readAllBytes(SERVED.resolve("wehotspot/wehotspot.apk")),
                Files.readAllBytes(downloaded().toPath()));
        Intent install = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(downloaded()), install.getData());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedDownloadClosesTheSpinnerAndInstallsNothing() throws Exception {
        // Stopping the server first makes the download fail; the prompt must still finish, close
        // its spinner and start no installer.
        server.stop();
        server = null;
        UpdateActivity prompt = promptFor(2, "1.1");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(prompt::isFinishing, 5000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(prompt).getNextStartedActivity());
    }

    @Test
    public void notNowClosesWithoutDownloading() throws Exception {
        downloaded().delete();
        UpdateActivity prompt = promptFor(2, "1.1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prompt.isFinishing());
        // A short sleep leaves time for any stray background download before checking that no file
        // was written.
        Thread.sleep(300);
        assertFalse(downloaded().exists());
    }

    @Test
    public void noPromptForAnOlderOrClosedUpdateOrWithoutTheServer() throws Exception {
        server.stop();
        server = null;
        // A separate temporary root lets each case serve its own ver.json.
        Path folder = Files.createTempDirectory("server");
        Files.createDirectories(folder.resolve("wehotspot"));
        Handler handler = new Handler(Looper.getMainLooper());
        // The checker is run directly on this thread. Its result shows only as message 889 queued
        // on the main-looper handler, which stays queued because the looper is never idled here.
        VersionChecker checker = new VersionChecker(RuntimeEnvironment.getApplication(), handler);
        // The first entry is not newer than the installed code; the second is newer but has
        // updateOpen false. Neither may queue the message.
        String[] files = {"{\"updateOpen\":true,\"verCode\":1,\"verName\":1.0,}",
                "{\"updateOpen\":false,\"verCode\":9,\"verName\":9.0,}"};
        for (String file : files) {
            Files.write(folder.resolve("wehotspot/ver.json"), file.getBytes());
            UpdateServer other = new UpdateServer(folder);
            checker.run();
            other.stop();
            assertFalse(file, handler.hasMessages(889));
        }
        // With no server running, the check fails quietly and still queues nothing.
        checker.run();
        assertFalse(handler.hasMessages(889));
        // Only a newer code together with updateOpen true leads to the message.
        Files.write(folder.resolve("wehotspot/ver.json"), "{\"updateOpen\":true,\"verCode\":9,\"verName\":9.0,}".getBytes());
        UpdateServer other = new UpdateServer(folder);
        checker.run();
        other.stop();
        assertTrue(handler.hasMessages(889));
    }
}
