/*
 * Process-wide single holder of the polling thread behind the system info screen. getInstance
 * creates one instance on first call and returns it after that. setHandler must come before start,
 * because the PollTask that start launches posts to that handler. start spawns a thread only when
 * none exists, or the last one never started or has ended; isRunning is the exact complement of
 * that test. stop sets the flag and interrupts the sleep, while resume only clears the flag.
 */
package com.galdevex.wehotspot.systeminfo;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class StatusPoller {
	Handler handler;
	/**
	 * PollTask reads this on its own thread before each sleep. stop also interrupts the thread, so
	 * the loop ends even in the middle of a sleep.
	 */
	boolean stopped = false;
	public Thread thread;

	private int count;

	private List items = new ArrayList();

	private final Lock lock = new ReentrantLock();
	private final Condition condition = lock.newCondition();
	private Context context;
	private static StatusPoller instance = null;

	private StatusPoller(Context context) {
		instance = this;

	}

	public static StatusPoller getInstance(Context context) {
		if (instance == null) {
			instance = new StatusPoller(context);
		}

		return instance;
	}

	public void stop() {
		stopped = true;
		if (this.thread != null) {
			this.thread.interrupt();
		}

	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void resume() {
		stopped = false;
	}

	public void start(Context context) {
		this.context = context.getApplicationContext();
		if (null == this.thread
				|| this.thread.getState() == Thread.State.TERMINATED
				|| this.thread.getState() == Thread.State.NEW) {
			stopped = false;
			this.count = 0;
			this.thread = new Thread(new PollTask(this,
					context.getApplicationContext()));
			thread.start();
		}

	}

	public void reset() {
		lock.lock();
		this.items.clear();
		this.count = 0;
		lock.unlock();
	}

	public boolean isRunning() {
		return this.thread != null
				&& this.thread.getState() != Thread.State.TERMINATED
				&& this.thread.getState() != Thread.State.NEW;
	}

}
