/*
 * Tests the hotspot configuration form: which source fills it when it opens, and how the security
 * spinner and show-password box change it. It also checks that saving validates input and writes
 * both the system hotspot configuration and SettingsDatabase, and that cancel and back discard
 * edits. open() builds a new activity each time, so every call reads stored settings, the system
 * configuration and the shared preferences afresh. Spinner index 0 is the open-network choice and
 * index 1 is WPA PSK, as the key-management assertions show.
 */
package com.zalbedor.portablewifi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.galdevex.wehotspot.AppTestBase;
import com.galdevex.wehotspot.R;
import com.zalbedor.portablewifi.util.WifiApHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ConfigActivityTest extends AppTestBase {

    private ConfigActivity activity;

    /**
     * Replaces the field on each call, so the helpers act on the most recently opened form.
     */
    private ConfigActivity open() {
        activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        return activity;
    }

    private String text(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private Spinner security() {
        return activity.findViewById(R.id.configuration_securityspiner);
    }

    private CheckBox hide() {
        return activity.findViewById(R.id.configuration_hidedevicecheckbox);
    }

    /**
     * Idling the main looper after choosing security lets the selection callback that shows or
     * hides the password row run before the password is typed and the box ticked.
     */
    private void fill(String name, int securityIndex, String password, boolean hidden) {
        ((EditText) activity.findViewById(R.id.configuration_ssidedittext)).setText(name);
        security().setSelection(securityIndex);
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.configuration_passedittext)).setText(password);
        hide().setChecked(hidden);
    }

    private void save() {
        activity.findViewById(R.id.configuration_savelbutton).performClick();
    }

    private static SettingsDatabase settings() {
        return SettingsDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theFormOpensWithTheStoredThenTheSystemThenTheDefaultValues() {
        open();
        // With nothing stored and no system configuration, the defaults are shown: AndroidAP,
        // 12345678, open security and not hidden.
        assertEquals("AndroidAP", text(R.id.configuration_ssidedittext));
        assertEquals("12345678", text(R.id.configuration_passedittext));
        assertEquals(0, security().getSelectedItemPosition());
        assertFalse(hide().isChecked());

        WifiConfiguration system = new WifiConfiguration();
        system.SSID = "SystemNet";
        system.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        system.preSharedKey = "system-key";
        // A system configuration outranks the defaults, and its WPA_PSK bit selects index 1.
        wifi().setWifiApConfiguration(system);
        open();
        assertEquals("SystemNet", text(R.id.configuration_ssidedittext));
        assertEquals("system-key", text(R.id.configuration_passedittext));
        assertEquals(1, security().getSelectedItemPosition());

        // Stored settings and the hide flag in preferences outrank the system configuration;
        // stored security 0 also hides the password row.
        settings().insertSetting("apname", "StoredNet");
        settings().insertSetting("apsecurity", "0");
        settings().insertSetting("appassword", "stored-key");
        RuntimeEnvironment.getApplication().getSharedPreferences("base64", Context.MODE_PRIVATE)
                .edit().putBoolean(ConfigKeys.hideDeviceKey, true).commit();
        open();
        assertEquals("StoredNet", text(R.id.configuration_ssidedittext));
        assertEquals("stored-key", text(R.id.configuration_passedittext));
        assertEquals(0, security().getSelectedItemPosition());
        assertEquals(View.GONE, activity.passwordLayout.getVisibility());
        assertTrue(hide().isChecked());
    }

    @Test
    public void theSecurityChoiceAndShowPasswordSwitchTheirRows() {
        open();
        // Each selection change takes effect only after the looper idles; WPA shows the password
        // row and hides the open-network notice, and open does the reverse.
        security().setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.passwordLayout.getVisibility());
        assertEquals(View.GONE, activity.securityOpenPrompt.getVisibility());
        security().setSelection(0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.passwordLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.securityOpenPrompt.getVisibility());

        CheckBox show = activity.findViewById(R.id.configuration_showpasscheckbox);
        // Toggling show-password switches the field's input type between visible and masked
        // password right away, without idling.
        show.setChecked(true);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                activity.passwordEditText.getInputType());
        show.setChecked(false);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                activity.passwordEditText.getInputType());
    }

    @Test
    public void aShortWpaPasswordIsRefused() {
        open();
        // Five characters is below the WPA minimum, so save shows the minimum-length toast, keeps
        // the form open and writes neither the settings nor the system configuration.
        fill("MyNet", 1, "short", false);
        save();
        assertEquals(activity.getString(R.string.passwrod_min_length), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(settings().hasSetting("apname"));
        assertNull(WifiApHelper.getApConfig(wifi()));
    }

    @Test
    public void savingWithTheHotspotOffHandsTheFormToTheSystem() {
        open();
        fill("MyNet", 1, "secret123", true);
        // With the hotspot off, saving applies the form to the system configuration, including
        // hiddenSSID from the box. It also stores the settings as strings, with security as its
        // index, and leaves the state at 1, unlike the 3 seen when saving with the hotspot on.
        save();
        assertTrue(activity.isFinishing());
        WifiConfiguration system = WifiApHelper.getApConfig(wifi());
        assertEquals("MyNet", system.SSID);
        assertEquals("secret123", system.preSharedKey);
        assertTrue(system.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertTrue(system.hiddenSSID);
        assertEquals(1, WifiApHelper.getApState(wifi()));
        assertEquals("MyNet", settings().getSetting("apname"));
        assertEquals("1", settings().getSetting("apsecurity"));
        assertEquals("secret123", settings().getSetting("appassword"));

        // Reopening shows the saved values, since stored settings now take priority.
        open();
        assertEquals("MyNet", text(R.id.configuration_ssidedittext));
        assertEquals("secret123", text(R.id.configuration_passedittext));
        assertEquals(1, security().getSelectedItemPosition());
        assertTrue(hide().isChecked());

        // Saving index 0 yields a KeyMgmt.NONE configuration and clears hiddenSSID.
        fill("OpenNet", 0, "", false);
        save();
        system = WifiApHelper.getApConfig(wifi());
        assertEquals("OpenNet", system.SSID);
        assertTrue(system.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertFalse(system.hiddenSSID);
    }

    @Test
    public void savingWithTheHotspotOnRestartsItWithTheForm() {
        hotspotOnOutsideApp();
        open();
        fill("Restarted", 1, "secret123", false);
        save();
        // With the hotspot already on, saving leaves state 3 and applies the new SSID and key to
        // the running hotspot.
        assertEquals(3, WifiApHelper.getApState(wifi()));
        assertEquals("Restarted", WifiApHelper.getApConfig(wifi()).SSID);
        assertEquals("secret123", WifiApHelper.getApConfig(wifi()).preSharedKey);
    }

    @Test
    public void cancelAndBackCloseWithoutStoring() {
        // Both exits are tried, each with a fresh form; neither may store the name or set a system
        // configuration.
        for (int button : new int[] {R.id.configuration_cancelbutton, R.id.wehotspot_sub_header_back}) {
            open();
            fill("Dropped", 1, "secret123", true);
            activity.findViewById(button).performClick();
            assertTrue(activity.isFinishing());
            assertFalse(settings().hasSetting("apname"));
            assertNull(WifiApHelper.getApConfig(wifi()));
        }
    }
}
