/*
 * Screen that shows hotspot status, a switch for mobile data, and the current session's duration
 * and traffic. The switch listener turns data on or off and starts a watcher thread. The watchers
 * and the shared TrafficMonitor's poll thread post codes to the handler, which calls back into
 * this class on the main thread. Session state lives in private shared preferences as a start time
 * plus receive and transmit baselines, with zero meaning no session, so it survives the activity
 * being recreated. onResume starts or keeps the monitor and onPause asks it to stop.
 */
package com.galdevex.wehotspot.mobiledata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdevex.wehotspot.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalbedor.portablewifi.util.MobileDataController;
import com.zalbedor.portablewifi.util.UiUtils;
import com.zalbedor.portablewifi.util.WifiApHelper;
import com.zalbedor.wificonnector.slipbutton.SlipButton;
import com.zalbedor.wificonnector.slipbutton.ToggleListener;

public class MobileDataActivity extends Activity {

	/**
	 * Static, so shared by all instances. It is false while a watcher waits on a data change, and
	 * the listener ignores toggles until a watcher or onDestroy sets it back.
	 */
	public static boolean canToggle = true;
	/**
	 * Cleared on each resume.
	 */
	public static boolean toggleLocked = false;

	private AdView adView;

	
	
	/**
	 * commit writes synchronously, so the watcher threads calling this wait for the write; the
	 * editor is shared with the baseline setters.
	 */
	void saveStartTime(long time) {
		prefsEditor.putLong("jhgjkhk:)", time);
		prefsEditor.commit();
	}

	/**
	 * Zeroes the start time and both baselines in the same preferences file without needing an
	 * activity instance, so the next tick begins a fresh session.
	 */
	public static void resetPrefs(Context context) {
		Editor editor = context.getSharedPreferences(
				"base64", Context.MODE_PRIVATE)
				.edit();
		editor.putLong("jhgjkhk:)", 0);
		editor.commit();
		
		editor.putLong("eeejhgjkhk:)", 0);
		editor.commit();
		
		editor.putLong("fffjhgjkhk:)", 0);
		editor.commit();
	}

	// to record mobile data traffic so that we know total usage from when
	// mobile data was turned on
	final void saveRxBaseline(long bytes) {
		prefsEditor.putLong("eeejhgjkhk:)", bytes);
		prefsEditor.commit();

	}
	final void saveTxBaseline(long bytes) {
		prefsEditor.putLong("fffjhgjkhk:)", bytes);
		prefsEditor.commit();
	}

	WifiManager wifiManager;
	/**
	 * Volatile so the watcher threads, which loop on it, see the value onDestroy sets.
	 */
	volatile boolean destroyed = false;

	private LinearLayout backHeader;// topheader

	private LinearLayout secondPageLayout;
	private TextView statusText;// 热点状态; 关闭,打开或者开启失败;
	private TextView headerTitle;
	private SlipButton slipButton;
	private LinearLayout durationLayout;
	TextView durationText;
	private LinearLayout downloadLayout;
	TextView downloadText;
	private LinearLayout uploadLayout;
	TextView uploadText;
	private LinearLayout trafficLayout;
	TextView totalDownloadText;
	TextView totalUploadText;
	private int hotspotState;
	private MobileDataController mobileDataController;

	private SharedPreferences prefs;
	private Editor prefsEditor;

	/**
	 * Read by resetSwitchState to choose between clearing the opening state and re-syncing the
	 * checked state.
	 */
	private boolean pendingSwitch = false;// 标记是否处于开启或者关闭过程

	private View adContainer = null;

	private ToggleListener switchListener = new MobileDataSwitchListener(this);

