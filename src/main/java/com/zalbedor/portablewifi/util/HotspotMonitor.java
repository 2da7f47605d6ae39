/*
 * Runs one background thread that posts status messages to the handler given by setHandler, which
 * must be set before start because the loop sends through it. start launches a thread only when
 * none is alive. stop sets the flag and interrupts the sleep, so the loop ends within one pass.
 * resume only clears the flag and does not launch a thread.
 */
package com.zalbedor.portablewifi.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.galdevex.wehotspot.MenuMainActivity;

/**
 * The main screen's poller, a process-wide singleton. Every 800 ms it sends 750 with the current
 * time; every fourth pass, while the main switch is unlocked, it sends 610 (hotspot enabled) or
 * 620 (hotspot disabled) and then 10.
 */
public class HotspotMonitor {

	/**
	 * Set by the constructor and by getInstance; AppTestBase nulls it by reflection to drop the
	 * singleton.
	 */
	private static HotspotMonitor instance;

	Handler handler;
	boolean stopped = false;
	public Thread thread;

	private HotspotMonitor(Context context) {
		instance = this;
	}

	public static HotspotMonitor getInstance(Context context) {
		if (instance == null) {
			instance = new HotspotMonitor(context);
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void stop() {
		stopped = true;
		if (thread != null) {
			thread.interrupt();
		}
	}

	public void resume() {
		stopped = false;
	}

	public void start(Context context) {
		// A thread in NEW also counts as not running, so one that was created but never started is
		// replaced.
		if (thread == null || thread.getState() == Thread.State.TERMINATED
				|| thread.getState() == Thread.State.NEW) {
			stopped = false;
			final WifiManager wifiManager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					poll(wifiManager);
				}
			});
			thread.start();
		}
	}

	private void poll(WifiManager wifiManager) {
		int passes = 0;
		while (!stopped) {
			// passes counts 1, 2, 3 and the check runs on the pass that finds 3, so the first
			// check comes after three sleeps, about 2.4 s in, and then every fourth pass, 3.2 s
			// apart.
			if (passes > 2) {
				passes = 0;
				if (MenuMainActivity.switchEnabled) {
					int state = WifiApHelper.getApState(wifiManager);
					if (state == 3) {
						handler.sendEmptyMessage(610);
					} else if (state == 1) {
						handler.sendEmptyMessage(620);
					}
					// States 0, 2 and 4 send no state message, but 10 is still sent after every
					// check.
					handler.sendEmptyMessage(10);
				}
			} else {
				passes++;
			}
			try {
				Thread.sleep(800);
			} catch (InterruptedException e) {
				// An interrupted sleep ends the loop at once, so stop takes effect without waiting
				// out the 800 ms.
				break;
			}
			Message msg = new Message();
			msg.what = 750;
			// obj carries the wall-clock milliseconds as a boxed Long.
			msg.obj = System.currentTimeMillis();
			handler.sendMessage(msg);
		}
	}

	/**
	 * Drops the messages it sent that the handler has not handled yet.
	 */
	public void clearQueue() {
		// Only these four what codes are removed; other messages on the same handler stay queued.
		handler.removeMessages(750);
		handler.removeMessages(610);
		handler.removeMessages(620);
		handler.removeMessages(10);
	}

	public boolean isRunning() {
		return thread != null && thread.getState() != Thread.State.TERMINATED
				&& thread.getState() != Thread.State.NEW;
	}
}
