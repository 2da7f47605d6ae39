/*
 * Shows the hotspot settings form, fills it from stored values, and on save pushes the chosen
 * name, password, security type and hidden flag to the system hotspot. Each field is loaded from
 * SettingsDatabase first, then from the current system hotspot configuration, then from a built-in
 * default. Saving runs readFormInputs, which copies the form into apName, hotspotPassword and
 * securityType. It then runs applyConfiguration, which reads those fields and calls the two setter
 * methods; they build a WifiConfiguration and pass it to WifiApHelper. The listener classes in
 * this package read and change the package-visible fields directly.
 */
package com.zalbedor.portablewifi.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdevex.wehotspot.HotspotConfig;
import com.galdevex.wehotspot.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalbedor.portablewifi.util.WifiApHelper;

public class ConfigActivity extends Activity {

    private int unusedCounterOne = 0;
    private int unusedCounterTwo = 0;
    private int unusedCounterThree = 0;

    private CheckBox hideDeviceCheckBox;

    private EditText ssidEditText;

    EditText passwordEditText;

    private TextView passwordTextView;

    private TextView minLengthTextView;

    private CheckBox showPasswordCheckBox;

    private Spinner securitySpinner;

    LinearLayout passwordLayout;

    TextView securityOpenPrompt;

    /**
     * Password last read from the form. It is not updated while the open type is selected, so it
     * can still be null.
     */
    String hotspotPassword;

    /**
     * Security type taken from the spinner position: 0 is open and 1 is WPA-PSK, the same numbers
     * used by the setter methods' switch cases and by SecurityResolver.
     */
    int securityType;

    Activity activity;

    private String apName;

    /**
     * Set in onCreate and passed to every WifiApHelper call here, so none of those calls can run
     * before onCreate.
     */
    WifiManager wifiManager;

    private AdView adView;

    private View adContainer = null;