	private void initViews() {
		backHeader = (LinearLayout) findViewById(R.id.wehotspot_sub_header_back);
		backHeader.setOnClickListener(new BackClickListener(this));

		// sub page of hotspot
		secondPageLayout = (LinearLayout) findViewById(R.id.hotspotsecondpageprarent);

		statusText = (TextView) findViewById(R.id.hotspotsecond_open_or_close);// 热点状态;
		// 关闭,打开或者开启失败;
		headerTitle = (TextView) findViewById(R.id.wehotspot_sub_header_text);
		headerTitle.setText(R.string.mobile_data);

		trafficLayout = (LinearLayout) findViewById(R.id.traffic_linearlayout);
		durationLayout = (LinearLayout) findViewById(R.id.hotspot_duration_linearlayout);
		durationText = (TextView) findViewById(R.id.hotspotclosinglayout_duration_time);
		downloadLayout = (LinearLayout) findViewById(R.id.hotspot_download_linearlayout);
		downloadText = (TextView) findViewById(R.id.hotspotclosinglayout_download_traffic);
		uploadLayout = (LinearLayout) findViewById(R.id.hotspot_upload_linearlayout);
		uploadText = (TextView) findViewById(R.id.hotspotclosinglayout_upload_traffic);
		totalDownloadText = (TextView) findViewById(R.id.hotspotclosinglayout_total_download_traffic);
		totalUploadText = (TextView) findViewById(R.id.hotspotclosinglayout_total_upload_traffic);

		refreshUi();
	}

	private void initSlipButton() {
		slipButton = (SlipButton) findViewById(R.id.slip_button_mobiledata);
		int width = UiUtils.dpToPx(this, 96);
		int height = UiUtils.dpToPx(this, 40);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		slipButton.setLayoutParams(params);
		slipButton.scaleBitmaps(width, height);
		if (isMobileDataOn()) {
			slipButton.checked = true;
		} else {
			slipButton.checked = false;
		}
		slipButton.setOnToggleListener(switchListener);
	}

	// update main ui
	final void refreshUi() {
		// Hotspot state codes 0 to 4 pick the status text and colour; any other value leaves the
		// text empty and the colour unchanged.
		hotspotState = WifiApHelper.getApState(wifiManager);

		String text = "";
		switch (hotspotState) {
		case 1:
			text = getString(R.string.current_hotpot_closed);
			statusText.setTextColor(Color.RED);
			secondPageLayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			text = getString(R.string.current_hotpot_openned);
			statusText.setTextColor(Color.GREEN);
			secondPageLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			text = getString(R.string.current_hotpot_is_openning);
			statusText.setTextColor(Color.WHITE);
			secondPageLayout.setVisibility(View.VISIBLE);
			break;
		case 0:
			text = getString(R.string.current_hotpot_is_closing);
			statusText.setTextColor(Color.WHITE);
			secondPageLayout.setVisibility(View.VISIBLE);
			break;
		case 4:
			text = getString(R.string.current_hotpot_is_failed);
			statusText.setTextColor(Color.WHITE);
			secondPageLayout.setVisibility(View.VISIBLE);
			break;

		}// first status
		statusText.setText(text);

		// second status
		int dataState = getDataState();
		// Only a connected data state shows the traffic figures; a value outside the four cases
		// leaves visibility as it was.
		switch (dataState) {
		case TelephonyManager.DATA_CONNECTED:
			trafficLayout.setVisibility(View.VISIBLE);
			break;
		case TelephonyManager.DATA_CONNECTING:
			trafficLayout.setVisibility(View.INVISIBLE);
			break;
		case TelephonyManager.DATA_DISCONNECTED:
			trafficLayout.setVisibility(View.INVISIBLE);
			break;
		case TelephonyManager.DATA_SUSPENDED:
			trafficLayout.setVisibility(View.INVISIBLE);
			break;
		}
	}

	final long getStartTime() {
		return prefs.getLong("jhgjkhk:)", 0L);
	}

	final long getRxBaseline() {
		return prefs.getLong("eeejhgjkhk:)", 0L);
	}
	
	final long getTxBaseline() {
		return prefs.getLong("fffjhgjkhk:)", 0L);
	}

	private void initAd() {
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		adContainer = this.findViewById(R.id.mobiledata_ad_container);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		((ViewGroup) adContainer).addView(adView, params);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	}

