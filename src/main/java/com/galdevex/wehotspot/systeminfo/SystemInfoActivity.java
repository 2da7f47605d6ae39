/*
 * Shows app version, hotspot uptime and state, configured SSID and security, and local IPv4, IPv6
 * and MAC. onCreate binds the views and registers this activity's handler with the shared
 * StatusPoller. onResume starts or resumes that poller and refreshes once. After that, every poll
 * message reaches updateHotspotState through SystemInfoHandler and rebuilds the whole screen.
 * onPause resets and stops the poller, and the ad banner's pause, resume and destroy follow the
 * same lifecycle.
 */
package com.galdevex.wehotspot.systeminfo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdevex.wehotspot.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalbedor.model.info.LocalAddressInfo;
import com.zalbedor.portablewifi.config.SecurityResolver;
import com.zalbedor.portablewifi.util.UiUtils;
import com.zalbedor.portablewifi.util.WifiApHelper;

public class SystemInfoActivity extends Activity {
	private LinearLayout headerBack;
	private LinearLayout hotspotPanel;
	private TextView hotspotStatusText;
	private TextView titleText;
	private StatusPoller statusPoller;
	private AdView adView;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private View adContainer = null;
	private TextView appVersionText;
	private TextView uptimeText;
	private TextView apStateText;
	private TextView ssidText;
	private TextView securityText;
	private TextView ipv4Text;
	private TextView ipv6Text;
	private TextView macText;
	private int hotspotState;
	WifiManager wifiManager;
	/**
	 * Created during field initialisation, so it is bound to the thread that constructs the
	 * activity, the main thread. PollTask's messages are therefore handled where views may be
	 * touched.
	 */
	public Handler refreshHandler = new SystemInfoHandler(this);

	/**
	 * Maps the AP state to a status line: 3 in green, 1 in red, and 2, 0 and 4 in white, each also
	 * showing the panel. The detail lines are then refreshed, so every poll tick redraws
	 * everything.
	 */
	void updateHotspotState() {
		hotspotState = WifiApHelper.getApState(wifiManager);
		String text = "";
		switch (hotspotState) {
		case 3:
			text = getString(R.string.current_hotpot_openned);
			hotspotStatusText.setTextColor(Color.GREEN);
			hotspotPanel.setVisibility(View.VISIBLE);
			break;

		case 1:
			text = getString(R.string.current_hotpot_closed);
			hotspotStatusText.setTextColor(Color.RED);
			hotspotPanel.setVisibility(View.VISIBLE);
			break;

		case 2:
			text = getString(R.string.current_hotpot_is_openning);
			hotspotStatusText.setTextColor(Color.WHITE);
			hotspotPanel.setVisibility(View.VISIBLE);
			break;

		case 0:
			text = getString(R.string.current_hotpot_is_closing);
			hotspotStatusText.setTextColor(Color.WHITE);
			hotspotPanel.setVisibility(View.VISIBLE);
			break;

		case 4:
			text = getString(R.string.current_hotpot_is_failed);
			hotspotStatusText.setTextColor(Color.WHITE);
			hotspotPanel.setVisibility(View.VISIBLE);
			break;

		// For an unknown state the text becomes empty, and the colour and panel visibility keep
		// their previous values.
		default:
			break;
		}

		hotspotStatusText.setText(text);

		updateInfo();

	}

	private void updateInfo() {

		long uptime = 0;

		String appVersion = SystemInfoHelper.getAppVersion(this);

		appVersionText.setText(appVersion);

		long timeNow = System.currentTimeMillis();

		// Shows 0 first. Only an enabling or enabled AP replaces it with a formatted duration, so
		// a closed hotspot reads as plain 0.
		uptimeText.setText(uptime + "");

		// Queried again rather than reusing hotspotState, so this line and the status text come
		// from separate reads.
		int apState = WifiApHelper.getApState(wifiManager);
		// 2: enabling, 3: enabled
		if (2 == apState
				|| 3 == apState) {


			// A stored start time of 0 means none was recorded, and uptime stays 0. For example, a
			// start stored at 4,000 ms with now at 10,000 gives 6,000 ms for UiUtils to format.
			if (this.getHotspotStartTime() != 0) {
				uptime = timeNow - this.getHotspotStartTime();
			}
			uptimeText.setText(UiUtils.formatDurationMillis(uptime));

			// State 2 (enabling) is reported with the opened text, just like 3.
			apStateText.setText(R.string.current_hotpot_openned);
		} else {
			apStateText.setText(R.string.current_hotpot_closed);
		}

		String ssid = "", security = "";
		WifiConfiguration wifiConfiguration = WifiApHelper
				.getApConfig(wifiManager);

		// Without an AP configuration, both SSID and security show empty.
		if (wifiConfiguration != null) {
			ssid = wifiConfiguration.SSID;
			// Any security type other than 0 is shown as WPA2 PSK.
			if (SecurityResolver.getSecurityType(wifiConfiguration) == 0) {
				security = "Open";
			} else {
				security = "WPA2 PSK";
			}
		}
		ssidText.setText(ssid);

		securityText.setText(security);

		String ipv4 = LocalAddressInfo.getIpv4Address();

		String ipv6 = LocalAddressInfo.getIpv6Address();

		String mac = SystemInfoHelper.getMacAddress(this);

		ipv4Text.setText(ipv4);
		ipv6Text.setText(ipv6);
		macText.setText(mac);
	}