    /**
     * Writes with commit, which is synchronous, so when applyConfiguration reads the flag back
     * through isHiddenDevice it already sees the new value.
     */
    private void saveHideDevicePref(boolean enable) {
        SharedPreferences prefs = activity.getSharedPreferences("base64", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(ConfigKeys.hideDeviceKey, enable);
        editor.commit();
    }

    /**
     * Fills the spinner from the resource array and preselects the saved type.
     */
    private void setupSecuritySpinner() {
        securitySpinner = (Spinner) this.findViewById(R.id.configuration_securityspiner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity,
                R.array.configuration_security_value, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        securitySpinner.setAdapter(adapter);
        int security = getSavedSecurity();
        securitySpinner.setSelection(security, true);
        if (security == 0) // Index 0 means "Open"
        {
            // initViews has already hidden the open prompt, so only the open case needs its
            // visibility switched here.
            passwordLayout.setVisibility(View.GONE);
            securityOpenPrompt.setVisibility(View.VISIBLE);
        }
        // The listener keeps the two sections in step with any later selection.
        securitySpinner.setOnItemSelectedListener(new SecuritySelectedListener(this));
        securitySpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Called by SaveClickListener before it validates the form. A blank or whitespace-only name
     * such as "  " trims to empty and falls back to AndroidAP.
     */
    final void readFormInputs() {
        String newApName = this.ssidEditText.getText().toString();
        if (newApName != null) {
            newApName = newApName.trim();
            if (newApName.length() > 0) {
                this.apName = newApName;
            } else
                this.apName = "AndroidAP";
        } else
            this.apName = "AndroidAP";

        // For an ArrayAdapter the item id equals the position, so this gives 0 for open and 1 for
        // WPA/WPA2.
        this.securityType = (int) this.securitySpinner.getSelectedItemId();
        if (this.securityType != 0) // 0 - Open(NONE)
        {
            // The password is trimmed, so "abc12345 " counts as 8 characters in the length check.
            String newApPass = this.passwordEditText.getText().toString();
            if (newApPass != null)
                this.hotspotPassword = newApPass.trim();
            else
                this.hotspotPassword = "";
        }
    }

    /**
     * Saves the hidden preference first, because both branches below read it back. If the hotspot
     * is off, the configuration is written; if it is on, the hotspot is restarted with the new
     * values.
     */
    final void applyConfiguration() {
        saveHideDevicePref(hideDeviceCheckBox.isChecked());
        if (!isHotspotActive()) {
            HotspotConfig hotspotConfig = new HotspotConfig();
            hotspotConfig.setSsid(apName);
            hotspotConfig.setPassword(hotspotPassword);
            hotspotConfig.setSecurityType(securityType);
            // The hidden flag becomes hiddenSSID when enabling.
            hotspotConfig.setHidden(isHiddenDevice());
            // Enabling and then disabling hands the configuration to the system without leaving
            // the hotspot running.
            setHotspotEnabled(true, hotspotConfig);
            setHotspotEnabled(false, hotspotConfig);
            // Stored after the calls above, since enabling clears the stored settings.
            SettingsDatabase settings = SettingsDatabase.getInstance(activity);
            settings.clearSettings();
            settings.insertSetting("apname", apName);
            settings.insertSetting("apsecurity", securityType + "");
            settings.insertSetting("appassword", hotspotPassword);
        } else {
            // The hotspot is on here. It is turned off and on again from the form fields, then
            // enabled once more with the same values. Each enable call clears the settings table
            // and nothing is inserted afterwards, so later loads take their values from the system
            // configuration.
            setHotspotFromForm(false);
            setHotspotFromForm(true);
            HotspotConfig hotspotConfig = new HotspotConfig();
            hotspotConfig.setSsid(apName);
            hotspotConfig.setPassword(hotspotPassword);
            hotspotConfig.setSecurityType(securityType);
            hotspotConfig.setHidden(isHiddenDevice());
            setHotspotEnabled(true,hotspotConfig);
        }
    }

    /**
     * Reads the same preferences file and key that saveHideDevicePref writes, and returns false if
     * the flag has never been saved.
     */
    private boolean isHiddenDevice() {
        SharedPreferences prefs = activity.getSharedPreferences("base64", Context.MODE_PRIVATE);
        return prefs.getBoolean(ConfigKeys.hideDeviceKey, false);
    }

    private void setupAd() {
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // The container comes from the inflated layout, so setContentView must run before this.
        adContainer = findViewById(R.id.config_ad_container);
        ViewGroup.LayoutParams adParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup)adContainer).addView(adView, adParams);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Wires the buttons and listeners, fills the name and password fields from the saved values,
     * and restores the hide checkbox. The spinner is set up last because it changes passwordLayout
     * and securityOpenPrompt, which must already have been found.
     */
    public void initViews() {

        LinearLayout configBackLayoutBtn = (LinearLayout) this.findViewById(R.id.wehotspot_sub_header_back);
        configBackLayoutBtn.setOnClickListener(new FinishClickListener(this));

        TextView subheaderTextView = (TextView) findViewById(R.id.wehotspot_sub_header_text);
        subheaderTextView.setText(R.string.configuration_wifihotspot);

        View saveBtn = this.findViewById(R.id.configuration_savelbutton);
        saveBtn.setOnClickListener(new SaveClickListener(this));

        View cancelBtn = this.findViewById(R.id.configuration_cancelbutton);
        cancelBtn.setOnClickListener(new CancelClickListener(this));

        this.ssidEditText = (EditText) this.findViewById(R.id.configuration_ssidedittext);

        this.passwordEditText = (EditText) this.findViewById(R.id.configuration_passedittext);

        this.showPasswordCheckBox = (CheckBox) this.findViewById(R.id.configuration_showpasscheckbox);
        this.showPasswordCheckBox.setOnCheckedChangeListener(new ShowPasswordListener(this));

        this.ssidEditText.setText(getSavedSsid());
        this.passwordEditText.setText(getSavedPassword());

        hideDeviceCheckBox = (CheckBox) this.findViewById(R.id.configuration_hidedevicecheckbox);
        if (isHiddenDevice())
            hideDeviceCheckBox.setChecked(true);
        // The checkbox state is stored only when the form is saved, in applyConfiguration.
        hideDeviceCheckBox.setOnCheckedChangeListener(new HideDeviceListener(this));

        this.passwordTextView = (TextView) this.findViewById(R.id.configuration_passedtextview);

        this.minLengthTextView = (TextView) this.findViewById(R.id.configuration_minlength8);

        this.passwordLayout = (LinearLayout) this.findViewById(R.id.configuration_passedlinearlayout);

        this.securityOpenPrompt = (TextView) this.findViewById(R.id.configuration_securityopenprompt);

        securityOpenPrompt.setVisibility(View.GONE);

        setupSecuritySpinner();

    }

    /**
     * Builds a WifiConfiguration from the fields that readFormInputs set and asks WifiApHelper to
     * switch the hotspot on or off with it. Returns false if the helper reports a failure or
     * throws.
     */
    public boolean setHotspotFromForm(boolean enabled) {
        boolean isOpResultSuccess = false;
        try {
            if (enabled) {
                // Enabling wipes the settings table, so any stored values must be inserted again
                // after this call.
                SettingsDatabase profile = SettingsDatabase.getInstance(activity);
                profile.clearSettings();
            }

            WifiConfiguration apConfig = new WifiConfiguration();
            apConfig.SSID = apName;

            // Any type other than 0 or 1 leaves key management unset.
            switch (securityType) {
                case 0: {
                    apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    break;
                }
                case 1: {
                    apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    apConfig.preSharedKey = hotspotPassword;
                    break;
                }
            }

            System.out.println("apConfig.SSID:" + apConfig.SSID);
            System.out.println("mSpinnerItemSelected:" + securityType);
            System.out.println("mHotspotPassword:********");
            // The hidden flag is applied only when the hotspot is turned on.
            if (enabled) {
                apConfig.hiddenSSID = isHiddenDevice();
                isOpResultSuccess = WifiApHelper.setApEnabled(wifiManager, apConfig, enabled);
            } else
                isOpResultSuccess = WifiApHelper.setApEnabled(wifiManager, apConfig, enabled);
        } catch (Exception e) {
            // The exception is printed and not rethrown, so the caller sees only false.
            System.out.println("Cannot set hotspot status:" + e.getMessage());
        }
        return isOpResultSuccess;
    }


    /**
     * Works like setHotspotFromForm but takes its values from hotspotConfig.
     */
    public boolean setHotspotEnabled(boolean enabled, HotspotConfig hotspotConfig) {
        // Takes the same steps as setHotspotFromForm, but every value, including the hidden flag,
        // comes from hotspotConfig rather than from the activity fields and preferences.
        boolean isOpResultSuccess = false;
        try {
            if (enabled) {
                SettingsDatabase profile = SettingsDatabase.getInstance(this);
                profile.clearSettings();
            }

            WifiConfiguration apConfig = new WifiConfiguration();
            apConfig.SSID = hotspotConfig.getSsid();

            switch (hotspotConfig.getSecurityType()) {
                case 0: {
                    apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    break;
                }
                case 1: {
                    apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    apConfig.preSharedKey = hotspotConfig.getPassword();
                    break;
                }
            }

            if (enabled) {
                apConfig.hiddenSSID = hotspotConfig.isHidden();
                isOpResultSuccess = WifiApHelper.setApEnabled(wifiManager, apConfig, enabled);
            } else
                isOpResultSuccess = WifiApHelper.setApEnabled(wifiManager, apConfig, enabled);
        } catch (Exception e) {
            System.out.println("Cannot set hotspot status:" + e.getMessage());
        }
        return isOpResultSuccess;
    }

    /**
     * Returns the stored name if there is one. Otherwise it returns the system hotspot SSID, or
     * AndroidAP when no configuration is available.
     */
    public String getSavedSsid() {
        String result = "AndroidAP";
        SettingsDatabase profile = SettingsDatabase.getInstance(activity);
        if (profile.hasSetting("apname")) {
            result = profile.getSetting("apname");
        } else {
            WifiConfiguration apConfig = WifiApHelper.getApConfig(wifiManager);
            if (apConfig != null)
                result = apConfig.SSID;
        }
        return result;
    }

    /**
     * Same lookup order as getSavedSsid. The final fallback is a built-in 8-character default,
     * which passes the minimum length check.
     */
    public String getSavedPassword() {
        String result = "12345678";
        SettingsDatabase profile = SettingsDatabase.getInstance(activity);
        if (profile.hasSetting("appassword")) {
            result = profile.getSetting("appassword");
        } else {
            WifiConfiguration apConfig = WifiApHelper.getApConfig(wifiManager);
            if (apConfig != null)
                result = apConfig.preSharedKey;
        }
        return result;
    }

    /**
     * Same lookup order. A system configuration is mapped through SecurityResolver, which returns
     * 1 when WPA-PSK is allowed and 0 otherwise.
     */
    public int getSavedSecurity() {
        int result = 0;
        SettingsDatabase profile = SettingsDatabase.getInstance(activity);
        if (profile.hasSetting("apsecurity")) {
            // applyConfiguration stores this as securityType + "", so it parses back to a spinner
            // position.
            result = Integer.parseInt(profile.getSetting("apsecurity"));
        } else {
            WifiConfiguration apConfig = WifiApHelper.getApConfig(wifiManager);
            if (apConfig != null)
                result = SecurityResolver.getSecurityType(apConfig);
        }
        return result;
    }

    /**
     * Counts both enabled and enabling as active, so a hotspot that is still starting is restarted
     * rather than written while off.
     */
    public boolean isHotspotActive() {
        int deviceState = WifiApHelper.getApState(wifiManager);
        if (WifiManager.WIFI_STATE_ENABLED == deviceState
                || WifiManager.WIFI_STATE_ENABLING == deviceState) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configurationdialog);
        // activity and wifiManager must be set before initViews, which reads the saved values
        // through them.
        activity = this;
        wifiManager = (WifiManager) activity
                .getSystemService(Context.WIFI_SERVICE);
        initViews();

        setupAd();
    }

    /**
     * The ad lifecycle calls forward to the AdView so it pauses, resumes and frees its resources
     * together with the activity.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

}