	/**
	 * 无论是否打开或关闭消息了都要此处重置孔子状态 在异常或者打开失败时需要调用
	 * */
	public synchronized void resetSwitchState() {
		// Without a pending switch, only the opening flag is cleared; with one, the switch is
		// re-checked if data came up. Either way the flag ends false.
		if (!pendingSwitch) {
			slipButton.justOpened = false;
			slipButton.invalidate();

		} else {
			if (isMobileDataOn()) {
				slipButton.checked = true;
				slipButton.invalidate();
			}
		}
		pendingSwitch = false;
	}

	// switches mobile data on or off
	public void setMobileDataEnabled(boolean value) {
		// Failures are printed and swallowed, so callers see no error; the open watcher's timeout
		// is what reports a failed start.
		try {
			System.out.println("--invalue:" + value);
			mobileDataController.setMobileData(value);
		} catch (Exception e) {
			System.out.println("--Exception:" + e.getMessage());
			e.printStackTrace();
		}

	}

	public synchronized void clearSwitchLoading() {
		slipButton.justClosed = false;
		slipButton.invalidate();
	}

	public synchronized void showSwitchOpen() {
		slipButton.justOpened = false;
		slipButton.checked = true;
		slipButton.invalidate();
	}

	public synchronized void showSwitchClosed() {
		// Clearing the start time here makes the next 750 tick reset the baselines.
		saveStartTime(0L);
		slipButton.checked = false;
		slipButton.justClosed = false;
		slipButton.invalidate();
	}

	// 失败界面和恢复初始状态
	public void onStartupFailed() {
		// Unchecked before clearSwitchLoading so that its redraw shows the off position.
		slipButton.checked = false;
		clearSwitchLoading();

		Toast.makeText(
				this,
				this.getString(
						R.string.mobiledatastartupfailure_try_again), Toast.LENGTH_LONG).show();
	}

	public boolean isMobileDataOn() {

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		System.out.println("---telephonyManager.getDataState():"
				+ tm.getDataState());
		// Connecting, suspended and disconnected all count as off.
		return tm.getDataState() == TelephonyManager.DATA_CONNECTED;
	}

	public int getDataState() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDataState();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mobiledata);

		mobileDataController = new MobileDataController(this);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Preferences and the editor must exist before initViews and initSlipButton, and the
		// handler must reach the monitor before onResume starts its thread.
		prefs = getSharedPreferences("base64", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		trafficMonitor = TrafficMonitor.getInstance(this);
		trafficMonitor.setUiHandler(handler);
		initViews();
		initSlipButton();
		initAd();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}

		destroyed = true;
		// Resets the static flag so a watcher ended by destruction does not leave the next
		// instance unable to toggle.
		canToggle = true;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();

		// stopMonitor sets a flag and interrupts the sleep, so the poll thread ends within one
		// loop.
		trafficMonitor.clearRecords();
		trafficMonitor.stopMonitor();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}

		if (isMobileDataOn()) {
			slipButton.checked = true;
			// Data already on with no recorded session, for example turned on outside this screen:
			// the session is counted from now, with the current counters as baselines.
			if (0 == getStartTime()) {

				saveStartTime(System.currentTimeMillis());
				saveRxBaseline(TrafficStats.getMobileRxBytes());
				saveTxBaseline(TrafficStats.getMobileTxBytes());
			}
		} else {
			slipButton.checked = false;
		}
		System.out.println("---myBtn.IsOpen:" + slipButton.checked);
		slipButton.invalidate();
		toggleLocked = false;

		// A thread still winding down after onPause is kept by clearing its stop flag rather than
		// starting a second one.
		if (!trafficMonitor.isRunning()) {
			trafficMonitor.start(this);
		} else {
			trafficMonitor.clearStopRequest();
		}
		refreshUi();
	}

	// Threads

	TrafficMonitor trafficMonitor;
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread constructing
	 * the activity.
	 */
	public Handler handler = new ActivityMessageHandler(this);
	/**
	 * Never started, so isAlive is false until the listener replaces these with started instances.
	 */
	public Thread openWatcher = new DataOpenWatcher(this);
	public Thread closeWatcher = new DataCloseWatcher(this);

}