	/**
	 * 
	 * @return 0: hotspot not start
	 */
	private long getHotspotStartTime() {
		// Reads from the private preferences opened in onCreate, giving 0 when the key has never
		// been written.
		return prefs.getLong("jhgjkhkqwe:)", 0);
	}

	/**
	 * Builds a smart banner, adds it to the ad container with wrap-content size and requests an
	 * ad. The container view must be a ViewGroup or the cast fails.
	 */
	private void setupAd() {
		this.adView = new AdView(this);

		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		this.adContainer = this.findViewById(R.id.systeminfo_ad_container);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		((ViewGroup) this.adContainer).addView(adView, params);
		AdRequest adRequest = new AdRequest.Builder().build();
		this.adView.loadAd(adRequest);
	}

	/**
	 * Must run after setContentView, since each lookup searches the inflated layout. It must also
	 * run before onResume's first updateHotspotState, which writes to these views.
	 */
	public void bindViews() {
		headerBack = (LinearLayout) findViewById(R.id.wehotspot_sub_header_back);
		headerBack.setOnClickListener(new BackClickListener(this));

		hotspotPanel = (LinearLayout) findViewById(R.id.hotspotsecondpageprarent);
		hotspotPanel.setBackgroundResource(R.drawable.dialog_back);

		hotspotStatusText = (TextView) findViewById(R.id.hotspotsecond_open_or_close);

		titleText = (TextView) findViewById(R.id.wehotspot_sub_header_text);
		titleText.setText(R.string.system_info);
		appVersionText = (TextView) findViewById(R.id.systeminfo_version_detail_line1_value);
		uptimeText = (TextView) findViewById(R.id.systeminfo_version_detail_line2_value);
		apStateText = (TextView) findViewById(R.id.systeminfo_wifinetwork_detail_line1_value);
		ssidText = (TextView) findViewById(R.id.systeminfo_wifinetwork_detail_line2_value);
		securityText = (TextView) findViewById(R.id.systeminfo_wifinetwork_detail_line3_value);
		ipv4Text = (TextView) findViewById(R.id.systeminfo_localnet_detail_info_ipv4_value);
		ipv6Text = (TextView) findViewById(R.id.systeminfo_localnet_detail_info_ipv6_value);
		macText = (TextView) findViewById(R.id.systeminfo_localnet_detail_info_mac_value);
	}

	/**
	 * Order matters. wifiManager and prefs are needed by updateInfo, the handler is registered
	 * before onResume can start the poller, and views are bound before any refresh.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systeminfo);

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		prefs = getSharedPreferences("base64", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		statusPoller = StatusPoller.getInstance(this);
		statusPoller.setHandler(refreshHandler);

		bindViews();

		setupAd();

	}

	@Override
	protected void onDestroy() {
		if (this.adView != null) {
			this.adView.destroy();
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (this.adView != null) {
			this.adView.pause();
		}

		super.onPause();
		// Clears the poller's data, then sets its stopped flag and interrupts its thread, so no
		// refresh messages arrive while the screen is hidden.
		statusPoller.reset();
		statusPoller.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (this.adView != null) {
			this.adView.resume();
		}

		// A live thread only needs its flag cleared; start replaces a missing, unstarted or ended
		// one.
		if (!statusPoller.isRunning()) {
			statusPoller.start(this);
		} else {
			statusPoller.resume();
		}

		// Refreshes once at once instead of waiting 800 ms for the first poll message.
		updateHotspotState();
	}

}
