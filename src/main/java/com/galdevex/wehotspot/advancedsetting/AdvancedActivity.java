/*
 * Shows the advanced-settings screen: onCreate inflates its layout, fetches the system WifiManager
 * and sets up the shared sub-header, whose back area finishes the activity through
 * BackClickListener. The other lifecycle overrides only pass through to the superclass.
 */
package com.galdevex.wehotspot.advancedsetting;

import android.app.Activity;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdevex.wehotspot.R;

public class AdvancedActivity extends Activity
{
    private LinearLayout headerBack;
    private TextView headerText;
    WifiManager wifiManager;

    /**
     * Must run after setContentView, because the header views are looked up in the inflated layout
     * and both are used at once.
     */
    private void initHeader()
    {
        headerBack = (LinearLayout) findViewById(R.id.wehotspot_sub_header_back);
        headerBack.setOnClickListener(new BackClickListener(this));
        headerText = (TextView) findViewById(R.id.wehotspot_sub_header_text);
        headerText.setText(R.string.menu_advanced_setting);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advancedsetting);

        // Initialize wifi manager
        wifiManager = (WifiManager) this.getSystemService(WIFI_SERVICE);

        // Set up the header bar
        initHeader();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
