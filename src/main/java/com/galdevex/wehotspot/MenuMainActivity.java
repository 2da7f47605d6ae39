/*
 * Main screen that turns the portable hotspot on and off with a slip button, shows the AP state
 * and opens other screens from a round menu. Toggles go to SwitchListener, which calls
 * enableHotspot or toggleHotspot and starts a watcher thread. While a watcher runs, the static
 * switchEnabled is false, so further toggles are ignored. The watchers report back through
 * statusHandler messages, which StatusHandler turns into calls to updateStatusView and the
 * switch-reset methods. The hotspot start time is kept in shared preferences, where 0 means none
 * is recorded.
 */
package com.galdevex.wehotspot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdevex.wehotspot.advancedsetting.AdvancedActivity;
import com.galdevex.wehotspot.connecteddevices.ClientList;
import com.galdevex.wehotspot.mobiledata.MobileDataActivity;
import com.galdevex.wehotspot.systeminfo.SystemInfoActivity;
import com.galdevex.wehotspot.update.UpdateActivity;
import com.galdevex.wehotspot.update.VersionChecker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.wifi.view.OnSpinItemSelectedListener;
import com.wifi.view.RoundSpinView;
import com.zalbedor.portablewifi.config.ConfigActivity;
import com.zalbedor.portablewifi.util.HotspotMonitor;
import com.zalbedor.portablewifi.util.UiUtils;
import com.zalbedor.portablewifi.util.WifiApHelper;
import com.zalbedor.wificonnector.slipbutton.SlipButton;
import com.zalbedor.wificonnector.slipbutton.ToggleListener;

import java.security.SecureRandom;

