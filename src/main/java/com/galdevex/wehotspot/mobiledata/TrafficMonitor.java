/*
 * Process-wide owner of the traffic poll thread, shared across activity instances through the
 * static instance. The activity sets the UI handler, then start creates a thread running
 * TrafficPollTask. stopMonitor flags and interrupts that thread, while clearStopRequest lets a
 * still-running thread carry on.
 */
package com.galdevex.wehotspot.mobiledata;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TrafficMonitor {
    private static TrafficMonitor instance;

    private TrafficMonitor(Context context) {

        instance = this;
    }

    /**
     * Creates the instance on the first call; later calls return it whatever context is passed.
     */
    public static TrafficMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new TrafficMonitor(context);
        }
        return instance;
    }

    private List records = new ArrayList<>();

    Handler uiHandler;
    Context context;
    /**
     * Read by the poll thread on each pass; a true value ends the loop after the current sleep.
     */
    boolean stopRequested = false;
    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();
    private int sampleCount;

    public Thread monitorThread;

    public void stopMonitor() {
        stopRequested = true;
        if (monitorThread != null) {
            monitorThread.interrupt();
        }
    }

    public void setUiHandler(Handler handler) {
        uiHandler = handler;
    }

    public void clearStopRequest() {
        stopRequested = false;
    }

    public void start(Context ctx) {
        context = ctx.getApplicationContext();
        // A live thread is reused, so repeated calls never run two poll loops. The context is
        // stored first because the task reads it from this object.
        if (monitorThread == null || monitorThread.getState() == Thread.State.TERMINATED
                || monitorThread.getState() == Thread.State.NEW) {
            stopRequested = false;
            sampleCount = 0;
            monitorThread = new Thread(new TrafficPollTask(this, ctx.getApplicationContext()));
            monitorThread.start();
        }
    }

    public void clearRecords() {
        lock.lock();
        // Done under the lock so the clear and the counter reset happen together.
        records.clear();
        sampleCount = 0;
        lock.unlock();
    }

    public boolean isRunning() {
        return monitorThread != null && monitorThread.getState() != Thread.State.TERMINATED
                && monitorThread.getState() != Thread.State.NEW;
    }
}
