/*
 * Background loop that sleeps 800 ms and then posts message 650, carrying the current time, to the
 * poller's handler. It repeats until the poller's stopped flag is set or the thread is
 * interrupted.
 */
package com.galdevex.wehotspot.systeminfo;

import android.content.Context;
import android.os.Message;

class PollTask implements Runnable {
	final StatusPoller poller;
	private Context context;

	public PollTask(StatusPoller poller, Context context) {
		this.poller = poller;
		this.context = context;
	}

	@Override
	public void run() {
		while (!poller.stopped) {
			try {
				Thread.sleep(800);
			} catch (InterruptedException e) {
				break;
			}

			Message msg = new Message();
			msg.what = 650;
			msg.obj = System.currentTimeMillis();

			poller.handler.sendMessage(msg);

		}

	}

}