public class MenuMainActivity extends Activity implements
		OnSpinItemSelectedListener {

	/**
	 * 为true才打热点，或者关闭热点
	 * 所以要活用这个变量来做些什么
	 */
	public static boolean switchEnabled = true;
	/**
	 * restartPending, when set, makes onResume start the open watcher without checking the AP
	 * state; onDestroy clears it.
	 */
	public static boolean pendingRefresh = false, restartPending = false;
	/**
	 * Set by onDestroy; both watcher threads read it from their own threads and stop looping once
	 * it is true.
	 */
	volatile boolean destroyed = false;
	WifiManager wifiManager;
	private String hotspotSsid, hotspotPassword;
	/**
	 * Last AP state read; values 0 to 4 match the closing, closed, opening, opened and failed
	 * texts chosen in updateStatusView.
	 */
	private int hotspotState;
	private TextView stateText;
	private TextView startTipsText;
	private LinearLayout statusLayout;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private boolean switchPending = false;
	private InterstitialAd interstitialAd;
	private HotspotMonitor hotspotMonitor;
	/**
	 * 状态统一监听器
	 */
	public Handler statusHandler = new StatusHandler(this);
	private ToggleListener switchListener = new SwitchListener(this);
	private SlipButton mSlipButton;
	private RoundSpinView spinView;

	/**
	 * Both watcher fields start as unstarted threads, so SwitchListener can call isAlive on them
	 * (false) before any watcher has run. A new instance is assigned for every start, because a
	 * Java Thread can be started only once.
	 */
	public Thread openThread = new OpenTimeoutThread(this);

	public Thread closeThread = new WifiStateWatcherThread(this);

	/**
	 * 跳转更新提醒
	 *
	 * @param versionCode
	 * @param versionName
	 */
	final void openUpdateActivity(int versionCode, String versionName) {
		Intent intent = new Intent();
		// Version code and name come from StatusHandler's 889 message (arg1 and obj) and reach
		// UpdateActivity under these two extra keys.
		intent.putExtra("new_ver_Code", versionCode);
		intent.putExtra("new_ver_Name", versionName);
		intent.setClass(this, UpdateActivity.class);
		startActivity(intent);
	}

	/**
	 * 保存热点开启时间
	 *
	 * @param timeStamp
	 */
	void saveStartTime(long timeStamp) {
		// Same key that getStartTime reads. Writing 0 marks that no start time is recorded, which
		// onResume and message 750 test before storing a new one.
		prefsEditor.putLong("jhgjkhkqwe:)", timeStamp);
		prefsEditor.commit();
	}

	/**
	 * Maps an AdRequest error code to a short English label for logging; ERROR_CODE_NO_FILL gives
	 * "No fill", and any other unlisted code gives the empty string.
	 */
	final String getAdErrorText(int error) {
		String ret = "";
		switch (error) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:// 内部错误
				ret = "Internal error";
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:// 无效的请求UnitID
				ret = "Invalid request";
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:// 网络连接错误
				ret = "Network Error";
				break;
			case AdRequest.ERROR_CODE_NO_FILL:// 没有更多要加载的
				ret = "No fill";
				break;
			default:
				break;
		}
		return ret;
	}

	private void initSpinView() {
		spinView = (RoundSpinView) findViewById(R.id.round_spin_view);
		spinView.setOnRoundSpinViewListener(this);
	}

	private void initSlipButton() {
		mSlipButton = (SlipButton) findViewById(R.id.slip_button);
		// The button is sized to 96 by 40 dp converted to pixels, and its bitmaps are scaled to
		// that same pixel size so the drawing fits the layout.
		final int width = UiUtils.dpToPx(this, 96), height = UiUtils.dpToPx(
				this, 40);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		mSlipButton.setLayoutParams(lp);
		mSlipButton.scaleBitmaps(width, height);

		// The initial position follows the real AP state, with opening or opened counting as on.
		// This needs wifiManager, which onCreate sets before calling this.
		if (isHotspotActive()) {
			mSlipButton.checked = true;
		} else {
			mSlipButton.checked = false;
		}
		mSlipButton.setOnToggleListener(switchListener);
	}

	/**
	 * Called by SwitchListener when Wi-Fi is off, and by OkClickListener after it turns Wi-Fi off.
	 * Does nothing if the AP is already opening or opened.
	 */
	final void enableHotspot() {
		// Turn on the hotspot and start the openThread watcher.
		if (!isHotspotActive()) {
			// Toggles are locked before the request and stay locked until OpenTimeoutThread sees
			// the AP open, fail or time out.
			MenuMainActivity.switchEnabled = false;
			toggleHotspot(true);
			openThread = new OpenTimeoutThread(this);
			openThread.start();
		}
	}

	final void showDisableWifiDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View view = factory.inflate(R.layout.shouldclosewifidialog, null);
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		// show() comes before setContentView because AlertDialog installs its own content when
		// first shown, which would replace a view set earlier.
		dialog.show();
		dialog.getWindow().setContentView(view);

		View cancelView = view.findViewById(R.id.shouldbedisablewifi_cancelbutton);
		// Cancel unchecks the switch; OK turns Wi-Fi off and starts the hotspot. Both buttons
		// dismiss the dialog.
		cancelView.setOnClickListener(new CancelClickListener(this, dialog));

		View okView = view.findViewById(R.id.shouldbedisablewifi_okbutton);
		okView.setOnClickListener(new OkClickListener(this, dialog));

	}

	private void initViews() {
		// toggleHotspot uses these only when no stored hotspot configuration is returned. The key
		// is a random one of 16 hex digits; the hotspot settings screen shows it once it is used.
		hotspotSsid = "AndroidAP";
		// OR-ing in the sign bit sets the top bit, so the hex string never loses leading zeros: a
		// draw of 0x1 becomes 8000000000000001.
		hotspotPassword = Long.toHexString(new SecureRandom().nextLong() | Long.MIN_VALUE);

		statusLayout = (LinearLayout) findViewById(R.id.hotspot_status_linearlayout);
		startTipsText = (TextView) findViewById(R.id.TextView_hotspot_start_tips);
		stateText = (TextView) findViewById(R.id.hotspotclosinglayout_open_or_close);

		ImageView shareBtn = (ImageView) findViewById(R.id.share_button);
		shareBtn.setOnClickListener(new ShareClickListener(this));
	}

	final void updateStatusView() {
		// Each known state sets the text and its colour. The tips text shows for closing, closed
		// and failed. The status layout is made visible for opening and opened, but it is never
		// hidden here. An unknown state leaves colours and visibility unchanged and clears the
		// text.
		hotspotState = WifiApHelper.getApState(wifiManager);
		String text = "";
		switch (hotspotState) {
			case 4:
				text = getString(R.string.current_hotpot_is_failed);
				stateText.setTextColor(Color.WHITE);
				startTipsText.setVisibility(View.VISIBLE);
				break;
			case 3:
				text = getString(R.string.current_hotpot_openned);
				stateText.setTextColor(Color.GREEN);
				statusLayout.setVisibility(View.VISIBLE);
				startTipsText.setVisibility(View.GONE);
				break;
			case 2:
				text = getString(R.string.current_hotpot_is_openning);
				stateText.setTextColor(Color.WHITE);
				statusLayout.setVisibility(View.VISIBLE);
				startTipsText.setVisibility(View.GONE);
				break;
			case 1:
				text = getString(R.string.current_hotpot_closed);
				stateText.setTextColor(Color.RED);
				startTipsText.setVisibility(View.VISIBLE);
				break;
			case 0:
				text = getString(R.string.current_hotpot_is_closing);
				stateText.setTextColor(Color.WHITE);
				startTipsText.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		stateText.setText(text);
	}

	final long getStartTime() {
		// Returns 0 when nothing was stored, or after saveStartTime(0).
		return prefs.getLong("jhgjkhkqwe:)", 0);
	}

	private void checkForUpdate() {
		// 检查更新
		Thread vc = new Thread(new VersionChecker(this, statusHandler));
		vc.start();
	}

	/**
	 * Must run before anything calls loadAd or showInterstitialAd, because both use interstitialAd
	 * without a null check; onCreate calls it first.
	 */
	private synchronized void initInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitialAd.setAdListener(new InterstitialAdListener(this));
		loadAd();
	}

	final synchronized void loadAd() {
		// Each call builds a fresh default request; the listener calls this again after an ad
		// closes.
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	public void resetSwitchState() {
		// With no switch pending, it clears the button's opening flag and redraws. With one
		// pending, it checks the switch only if the AP is active. Either way the pending flag ends
		// up false. Reached on message 500 and when a timed-out start finds the AP opened.
		if (!switchPending) {
			mSlipButton.justOpened = false;
			mSlipButton.invalidate();
		} else {
			if (isHotspotActive()) {
				mSlipButton.checked = true;
				mSlipButton.invalidate();
			}
		}
		switchPending = false;
	}

	@Override
	public void onItemSelected(int position) {
		// Positions 0 to 4 of the round menu open the configuration, mobile data, connected
		// clients, advanced and system information screens; any other position does nothing.
		switch (position) {
			case 0: {
				Intent intent = new Intent();
				intent.setClass(this.getApplicationContext(), ConfigActivity.class);
				this.startActivity(intent);
				break;
			}
			case 1: {
				Intent intent = new Intent();
				intent.setClass(this.getApplicationContext(),
						MobileDataActivity.class);
				this.startActivity(intent);
				break;
			}
			case 2: {
				Intent intent = new Intent();
				intent.setClass(this.getApplicationContext(), ClientList.class);
				this.startActivity(intent);
				break;
			}
			case 3: {
				Intent intent = new Intent();
				intent.setClass(this.getApplicationContext(),
						AdvancedActivity.class);
				this.startActivity(intent);
				break;
			}
			case 4: {
				Intent intent = new Intent();
				intent.setClass(this.getApplicationContext(),
						SystemInfoActivity.class);
				this.startActivity(intent);
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_main);

		initInterstitialAd();

		// wifiManager and prefs are set before initSlipButton, which reads the AP state, and
		// before any start-time read or write.
		this.wifiManager = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		this.prefs = this.getSharedPreferences("base64", Context.MODE_PRIVATE);
		this.prefsEditor = prefs.edit();

		// The shared monitor is given statusHandler here; onResume starts or resumes it and
		// onPause stops it.
		hotspotMonitor = HotspotMonitor.getInstance(this);
		hotspotMonitor.setHandler(statusHandler);
		initSlipButton();
		initViews();
		initSpinView();

		checkForUpdate();
	}

	@Override
	protected void onDestroy() {
		// Stops both watcher loops, drops a pending restart, resets mobile-data preferences and
		// clears the stored start time. It also shows an interstitial ad if one has loaded.
		this.destroyed = true;
		this.restartPending = false;
		MobileDataActivity.resetPrefs(this);
		saveStartTime(0L);
		showInterstitialAd();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	public void resetLoadingState() {
		// Clears only the closing flag; used on message 600 when the close watcher ends, and on a
		// failed start.
		mSlipButton.justClosed = false;
		mSlipButton.invalidate();
	}

	/**
	 * Used by the dialog's cancel button and by message 620: unchecks the switch and clears its
	 * closing flag.
	 */
	public synchronized void resetSwitch() {
		mSlipButton.checked = false;
		mSlipButton.justClosed = false;
		mSlipButton.invalidate();
	}

	public synchronized void markSwitchOn() {
		// Used on message 610: clears the opening flag and shows the switch as on.
		mSlipButton.justOpened = false;
		mSlipButton.checked = true;
		mSlipButton.invalidate();
	}

	public boolean toggleHotspot(boolean state) {
		boolean success = true;
		try {
			// The device's saved AP configuration is used when there is one. Otherwise a WPA-PSK
			// network is built from the default SSID and random key set in initViews. Any
			// exception makes the result false.
			WifiConfiguration wc = WifiApHelper.getApConfig(wifiManager);
			if (null != wc) {
				success = WifiApHelper.setApEnabled(wifiManager, wc, state);
			} else {
				wc = new WifiConfiguration();

				wc.SSID = hotspotSsid;
				wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				wc.preSharedKey = hotspotPassword;

				success = WifiApHelper.setApEnabled(wifiManager, wc, state);
			}
		} catch (Exception e) {
			success = false;
		}

		return success;
	}

	public boolean isHotspotActive() {

		int wifiAPState = WifiApHelper.getApState(wifiManager);
		// 2: enabling, 3: enabled
		return (2 == wifiAPState || 3 == wifiAPState);
	}

	public void onStartupFailure() {
		// Reached on message 200 after OpenTimeoutThread gives up at 4.8 s. If the AP is opened by
		// now, the start is treated as done; otherwise the switch returns to off and a retry toast
		// is shown.
		hotspotState = WifiApHelper.getApState(wifiManager);
		if (hotspotState == 3) {
			resetSwitchState();
		} else {
			mSlipButton.checked = false;
			resetLoadingState();
			Toast.makeText(this, this.getString(R.string.startupfailure_try_again),
					Toast.LENGTH_LONG).show();
		}
	}

	public void showInterstitialAd() {
		// Only an ad that has finished loading is shown; otherwise nothing happens.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Monitor work stops while the screen is in the background; onResume starts or resumes it.
		hotspotMonitor.clearQueue();
		hotspotMonitor.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 打开了热点，自动同步打开时间
		if (isHotspotActive()) {
			mSlipButton.checked = true;
			// Records the current time as the start time when the AP is up and no time is stored.
			if (getStartTime() == 0L) saveStartTime(System.currentTimeMillis());
		} else {
			mSlipButton.checked = false;
		}
		mSlipButton.invalidate();
		// A pending restart starts the open watcher without checking the state. Otherwise a
		// watcher starts only for a change in progress: state 0 (closing) gets the close watcher
		// and state 2 (opening) the open watcher, each with toggles locked.
		if (MenuMainActivity.restartPending) {
			MenuMainActivity.restartPending = false;
			MenuMainActivity.switchEnabled = false;
			this.openThread = new OpenTimeoutThread(this);
			openThread.start();

		} else {
			hotspotState = WifiApHelper.getApState(wifiManager);
			// 启动wifi状态监视监视器
			if (hotspotState == 0) {
				MenuMainActivity.switchEnabled = false;
				this.closeThread = new WifiStateWatcherThread(this);
				closeThread.start();
			} else if (hotspotState == 2) {
				MenuMainActivity.switchEnabled = false;
				this.openThread = new OpenTimeoutThread(this);
				openThread.start();
			}
		}

		MenuMainActivity.pendingRefresh = false;
		// Calls start(this) when the monitor is not running and resume() otherwise, pairing with
		// the stop in onPause.
		if (!hotspotMonitor.isRunning()) hotspotMonitor.start(this);
		else hotspotMonitor.resume();
		updateStatusView();
	}

}
