/*
 * Runs the app's start once in Robolectric and prints what a user would see: the status line, the
 * switch position, a PNG of the main screen and, if the start opened another screen, that screen's
 * dialog. NATIVE graphics mode makes drawing produce real pixels in the bitmap. The UpdateServer
 * is started before the activity and stopped in finally, even when a step throws.
 */
package com.galdevex.wehotspot;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.galdevex.wehotspot.stubs.UpdateServer;
import com.galdevex.wehotspot.update.UpdateActivity;
import com.zalbedor.wificonnector.slipbutton.SlipButton;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in Robolectric, its host: `mvn -B test -Dtest=StartApp`. The update server
 * stand-in is started first, so the start leads to the update prompt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        UpdateServer server = new UpdateServer(Paths.get("stubs", "update-server"));
        try {
            MenuMainActivity main = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
            Intent update = null;
            // Up to 100 polls 50 ms apart, about 5 s; each one idles the main looper so posted
            // work runs, and the loop stops at the first started intent.
            for (int i = 0; i < 100 && update == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                update = shadowOf(main).getNextStartedActivity();
            }
            TextView state = main.findViewById(R.id.hotspotclosinglayout_open_or_close);
            SlipButton slip = main.findViewById(R.id.slip_button);
            System.out.println("Status: " + state.getText());
            System.out.println("Hotspot switch: " + (slip.checked ? "on" : "off"));

            View decor = main.getWindow().getDecorView();
            // setup has laid out the window, so the decor view has the size used for the bitmap.
            Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                    Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the main screen: target/main-screen.png");

            if (update == null) {
                System.out.println("No update prompt.");
            } else {
                // Robolectric records started activities instead of launching them, so the
                // recorded intent is replayed into a new UpdateActivity.
                Robolectric.buildActivity(UpdateActivity.class, update).setup();
                AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
                System.out.println("Update prompt: " + shadowOf(prompt).getTitle() + "\n"
                        + shadowOf(prompt).getMessage());
            }
            main.finish();
        } finally {
            // The server is stopped even when a step above throws.
            server.stop();
        }
    }
}
